/*
 * Pairs a scene node, looked up by name through SceneData, with a transform read from a data
 * stream, and renders the node with that transform when node is set.
 */
package hello;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class SceneObject {
    Node node;

    Transform transform;

    public SceneObject() {
        transform = new Transform();
    }

    /**
     * Returns null if reading from the stream throws an IOException.
     */
    public static final SceneObject read(DataInputStream is) {
        SceneObject obj = new SceneObject();

        try {
            obj.readFrom(is);

            return obj;
        } catch (IOException e) {
            return null;
        }
    }

    public final void readFrom(DataInputStream is) throws IOException {
        // Stream layout: an int byte length, the name bytes, then 16 floats.
        byte[] data = new byte[is.readInt()];

        is.readFully(data, 0, data.length);

        node = SceneData.findNode(new String(data));

        float[] matrix = new float[16];

        for (int i = 0; i < 16; ++i) {
            matrix[i] = is.readFloat();
        }

        Transform t = new Transform();

        t.set(matrix);
        // Transposed after loading, so the stream's 16 floats are taken in the opposite order to
        // the row-major layout that Transform.set reads.
        t.transpose();

        // Wraps the matrix between two Z flips, carrying it into the opposite-handed coordinate
        // system; transform must still be the identity here, because a second readFrom on the same
        // object would compound the matrices.
        transform.postScale(1.0f, 1.0f, -1.0f);
        transform.postMultiply(t);
        transform.postScale(1.0f, 1.0f, -1.0f);
    }

    public final void render(Graphics3D g3d) {
        // Nothing is drawn while node is null.
        if (node != null) {
            g3d.render(node, transform);
        }
    }
}
