/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

/** A 4x4 matrix, row-major; vectors are columns (M * v). */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public Transform(Transform transform) {
        set(transform);
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = i % 5 == 0 ? 1 : 0;
        }
    }

    public void set(Transform transform) {
        System.arraycopy(transform.m, 0, m, 0, 16);
    }

    /**
     * An array shorter than 16 fails in System.arraycopy with ArrayIndexOutOfBoundsException,
     * where the JSR-184 Transform throws IllegalArgumentException.
     */
    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void transpose() {
        for (int r = 0; r < 4; r++) {
            for (int c = r + 1; c < 4; c++) {
                float t = m[r * 4 + c];
                m[r * 4 + c] = m[c * 4 + r];
                m[c * 4 + r] = t;
            }
        }
    }

    /** Gauss-Jordan elimination with partial pivoting. */
    public void invert() {
        float[] a = (float[]) m.clone();
        float[] inv = new Transform().m;
        for (int c = 0; c < 4; c++) {
            int p = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(a[r * 4 + c]) > Math.abs(a[p * 4 + c])) {
                    p = r;
                }
            }
            if (a[p * 4 + c] == 0) {
                throw new ArithmeticException("singular transform");
            }
            swapRows(a, c, p);
            swapRows(inv, c, p);
            float d = a[c * 4 + c];
            for (int k = 0; k < 4; k++) {
                a[c * 4 + k] /= d;
                inv[c * 4 + k] /= d;
            }
            for (int r = 0; r < 4; r++) {
                float f = a[r * 4 + c];
                if (r != c && f != 0) {
                    for (int k = 0; k < 4; k++) {
                        a[r * 4 + k] -= f * a[c * 4 + k];
                        inv[r * 4 + k] -= f * inv[c * 4 + k];
                    }
                }
            }
        }
        set(inv);
    }

    private static void swapRows(float[] a, int r1, int r2) {
        for (int k = 0; k < 4; k++) {
            float t = a[r1 * 4 + k];
            a[r1 * 4 + k] = a[r2 * 4 + k];
            a[r2 * 4 + k] = t;
        }
    }

    /** this = this * transform */
    public void postMultiply(Transform transform) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += m[i * 4 + k] * transform.m[k * 4 + j];
                }
                r[i * 4 + j] = s;
            }
        }
        set(r);
    }

    public void postScale(float sx, float sy, float sz) {
        Transform t = new Transform();
        t.m[0] = sx;
        t.m[5] = sy;
        t.m[10] = sz;
        postMultiply(t);
    }

    public void postTranslate(float tx, float ty, float tz) {
        Transform t = new Transform();
        t.m[3] = tx;
        t.m[7] = ty;
        t.m[11] = tz;
        postMultiply(t);
    }

    /** Rotation of angle degrees about the axis ax, ay, az. */
    public void postRotate(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis with a nonzero angle leaves the matrix unchanged here, while the JSR-184
        // Transform throws IllegalArgumentException.
        if (angle == 0 || len == 0) {
            return;
        }
        float x = ax / len, y = ay / len, z = az / len;
        float c = (float) Math.cos(Math.toRadians(angle));
        float s = (float) Math.sin(Math.toRadians(angle));
        float k = 1 - c;
        Transform t = new Transform();
        t.set(new float[] {
            x * x * k + c, x * y * k - z * s, x * z * k + y * s, 0,
            y * x * k + z * s, y * y * k + c, y * z * k - x * s, 0,
            z * x * k - y * s, z * y * k + x * s, z * z * k + c, 0,
            0, 0, 0, 1});
        postMultiply(t);
    }

    /** Multiplies each 4-element vector of the array, in place. */
    public void transform(float[] vectors) {
        // Elements after the last full group of four are left as they are, while the JSR-184
        // Transform throws IllegalArgumentException when the length is not a multiple of 4.
        for (int v = 0; v + 3 < vectors.length; v += 4) {
            float[] r = new float[4];
            for (int i = 0; i < 4; i++) {
                r[i] = m[i * 4] * vectors[v] + m[i * 4 + 1] * vectors[v + 1]
                        + m[i * 4 + 2] * vectors[v + 2] + m[i * 4 + 3] * vectors[v + 3];
            }
            System.arraycopy(r, 0, vectors, v, 4);
        }
    }
}
