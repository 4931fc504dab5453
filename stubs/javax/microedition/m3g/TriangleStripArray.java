/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        int count = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            count += stripLengths[i];
        }
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = firstIndex + i;
        }
        setStrips(indices, stripLengths);
    }

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        setStrips(indices, stripLengths);
    }

    private void setStrips(int[] indices, int[] stripLengths) {
        int count = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            // A strip shorter than 3 just gives no triangles here, while the JSR-184
            // TriangleStripArray constructors throw IllegalArgumentException for it.
            count += 3 * Math.max(0, stripLengths[i] - 2);
        }
        triangles = new int[count];
        int t = 0;
        int start = 0;
        for (int s = 0; s < stripLengths.length; s++) {
            for (int i = start; i + 2 < start + stripLengths[s]; i++) {
                triangles[t++] = indices[i];
                triangles[t++] = indices[i + 1];
                triangles[t++] = indices[i + 2];
            }
            start += stripLengths[s];
        }
    }
}
