/*
 * Positions the single shared M3G camera each frame from the player's position, using a static
 * mode to choose among follow, close, chase and orbit views. createCamera must run before update,
 * because every update path writes to the camera it builds. Each path fills cameraPos and
 * targetPos and passes an eye point and a target point to lookAt, which builds cameraTransform
 * through setViewBasis. The path then applies that transform to the camera and resets the
 * 60-degree, 1-to-57 perspective. matrixBuf is one scratch array that getCameraPos and
 * setViewBasis share, and yaw carries smoothing state from one frame to the next.
 */
package hello;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class CameraController {
    /**
     * Mode read by update: 0 is follow, 1 is close, 2 and 4 are chase, and 3 is orbit; any other
     * value makes update do nothing.
     */
    private static int mode = 0;

    private static Camera camera = null;
    /**
     * Holds degrees in the follow and close paths, where it eases toward the player's heading; the
     * chase path overwrites it with an angle in radians.
     */
    private static float yaw = 0;

    /**
     * Row-major 4x4 scratch matrix; the translation sits at indices 3, 7 and 11.
     */
    private static float[] matrixBuf = new float[16];

    private static Transform cameraTransform = new Transform();
    private static final Transform lookTransform = new Transform();

    private static float[] cameraPos = new float[3];

    /**
     * Unit view direction left by the latest lookAt call, public so that other code can read it.
     */
    public static float dirX = 0;
    public static float dirY = 0;
    public static float dirZ = 0;

    private static float timeStep;
    private static float chaseAngle = 0;

    static float orbitAngle = 0;
    private static float[] targetPos = new float[3];

    public static final float getYaw() {
        return yaw;
    }

    public static final void setYaw(float y) {
        yaw = y;
    }

    public static final void setMode(int m) {
        // Values above 4 are clamped to 4; negative values are stored as they are and select no
        // update path.
        if (m > 4) {
            mode = 4;
        } else {
            mode = m;
        }
    }

    public static final int getMode() {
        return mode;
    }

    public static final void getCameraPos(float[] pos) {
        // Copies the translation column of cameraTransform, which lookAt leaves equal to the eye
        // point, so pos receives the camera's world position; pos needs at least three elements.
        cameraTransform.get(matrixBuf);
        pos[0] = matrixBuf[3];
        pos[1] = matrixBuf[7];
        pos[2] = matrixBuf[11];
    }

    public static final Transform getCameraTransform() {
        return cameraTransform;
    }

    public static final Camera getCamera() {
        return camera;
    }

    public static final Camera createCamera() {
        camera = new Camera();

        camera.setPerspective(60.0f, (float)Midlet.screenWidth /
            (float)Midlet.screenHeight, 1.0f, 57.0f);

        return camera;
    }

    public static final void setTimeStep(float ts) {
        // Only the chase path scales its motion by this value.
        timeStep = ts;
    }

    public static final void update() {
        // Call once per frame, and only after createCamera.
        switch (mode) {
            case 0:
                updateFollow();

                break;

            case 1:
                updateClose();

                break;

            case 2:
                updateChase();

                break;

            case 3:
                updateOrbit();

                break;

            case 4:
                updateChase();

                break;
        }
    }

    private static final void updateChase() {
        // The angle drifts by -0.3 per unit of timeStep; steer = 0.5·sin(angle) keeps the swing
        // within ±0.5 radians.
        chaseAngle += -0.3f * timeStep;

        float steer = 0.5f * (float)Math.sin(chaseAngle);

        // Stored here as radians, unlike the degree values that the follow and close paths keep in
        // yaw.
        yaw = steer;

        float dist = 6.0f;

        Level.getPlayer().getPosition(targetPos);

        // The eye sits 6 units from the player on the XZ plane at angle steer, and 4.5 units
        // above; for steer 0 it is at player + (6, 4.5, 0), aimed at a point 4 above the player.
        cameraPos[0] = targetPos[0] + (dist * (float)Math.cos(steer));
        cameraPos[1] = (targetPos[1] + 4.0f) + 0.5f;
        cameraPos[2] = targetPos[2] + (dist * (float)Math.sin(steer));

        lookAt(cameraTransform, cameraPos[0], cameraPos[1], cameraPos[2],
            targetPos[0], targetPos[1] + 4.0f, targetPos[2]);

        camera.setTransform(cameraTransform);
        camera.setPerspective(60.0f, (float)Midlet.screenWidth /
            (float)Midlet.screenHeight, 1.0f, 57.0f);
    }

    private static final void updateOrbit() {
        // s spans [-2, 0], so r spans [-3.4, 0] radians: the camera swings back and forth over
        // part of a radius-2 circle at height 1 around a fixed point near the origin, rather than
        // circling fully.
        float s = (float)Math.sin(orbitAngle) - 1.0f;

        float r = s * 1.7f;
        float radius = 2.0f;

        cameraPos[0] = radius * (float)Math.cos(r);
        cameraPos[1] = 1.0f;
        cameraPos[2] = radius * (float)Math.sin(r);

        targetPos[0] = 0;
        targetPos[1] = 0.1f;
        targetPos[2] = 0;

        lookAt(cameraTransform, cameraPos[0], cameraPos[1], cameraPos[2],
            targetPos[0], targetPos[1], targetPos[2]);

        // Advances by a fixed step on every call, independent of timeStep.
        orbitAngle += -0.3f;

        camera.setTransform(cameraTransform);
        // The aspect ratio here comes from GameConfig values instead of the screen size.
        camera.setPerspective(60.0f, (float)GameConfig.hudBottom /
            (float)GameConfig.gaugeWidth, 1.0f, 57.0f);
    }


    private static final void updateFollow() {
        float dist = 7.0f;

        // In this path cameraPos holds the player's position, not the eye point.
        Level.getPlayer().getPosition(cameraPos);

        // Moves yaw a third of the way toward the heading on each frame: going from 0 toward 90 it
        // reaches 30, then 50, then about 63.
        yaw += (Level.getPlayer().getHeading() - yaw) / 3;

        // The eye is 7 units from the player along yaw (in degrees) and 4 above, aimed at a point
        // 3 above the player, so the view tilts slightly downward.
        lookAt(cameraTransform,
            cameraPos[0] + (dist * (float)Math.cos(Math.toRadians(yaw))),
            (cameraPos[1] + 4.0f),
            cameraPos[2] + (dist * (float)Math.sin(Math.toRadians(yaw))),
            cameraPos[0], (cameraPos[1] + 3.0f), cameraPos[2]);

        camera.setTransform(cameraTransform);

        camera.setPerspective(60.0f, (float)Midlet.screenWidth /
            (float)Midlet.screenHeight, 1.0f, 57.0f);
    }

    private static final void updateClose() {
        float dist = 1.0f;

        Level.getPlayer().getPosition(cameraPos);

        // Halves the remaining gap on each frame, so this path tracks the heading faster than
        // follow mode.
        yaw += (Level.getPlayer().getHeading() - yaw) / 2;

        // The eye and the target both sit 1 above the player, so the view is level; the eye is 1
        // unit out along yaw.
        lookAt(cameraTransform,
            (cameraPos[0] + (dist * (float)Math.cos(Math.toRadians(yaw)))),
            cameraPos[1] + 1.0f,
            cameraPos[2] + (dist * (float)Math.sin(Math.toRadians(yaw))),
            cameraPos[0], (cameraPos[1] + dist), cameraPos[2]);

        camera.setTransform(cameraTransform);

        camera.setPerspective(60.0f, (float)Midlet.screenWidth /
            (float)Midlet.screenHeight, 1.0f, 57.0f);
    }

    /**
     * Builds t so that the camera stands at the eye and looks at the target. It stores the
     * normalized direction in dirX/Y/Z, then sets t = translate(eye − target) × basis, where the
     * basis from setViewBasis rotates and carries the target as its translation; the product's
     * translation is eye − target + target = eye. If the eye equals the target, the length is zero
     * and the entries become NaN. World up is fixed at +Y, and lookTransform and matrixBuf are
     * overwritten on every call.
     */
    public static final void lookAt(Transform t, float eyeX, float eyeY,
        float eyeZ, float targetX, float targetY, float targetZ) {
        dirX = targetX - eyeX;
        dirY = targetY - eyeY;
        dirZ = targetZ - eyeZ;

        float rLen = (float)Math.sqrt((dirX * dirX + dirY * dirY + dirZ * dirZ));

        dirX /= rLen;
        dirY /= rLen;
        dirZ /= rLen;

        t.setIdentity();

        t.postTranslate(eyeX - targetX, eyeY - targetY, eyeZ - targetZ);
        setViewBasis(lookTransform, targetX, targetY, targetZ, dirX, dirY, dirZ,
            0, 1, 0);
        t.postMultiply(lookTransform);
    }

    /**
     * Writes into t a row-major matrix whose columns are right, up, −dir and the position. right
     * is dir × worldUp, normalized; up is right × dir, which is already unit length when dir is
     * unit length. The −dir column points the node's −Z axis along dir, the direction an M3G
     * camera views. A dir parallel to worldUp makes right zero, and the matrix becomes NaN.
     */
    public static final void setViewBasis(Transform t, float posX, float posY,
        float posZ, float dirX, float dirY, float dirZ, float worldUpX,
        float worldUpY, float worldUpZ) {
        float fRightX = dirY * worldUpZ - dirZ * worldUpY;

        float fRightY = dirZ * worldUpX - dirX * worldUpZ;

        float fRightZ = dirX * worldUpY - dirY * worldUpX;

        float fRightNormalizeScale = 1.0f / (float)Math.sqrt(fRightX * fRightX +
            fRightY * fRightY + fRightZ * fRightZ);

        fRightX *= fRightNormalizeScale;
        fRightY *= fRightNormalizeScale;
        fRightZ *= fRightNormalizeScale;

        float fUpX = fRightY * dirZ - fRightZ * dirY;
        float fUpY = fRightZ * dirX - fRightX * dirZ;
        float fUpZ = fRightX * dirY - fRightY * dirX;

        matrixBuf[0] = fRightX;
        matrixBuf[1] = fUpX;
        matrixBuf[2] = -dirX;
        matrixBuf[3] = posX;

        matrixBuf[4] = fRightY;
        matrixBuf[5] = fUpY;
        matrixBuf[6] = -dirY;
        matrixBuf[7] = posY;

        matrixBuf[8] = fRightZ;
        matrixBuf[9] = fUpZ;
        matrixBuf[10] = -dirZ;
        matrixBuf[11] = posZ;

        matrixBuf[12] = 0.0f;
        matrixBuf[13] = 0.0f;
        matrixBuf[14] = 0.0f;
        matrixBuf[15] = 1.0f;

        t.set(matrixBuf);
    }
}
