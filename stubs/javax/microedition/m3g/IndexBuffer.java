/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
    /** Vertex indices, three a triangle. */
    int[] triangles = new int[0];
}
