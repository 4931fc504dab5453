/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PARALLEL = 49;
    public static final int PERSPECTIVE = 50;

    private float fovy = 60;
    private float aspect = 1;
    private float near = 0.1f;
    private float far = 1;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspect = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** The perspective projection matrix of JSR-184 (camera space to clip space). */
    public int getProjection(Transform transform) {
        float h = (float) Math.tan(Math.toRadians(fovy) / 2);
        float w = aspect * h;
        float d = far - near;
        transform.set(new float[] {
            1 / w, 0, 0, 0,
            0, 1 / h, 0, 0,
            0, 0, -(near + far) / d, -2 * near * far / d,
            0, 0, -1, 0});
        return PERSPECTIVE;
    }
}
