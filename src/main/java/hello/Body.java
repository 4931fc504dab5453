/*
 * Loads one scene body from a binary stream and then draws and hit-tests it. A kind byte picks the
 * shared node from SceneData, and a flags byte follows. Sixteen floats follow, which become the
 * body's transform, and its inverse is cached for picking. A counted list of child scene objects
 * comes last. render draws the node and then, unless a cheat flag is set, each child. pick2 maps a
 * world point into body space and casts a short downward ray against the node.
 */
package hello;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Transform;

public final class Body {

    Vector children = new Vector();

    Transform transform = new Transform();

    Transform inverseTransform;

    public Node node;

    boolean visible = true;

    byte kind;

    byte flags;

    public int id = -1;

    /**
     * Static scratch objects shared by every Body, so concurrent pick2 calls would overwrite each
     * other.
     */
    private static RayIntersection rayHit = new RayIntersection();

    private static float[] pickPoint = new float[4];

    public static final Body readFrom(DataInputStream in) throws IOException {
        Body b = new Body();
        b.load(in);
        return b;
    }

    public final Transform getTransform() {
        return this.transform;
    }

    public final void load(DataInputStream in) throws IOException {
        this.kind = in.readByte();
        this.node = SceneData.getNode(this.kind);
        this.flags = in.readByte();
        float[] m = new float[16];
        for (int i = 0; i < 16; i++) {
            m[i] = in.readFloat();
        }
        Transform mat = new Transform();
        mat.set(m);
        // The matrix is transposed after set, which reads row-major, so the stream holds it in
        // column-major order.
        mat.transpose();
        // Wrapping the matrix in two z negations (S·M·S) converts it to the opposite z handedness.
        // This relies on transform still being identity, so load suits a fresh Body only.
        this.transform.postScale(1.0f, 1.0f, -1.0f);
        this.transform.postMultiply(mat);
        this.transform.postScale(1.0f, 1.0f, -1.0f);
        // Cached so that pick2 does not have to invert the matrix on every call.
        this.inverseTransform = new Transform(this.transform);
        this.inverseTransform.invert();
        int childCount = in.readInt();
        for (int i = 0; i < childCount; i++) {
            SceneObject obj = SceneObject.read(in);
            if (obj != null) {
                this.children.addElement(obj);
            }
        }
    }

    public final void setVisible(boolean vis) {
        this.visible = vis;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void render(Graphics3D g) {
        g.render(this.node, this.transform);
        if (GameCanvas.cheat555Enabled) {
            return;
        }
        for (int i = 0; i < this.children.size(); i++) {
            SceneObject child = (SceneObject) this.children.elementAt(i);
            child.render(g);
        }
    }

    /**
     * Setting w to 1 lets the inverse's translation apply to the point.
     */
    public final boolean pick2(float[] point) {
        pickPoint[0] = point[0];
        pickPoint[1] = point[1];
        pickPoint[2] = point[2];
        pickPoint[3] = 1.0f;
        this.inverseTransform.transform(pickPoint);
        // The node must be a Group. The ray starts 2 units above the local point and points along
        // negative y with length 20. Scope -1 matches any scope mask.
        return ((Group) this.node).pick(-1, pickPoint[0], pickPoint[1] + 2.0f, pickPoint[2], 0.0f, -20.0f, 0.0f, rayHit);
    }
}
