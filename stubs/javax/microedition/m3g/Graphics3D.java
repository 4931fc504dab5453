/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
/* It is a renderer: it draws no 3D; clear() fills the viewport with the Background colour. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;
    private int vx, vy, vw, vh;
    private Camera camera;
    private final Transform cameraTransform = new Transform();

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = (Graphics) target;
        vx = this.target.getClipX();
        vy = this.target.getClipY();
        vw = this.target.getClipWidth();
        vh = this.target.getClipHeight();
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        vx = x;
        vy = y;
        vw = width;
        vh = height;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform.set(transform == null ? new Transform() : transform);
    }

    public void clear(Background background) {
        if (target != null) {
            target.setColor(background == null ? 0 : background.color);
            target.fillRect(vx, vy, vw, vh);
        }
    }

    public void render(Node node, Transform transform) {
    }
}
