/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private final Vector children = new Vector();

    /**
     * No checks here: the JSR-184 Group throws IllegalArgumentException for a child that already
     * has a parent, while this stub just re-parents it and adds it again.
     */
    public void addChild(Node child) {
        child.parent = this;
        children.addElement(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = getChild(i).find(userID);
        }
        return found;
    }

    /** Casts the ray ox,oy,oz + t*dx,dy,dz (t >= 0, this group's space) at the meshes below. */
    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        if (ri == null) {
            ri = new RayIntersection();
        }
        ri.distance = Float.MAX_VALUE;
        ri.intersected = null;
        return pick(scope, new float[] {ox, oy, oz, 1}, new float[] {dx, dy, dz, 0}, ri);
    }

    boolean pick(int scope, float[] origin, float[] dir, RayIntersection ri) {
        boolean hit = false;
        Transform toChild = new Transform();
        for (int i = 0; i < children.size(); i++) {
            Node child = getChild(i);
            if (!child.pickingEnabled || (child.scope & scope) == 0) {
                continue;
            }
            child.getCompositeTransform(toChild);
            toChild.invert();
            float[] o = (float[]) origin.clone();
            float[] d = (float[]) dir.clone();
            toChild.transform(o);
            toChild.transform(d);
            hit |= child.pick(scope, o, d, ri);
        }
        return hit;
    }
}
