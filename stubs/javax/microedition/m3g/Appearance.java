/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;
    private final Texture2D[] textures = new Texture2D[2];

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }
}
