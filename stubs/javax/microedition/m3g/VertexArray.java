/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private final int components;
    private final int[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        components = numComponents;
        values = new int[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] data) {
        for (int i = 0; i < numVertices * components; i++) {
            values[firstVertex * components + i] = data[i];
        }
    }

    public void set(int firstVertex, int numVertices, byte[] data) {
        for (int i = 0; i < numVertices * components; i++) {
            values[firstVertex * components + i] = data[i];
        }
    }

    int get(int vertex, int component) {
        return values[vertex * components + component];
    }
}
