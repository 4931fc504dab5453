package hello;

/**
 * A 3-float vector: a road edge point of a track piece, or a steering direction.
 */
public final class Boundary {
    public float x;
    public float y;
    public float z;

    public Boundary() {
    }

    public Boundary(float x, float y, float z) {
        setVector(x, y, z);
    }

    public final void setVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public final void normalize() {
        float len = length();
        if (len != 0.0f) {
            x /= len;
            y /= len;
            z /= len;
        }
    }
}
