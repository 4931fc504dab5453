/*
 * Holds three public constant tables of eight entries each: integer points and two sets of float
 * offsets.
 */
package hello;

public final class RaceTuning {
    /**
     * Values fall from 20 down to 0.
     */
    public static final int[] placePoints = {
        20, 14, 10, 7, 5, 3, 2, 0
    };

    /**
     * Rises in steps of 0.05 from -1.2 to -0.85, while highOffsets falls in steps of 0.1 from 1.5
     * to 0.8.
     */
    public static final float[] lowOffsets = { -1.2f, -1.15f, -1.1f, -1.05f,
        -1, -0.95f, -0.9f, -0.85f
    };

    public static final float[] highOffsets = {
        1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f, 0.9f, 0.8f
    };

    static {
        String[] aiTypes = new String[18];

        aiTypes[0] = "POL";
        aiTypes[1] = "NOR";
        aiTypes[2] = "AUS";
        aiTypes[3] = "SUI";
        aiTypes[4] = "NIE";
        aiTypes[5] = "FIN";
        aiTypes[6] = "ROS";
        aiTypes[7] = "CZE";
        aiTypes[8] = "SLO";
        aiTypes[9] = "JAP";
        aiTypes[10] = "WLO";
        aiTypes[11] = "SZW";
        aiTypes[12] = "KAZ";
        aiTypes[13] = "FRA";
        aiTypes[14] = "KOR";
        aiTypes[15] = "BIA";
        aiTypes[16] = "KAN";
        aiTypes[17] = "EST";
    }
}
