/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class Texture2D extends Object3D {
    private final Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }
}
