/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    Node parent;
    float alphaFactor = 1;
    int scope = -1;
    boolean renderingEnabled = true;
    boolean pickingEnabled = true;

    public Node getParent() {
        return parent;
    }

    public void setAlphaFactor(float alphaFactor) {
        this.alphaFactor = alphaFactor;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getScope() {
        return scope;
    }

    /** Nearest hit of the ray (in this node's space) with this node and what lies below it. */
    boolean pick(int scope, float[] origin, float[] dir, RayIntersection ri) {
        return false;
    }
}
