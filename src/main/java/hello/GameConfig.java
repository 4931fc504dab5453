/*
 * Holds mutable static tuning and layout values shared by the screens, with no behaviour of its
 * own. Menus read a layout group as a rectangle: layoutNLeft becomes x, layoutNMiddle becomes y,
 * layoutNRight becomes width, and the Top field of the following group becomes height. As a
 * result, each menu shown here currently gets x 0, y 40, width 136 and height 88.
 */
package hello;

public final class GameConfig {
    public static float speedScale = 1.0f;

    /**
     * Built with a leading slash so getResourceAsStream resolves it from the jar root, as
     * BitmapFont.load expects.
     */
    public static String digitsPath = "/" + "speed_digits_128X160.fte";

    public static int marginLeft = 2;

    public static int marginRight = 8;

    public static int marginTop = 1;
    public static int marginBottom = 10;

    public static int minOffsetX = -25;
    public static int minOffsetY = -13;

    public static int sizeFactor = 3;

    public static int dirX = 1;
    public static int dirY = -3;

    public static int selectionOffset = 2;

    /**
     * Base values copied into every layout group below. Static initializers run in textual order,
     * so these must stay above the fields that use them. Changing them later does not update the
     * copies.
     */
    private static int originLeft = 0;
    private static int originMiddle = 40;
    private static int originRight = 136;
    /**
     * 63 + 25 = 88, the height most menus receive through the next group's Top field.
     */
    private static int originTop = 63+25;

    public static int startIndex = 0;

    public static int centerX = 38;

    public static int screenWidth = 136;

    public static int layout1Top = originTop;
    public static int layout1Left = originLeft;
    public static int layout1Middle = originMiddle;
    public static int layout1Right = originRight;

    public static int layout2Top = originTop;
    public static int layout2Left = originLeft;
    public static int layout2Middle = originMiddle;
    public static int layout2Right = originRight;

    public static int layout3Top = originTop;
    public static int layout3Left = originLeft;
    public static int layout3Middle = originMiddle;
    public static int layout3Right = originRight;

    public static int layout4Top = originTop;
    public static int layout4Left = originLeft;
    public static int layout4Middle = originMiddle;
    public static int layout4Right = originRight;

    public static int layout5Top = originTop;
    public static int layout5Left = originLeft;
    public static int layout5Middle = originMiddle;
    public static int layout5Right = originRight;

    public static int layout6Top = originTop;
    public static int layout6Left = originLeft;
    public static int layout6Middle = originMiddle;
    public static int layout6Right = originRight;

    public static int layout7Top = originTop;
    public static int layout7Left = originLeft;
    public static int layout7Middle = originMiddle;
    public static int layout7Right = originRight;

    public static int layout8Top = originTop;
    public static int layout8Left = originLeft;
    public static int layout8Middle = originMiddle;
    public static int layout8Right = originRight;

    public static int layout9Top = originTop;
    public static int layout9Left = originLeft;
    public static int layout9Middle = originMiddle;
    public static int layout9Right = originRight;

    public static int layout10Top = originTop;
    public static int layout10Left = originLeft;
    public static int layout10Middle = originMiddle;
    public static int layout10Right = originRight;

    /**
     * The only group that differs: 96, eight pixels below the others.
     */
    public static int layout11Top = originTop + 8;
    public static int layout11Left = originLeft;
    public static int layout11Middle = originMiddle;
    public static int layout11Right = originRight;

    public static int layout12Top = originTop;
    public static int layout12Left = originLeft;
    public static int layout12Middle = originMiddle;
    public static int layout12Right = originRight;

    public static int layout13Top = originTop;

    public static int tileCount = 4;

    public static int tileSize = 12;

    public static int hudY = 94;

    public static int hudBottom = 132;

    public static int gaugeWidth = 48;

    public static int gaugeStep = 4;

    public static int iconSize = 32;

    public static int fullGauge = 128;

    public static int barWidth = 76;
}
