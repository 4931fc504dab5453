package hello;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

/**
 * Main game canvas that drives the render loop, handles key input,
 * and forwards input to the screen manager.
 */
public final class GameCanvas extends Canvas {

    public static GameCanvas instance = null;
    private boolean hasDeviceControl = false;
    private Thread loopThread = null;
    private boolean running = false;
    private int frameDelay;
    public static int windowTileWidth = 0;
    public static int windowTileHeight = 0;
    public static int windowTileSmallWidth = 0;
    public static int windowTileSmallHeight = 0;
    public static Image[] windowFrames = new Image[9];
    public static Image[] windowFramesSmall = new Image[9];
    public static Image logoBackground = null;
    public static Image footerBackground = null;
    public static Image[] frameImages = new Image[2];
    public static Image scrollDownImage = null;
    public static Image scrollUpImage = null;
    public static Image scrollLeftImage = null;
    public static Image scrollRightImage = null;
    public static Image loadingImage = null;
    public static Image[] countryFlags = new Image[18];
    public static Image optionsArrows = null;
    public static Image lockFlag = null;
    public static Image[] cockpitImages = new Image[3];
    public static Image2D[] backgroundImages = new Image2D[18];
    public static Image[] redDotImages = new Image[4];
    public static Image yellowDot = null;
    public static Image2D smokeParticle = null;
    public static Image greenLights = null;
    public static Image redLights = null;
    public static Image lockImage = null;
    public static Image[] hudImages = new Image[8];
    public static Image doubleFlag = null;
    public static Image mapBackground = null;
    private int width;
    private int height;
    public static int[] colorPalette = {14791293, 7299879, 8096549, 15640912, 8560427, 8560427, 15640912, 8560427, 8560427,
            8560427, 8560427, 8560427, 8560427, 8560427, 15640912, 8560427, 15640912, 8560427};

    public GameCanvas() {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            hasDeviceControl = true;
        } catch (ClassNotFoundException e) {
            // not available
        }
        setFullScreenMode(true);
        frameDelay = 50;
        init();
        CameraController.setMode(4);
    }

    public static final GameCanvas getInstance() {
        return instance;
    }

    public static final void createInstance() {
        instance = new GameCanvas();
    }

    public static final void destroyInstance() {
        instance.stopLoop();
        instance = null;
    }

    public final void startLoop() {
        loopThread = new Thread() {
            private long lastTime = System.currentTimeMillis();

            public final void run() {
                while (GameCanvas.isRunning(GameCanvas.this)) {
                    try {
                        Thread.sleep(getFrameDelay(GameCanvas.this));
                        long curTime = System.currentTimeMillis();
                        float deltaTime = (float) (curTime - lastTime) / 1000.0F;
                        lastTime = curTime;
                        updateFrame(GameCanvas.this, deltaTime);
                        Midlet.getGameScene().updateObjects(deltaTime);
                        repaint();
                        serviceRepaints();
                    } catch (Exception e) {
                        setRunning(GameCanvas.this, false);
                    }
                }
            }
        };
        running = true;
        loopThread.start();
    }

    public final void stopLoop() {
        if (loopThread != null) {
            running = false;
        }
    }

    protected final void pointerPressed(int x, int y) {
        Midlet.getInstance().getScreenManager().onPointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        Midlet.getInstance().getScreenManager().onPointerReleased(x, y);
    }

    public final void keyPressed(int keyCode) {
        Midlet.setFeatureFlag(this.getGameAction(keyCode), true);
        Midlet.getInstance().getScreenManager().onKeyPressed(keyCode);
        GameControl.onKeyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        Midlet.setFeatureFlag(this.getGameAction(keyCode), false);
        Midlet.getInstance().getScreenManager().onKeyReleased(keyCode);
    }

    private final void updateGame(float dt) {
        Midlet.getInstance().getScreenManager().update(dt);
        if (hasDeviceControl) {
            DeviceControl.setLights(0, 100);
        }
    }

    protected final void paint(Graphics g) {
        renderScene(g);
        if (logoBackground != null) {
            g.drawImage(logoBackground, 0, 0, 0);
        }
        Midlet.getInstance().getScreenManager().render(g);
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
        gfx3d.bindTarget(g, true, 0);
        try {
            if (Midlet.getGameScene().fixedStep != null) {
                Midlet.getGameScene().fixedStep.renderScene(gfx3d);
            }
        } catch (Exception e) {
        }
        gfx3d.releaseTarget();
        if (footerBackground != null) {
            g.drawImage(footerBackground, 0, getHeight(), 36);
        }
    }

    public static final boolean loadResources() {
        try {
            Levels.loadResources();
            Level.loadLensImages();
            Image2D background1 = new Image2D(99, Image.createImage("/background_1.png"));
            Image2D background2 = new Image2D(99, Image.createImage("/background_2.png"));
            Image2D background3 = new Image2D(99, Image.createImage("/background_3.png"));
            backgroundImages[0] = background1;
            backgroundImages[1] = background3;
            backgroundImages[2] = background2;
            backgroundImages[3] = background2;
            backgroundImages[4] = background2;
            backgroundImages[5] = background3;
            backgroundImages[6] = background1;
            backgroundImages[7] = background2;
            backgroundImages[8] = background2;
            backgroundImages[9] = background2;
            backgroundImages[10] = background2;
            backgroundImages[11] = background2;
            backgroundImages[12] = background3;
            backgroundImages[13] = background2;
            backgroundImages[14] = background1;
            backgroundImages[15] = background2;
            backgroundImages[16] = background1;
            backgroundImages[17] = backgroundImages[2];
            mapBackground = Image.createImage("/map2Dbackground.png");
            logoBackground = Image.createImage("/logoBackground.png");
            footerBackground = Image.createImage("/footerBackground.png");
            frameImages[0] = Image.createImage("/misc_frame_01.png");
            frameImages[1] = Image.createImage("/misc_frame_02.png");
            scrollUpImage = Image.createImage("/scrollUp.png");
            scrollDownImage = Image.createImage("/scrollDown.png");
            loadingImage = Image.createImage("/loading.png");
            optionsArrows = Image.createImage("/options_arrows.png");
            scrollLeftImage = Image.createImage("/scroll_left.png");
            scrollRightImage = Image.createImage("/scroll_right.png");
            Image windowBackground = Image.createImage("/windowBackground.png");
            windowFrames = GeometryUtil.splitImage(windowBackground, 9, 1);
            windowTileWidth = windowBackground.getWidth() / 9;
            windowTileHeight = windowBackground.getHeight();
            Image windowBackgroundSmall = Image.createImage("/windowBackgroundSmall.png");
            windowFramesSmall = GeometryUtil.splitImage(windowBackgroundSmall, 9, 1);
            windowTileSmallWidth = windowBackgroundSmall.getWidth() / 9;
            windowTileSmallHeight = windowBackgroundSmall.getHeight();
            lockFlag = Image.createImage("/flag_lock.png");
            cockpitImages[0] = Image.createImage("/cokpit_steer.png");
            cockpitImages[1] = Image.createImage("/cokpit_wheel.png");
            cockpitImages[2] = Image.createImage("/cokpit_wheel_left.png");
            hudImages[0] = Image.createImage("/hud_solid.png");
            hudImages[1] = Image.createImage("/speed_01.png");
            hudImages[2] = Image.createImage("/speed_02.png");
            hudImages[3] = Image.createImage("/stats_left_1.png");
            hudImages[4] = Image.createImage("/stats_left_2.png");
            hudImages[5] = Image.createImage("/stats_left_3.png");
            hudImages[6] = Image.createImage("/stats_left_4.png");
            hudImages[7] = Image.createImage("/stats_left_5.png");
            doubleFlag = Image.createImage("/flag_double.png");
            greenLights = Image.createImage("/green_lights.png");
            redLights = Image.createImage("/red_lights.png");
            lockImage = Image.createImage("/lock.png");
            for (int i = 0; i < 17; i++) {
                countryFlags[i] = Image.createImage(new StringBuffer().append("/countryFlag").append(i).append(".png").toString());
            }
            redDotImages[0] = Image.createImage("/redDot_1.png");
            redDotImages[1] = Image.createImage("/redDot_2.png");
            redDotImages[2] = Image.createImage("/redDot_3.png");
            redDotImages[3] = redDotImages[1];
            yellowDot = Image.createImage("/yellowDot.png");
            smokeParticle = new Image2D(100, Image.createImage("/smoke_particle.png"));
            Vehicle.loadShadow();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    static final boolean isRunning(GameCanvas gc) {
        return gc.running;
    }

    static final int getFrameDelay(GameCanvas gc) {
        return gc.frameDelay;
    }

    static final void updateFrame(GameCanvas gc, float dt) {
        gc.updateGame(dt);
    }

    static final boolean setRunning(GameCanvas gc, boolean val) {
        gc.running = val;
        return val;
    }

}
