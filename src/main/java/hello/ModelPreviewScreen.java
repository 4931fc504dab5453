/*
 * Widget that previews a 3D node. When the kart for the selected team is enabled, it renders the
 * node into a viewport inset by the configured margins, with the vehicle shadow mesh under it if
 * one exists. Rendering uses camera mode 3 for the duration of the paint. Otherwise it draws a
 * lock image. The key, show, hide and advance hooks are empty, so the screen only paints.
 */
package hello;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class ModelPreviewScreen extends
        Widget2{


    /**
     * The camera is created here because paint reads it through CameraController.getCamera.
     */
    public ModelPreviewScreen(Node ref) {

        CameraController.createCamera();

        node = ref;
        background.setColor(0xFF2B2E3A);


    }


    /**
     * Sets the padding fields and offsetY from the widget size minus the configured margins; e.g.
     * height 100 with top and bottom margins of 6 gives offsetY 88.
     */
    public final void update() {
        paddingTop = GameConfig.marginLeft;
        paddingRight = width -
                       GameConfig.marginLeft -
                       GameConfig.marginRight;
        paddingLeft = GameConfig.marginTop;
        offsetY = height - GameConfig.marginTop - GameConfig.marginBottom;

    }

    public final void advance(float timeSeconds) {

    }

    protected final void handleKeyDown(int keyCode) {}
    protected final void handleKeyUp(int keyCode) {}
    protected final void onHide() {
    }

    protected final void onShow(){
    }

    public final void setNode(Node node) {
        this.node = node;
    }

    public final void paint(Graphics graphics) {
        if (BestResultsMenu.kartEnabled[KartSelectScreen.selectedTeam]) {
            Graphics3D g3d = Graphics3D.getInstance();
            // The previous camera mode is saved and restored after rendering, so the preview does
            // not change the mode seen by other code.
            int oldCamMode = CameraController.getMode();
            CameraController.setMode(3);
            CameraController.update();
            g3d.setCamera(CameraController.getCamera(),
                          CameraController.getCameraTransform());

            // Paired with releaseTarget below; M3G needs the target released before the Graphics
            // can be bound again.
            g3d.bindTarget(graphics, true, 0);
            g3d.setViewport(x +
                            GameConfig.marginLeft,
                            y +
                            GameConfig.marginTop,
                            width -
                            GameConfig.marginLeft -
                            GameConfig.marginRight,
                            height -
                            GameConfig.marginTop - GameConfig.marginBottom);
            g3d.clear(background);

            transform.setIdentity();

            transform.postTranslate(0.00f, 0.00f, 0.00f);
            transform.postRotate(0.0f, 0.f, 1.f, 0.f);
            // The shadow is drawn at scale 0.9; the later postScale by 1.1 multiplies onto it, so
            // the node is drawn at 0.99.
            transform.postScale(0.9f, 0.9f, 0.9f);
            if (Vehicle.shadowMesh != null) {
                g3d.render(Vehicle.shadowMesh, transform);
            }
            transform.postScale(1.1f, 1.1f, 1.1f);
            g3d.render(node, transform);

            g3d.releaseTarget();
            CameraController.setMode(oldCamMode);

        } else {
            graphics.drawImage(GameCanvas.lockImage,
                               GameConfig.gaugeStep + GameConfig.fullGauge / 2,
                               GameConfig.iconSize + GameConfig.barWidth / 2,
                               Graphics.VCENTER |
                               Graphics.HCENTER);
        }

    }

    protected Node node;
    private Transform transform = new Transform();
    private Background background = new Background();

}
