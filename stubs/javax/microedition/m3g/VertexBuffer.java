/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private float scale = 1;
    private final float[] bias = new float[3];
    private int defaultColor = 0xFFFFFFFF;
    private final VertexArray[] texCoords = new VertexArray[2];

    public void setDefaultColor(int argb) {
        defaultColor = argb;
    }

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.scale = scale;
        for (int i = 0; i < 3; i++) {
            this.bias[i] = bias == null ? 0 : bias[i];
        }
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
    }

    /** Vertex position as scale * stored value + bias. */
    float[] position(int vertex) {
        return new float[] {
            scale * positions.get(vertex, 0) + bias[0],
            scale * positions.get(vertex, 1) + bias[1],
            scale * positions.get(vertex, 2) + bias[2]};
    }
}
