/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    final float[] translation = new float[3];
    final float[] scale = {1, 1, 1};
    float angle;
    final float[] axis = {0, 0, 1};
    final Transform general = new Transform();

    public void getTranslation(float[] xyz) {
        // A short array gives ArrayIndexOutOfBoundsException here; M3G throws
        // IllegalArgumentException.
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void setTranslation(float x, float y, float z) {
        translation[0] = x;
        translation[1] = y;
        translation[2] = z;
    }

    public void setTransform(Transform transform) {
        general.set(transform == null ? new Transform() : transform);
    }

    public void getTransform(Transform transform) {
        transform.set(general);
    }

    /** T R S M, the node's whole transformation to its parent's space. */
    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(translation[0], translation[1], translation[2]);
        transform.postRotate(angle, axis[0], axis[1], axis[2]);
        transform.postScale(scale[0], scale[1], scale[2]);
        transform.postMultiply(general);
    }
}
