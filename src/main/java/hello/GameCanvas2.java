/*
 * Full-screen canvas that owns the game's frame loop. A background thread sleeps for frameDelay
 * milliseconds and measures the elapsed seconds. It then updates the screen manager and the game
 * scene, repaints, and waits for the paint to finish. Painting draws the 3D level through
 * Graphics3D with CameraController's camera, then the footer and logo images, then the screen
 * manager's widgets on top. Key and pointer events go to the screen manager, and key presses also
 * set Midlet's game-action flags and feed GameCanvas's cheat handler. The single instance lives in
 * a static field that init sets, so getInstance returns null until a canvas has been built.
 */
package hello;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

/**
 * Main game canvas that drives the render loop, handles key input,
 * and forwards input to the screen manager.
 */
public final class GameCanvas2 extends Canvas {

    /**
     * Set both by createInstance and by init, which every constructor call runs; destroyInstance
     * clears it again.
     */
    public static GameCanvas2 instance = null;
    /**
     * True only when the DeviceControl class could be found, so updateGame calls setLights only on
     * phones that provide it.
     */
    private boolean hasDeviceControl = false;
    private Thread loopThread = null;
    /**
     * volatile because stopLoop writes it from another thread while the loop thread reads it on
     * every pass.
     */
    private volatile boolean running = false;
    /**
     * Milliseconds slept before each frame: at 50 the loop runs at most about 20 frames a second,
     * fewer when a frame's own work takes longer.
     */
    private int frameDelay;
    private int width;
    private int height;

    public GameCanvas2() {
        try {
            // Looking the class up by name lets its absence be caught here as
            // ClassNotFoundException, leaving hasDeviceControl false.
            Class.forName("com.nokia.mid.ui.DeviceControl");
            hasDeviceControl = true;
        } catch (ClassNotFoundException e) {
            // not available
        }
        setFullScreenMode(true);
        frameDelay = 50;
        // init records the screen size in Midlet and makes sure a game scene exists before any
        // loop can update it.
        init();
        CameraController.setMode(4);
    }

    public static final GameCanvas2 getInstance() {
        return instance;
    }

    public static final void createInstance() {
        instance = new GameCanvas2();
    }

    public static final void destroyInstance() {
        // Only signals the loop to end; the thread leaves after its current pass. With no instance
        // this throws NullPointerException.
        instance.stopLoop();
        instance = null;
    }

    public final void startLoop() {
        // Each call builds a new thread. Calling this twice without stopLoop leaves two threads
        // updating the same scene.
        loopThread = new Thread() {
            // Taken when the thread object is built, so the first deltaTime spans the first sleep
            // plus the time before start.
            private long lastTime = System.currentTimeMillis();

            public final void run() {
                while (GameCanvas2.isRunning(GameCanvas2.this)) {
                    try {
                        Thread.sleep(getFrameDelay(GameCanvas2.this));
                        long curTime = System.currentTimeMillis();
                        // Milliseconds to seconds: a pass taking 70 ms gives deltaTime 0.07, and
                        // the screens and scene use that same value.
                        float deltaTime = (float) (curTime - lastTime) / 1000.0F;
                        lastTime = curTime;
                        updateFrame(GameCanvas2.this, deltaTime);
                        Midlet.getGameScene().update(deltaTime);
                        repaint();
                        // serviceRepaints blocks until paint has run, so the next update never
                        // overlaps the drawing of this frame.
                        serviceRepaints();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Set before start so the thread's first check already sees true.
        running = true;
        loopThread.start();
    }

    public final void stopLoop() {
        // Does nothing if startLoop was never called; otherwise it only clears the flag and does
        // not wait for the thread to end.
        if (loopThread != null) {
            running = false;
        }
    }

    protected final void pointerPressed(int x, int y) {
        Midlet.getInstance().getScreenManager().handlePointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        Midlet.getInstance().getScreenManager().pointerReleased(x, y);
    }

    public final void keyPressed(int keyCode) {
        // The flag is stored under the game action (such as FIRE or UP) that the key code maps to,
        // not under the raw code.
        Midlet.setKeyPressed(this.getGameAction(keyCode), true);
        Midlet.getInstance().getScreenManager().keyPressed(keyCode);
        GameCanvas.handleCheatKey(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        Midlet.setKeyPressed(this.getGameAction(keyCode), false);
        Midlet.getInstance().getScreenManager().keyReleased(keyCode);
    }

    private final void updateGame(float dt) {
        Midlet.getInstance().getScreenManager().update(dt);
        if (hasDeviceControl) {
            // Sent on every frame, so the first light is kept at level 100 throughout play.
            DeviceControl.setLights(0, 100);
        }
    }

    protected final void paint(Graphics g) {
        // Order matters: the 3D scene first, then the logo, then the screen manager, so menus are
        // drawn over the race.
        renderScene(g);
        if (GameCanvas.logoBackground != null) {
            g.drawImage(GameCanvas.logoBackground, 0, 0, 0);
        }
        Midlet.getInstance().getScreenManager().paint(g);
    }

    public final void init() {
        instance = this;
        width = getWidth();
        height = getHeight();
        Midlet.screenWidth = width;
        Midlet.screenHeight = height;
        Midlet.getInstance().ensureGameScene();
    }

    private final void renderScene(Graphics g) {
        Graphics3D gfx3d = Graphics3D.getInstance();
        gfx3d.setCamera(CameraController.getCamera(), CameraController.getCameraTransform());
        // Binding with a depth buffer; the empty catch below ensures releaseTarget always follows,
        // even when level rendering throws.
        gfx3d.bindTarget(g, true, 0);
        try {
            if (Midlet.getGameScene().level != null) {
                Midlet.getGameScene().level.renderScene(gfx3d);
            }
        } catch (Exception e) {
        }
        gfx3d.releaseTarget();
        if (GameCanvas.footerBackground != null) {
            // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so with y at the canvas height the
            // image sits on the bottom edge.
            g.drawImage(GameCanvas.footerBackground, 0, getHeight(), 36);
        }
    }

    /**
     * Static accessors through which the anonymous loop thread reads and drives the canvas's
     * private state.
     */
    static final boolean isRunning(GameCanvas2 gc) {
        return gc.running;
    }

    static final int getFrameDelay(GameCanvas2 gc) {
        return gc.frameDelay;
    }

    static final void updateFrame(GameCanvas2 gc, float dt) {
        gc.updateGame(dt);
    }

    static final boolean setRunning(GameCanvas2 gc, boolean val) {
        gc.running = val;
        return val;
    }

}
