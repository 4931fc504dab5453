/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class Sprite3D extends Node {
    private final Image2D image;
    private final Appearance appearance;

    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.image = image;
        this.appearance = appearance;
    }
}
