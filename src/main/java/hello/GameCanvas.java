/*
 * Runs the race view. It owns the loaded Level, draws the M3G scene and 2D overlays on each paint,
 * and advances the game in tick. Key and pointer callbacks record game-action state and queue key
 * events. Connection-listener callbacks queue network records in inQueue, and tick drains both
 * queues before updating level objects and the camera, then broadcasts the local player's
 * CarState. Over Bluetooth the server starts the link and announces the race from init; a client
 * loads its level only when that announcement arrives.
 */
package hello;

import com.nokia.mid.ui.DeviceControl;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements ConnectionListener {
    /**
     * One queued key event, holding the raw key code; flushKeys forwards only the release events.
     */
    private static final class PendingKey {
        public int  key;
        public boolean pressed;

        PendingKey(int key,boolean pressed) {
            this.key = key;
            this.pressed = pressed;
        }
    }

    public ScreenListener listener      = null;
    public Level       level         = null;

    /**
     * In init this is copied from Level.levelIndex after loading, while restart stores the
     * argument directly; the countdown and race listeners are built from it.
     */
    private int levelIndex;
    /**
     * Three-digit code built up by handleCheatKey, with cheatDigits counting the digits entered so
     * far, from 0 to 3.
     */
    private static int cheatValue = 0;
    /**
     * While true, tick returns false without updating anything.
     */
    private boolean   blocked       = false;
    /**
     * Timing for the FPS overlay: lastFrameTime stays 0 until the first paint, currentFps comes
     * from the latest frame gap, and fpsTotal divided by frameCount gives the average.
     */
    long              lastFrameTime = 0L;
    long              frameCount    = 0L;
    long              fpsTotal      = 0L;
    long              currentFps    = 0L;
    /**
     * Set in init only when the Nokia DeviceControl class can be loaded, so tick calls it only on
     * devices that have it.
     */
    private boolean         hasDeviceControl = false;
    /**
     * True until the next paint has cleared the screen; restart sets it again, and showNotify uses
     * it to tell a first showing from a return to the canvas.
     */
    private boolean         needsClear       = true;
    /**
     * Server-side readiness: readyFlags holds one slot per connection and readyCount counts the
     * type-70 messages received.
     */
    public static int       readyCount         = 0;
    public static boolean[] readyFlags         = null;
    /**
     * When false, incoming network records are dropped instead of being handled or dispatched.
     */
    public static boolean   active             = true;
    /**
     * Network records waiting for dispatchMessages, filled by enqueue and drained front to back at
     * the start of each tick.
     */
    public static Vector inQueue           = new Vector();
    /**
     * Level update passes per tick: tick loops while its counter is below this value, so 1.0 gives
     * one pass and 1.5 gives two.
     */
    public static float     frameScale        = 1.0F;
    /**
     * Key events waiting for flushKeys, in arrival order.
     */
    public static Vector pendingKeys      = new Vector();
    private static int cheatDigits = 0;
    /**
     * Debug and rendering switches, each toggled by a code in applyCheat.
     */
    public static boolean   showFps         = false;
    public static boolean   showMemory    = false;
    public static boolean   renderBackground = true;
    public static boolean   renderHud        = true;
    public static boolean   updateEnabled    = true;
    public static boolean   cheat103Enabled  = false;
    public static boolean   viewportFixed      = true;
    public static boolean   showStats        = false;
    public static boolean   cheat555Enabled  = false;
    /**
     * Pixel size of one of the nine tiles that loadResources cuts from each window background
     * image.
     */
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
    /**
     * One M3G background per track slot, drawn from three shared images.
     */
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
    public static int[] colorPalette = {14791293, 7299879, 8096549, 15640912, 8560427, 8560427, 15640912, 8560427, 8560427,
            8560427, 8560427, 8560427, 8560427, 8560427, 15640912, 8560427, 15640912, 8560427};

    static {
        new Random();
    }

    /**
     * Client-side setup. If this device is the link server, it returns at once; otherwise it
     * registers the record plugins and starts the link on the given streams with this canvas as
     * listener. No level is loaded here: that happens when the host's ranking record reaches
     * onMessage.
     */
    public GameCanvas(BtStream[] streams) {
        active = true;
        BluetoothLink link;
        if ((link = Midlet.getInstance().getLink()) != null) {
            if (link.isServer()) {
                return;
            }

            link.registerPlugin(new CarState());
            link.registerPlugin(new LapTimeRecord());
            link.registerPlugin(new Counter());
            link.registerPlugin(new RankingRecord());
            link.registerPlugin(new EmptyRecord());
            link.start(streams, this);
        }
    }

    /**
     * Used when the level index is known up front; all the work happens in init.
     */
    public GameCanvas(int levelIndex) {
        init(levelIndex);
    }

    /**
     * Loads a level and, on the link server, announces the race. The server path resets readiness
     * tracking to one slot per connection, registers the record plugins, starts the link, then
     * broadcasts a RankingRecord with the level, lap count and each stream's name and address.
     * Clients answer that record in onMessage by calling this same method.
     */
    public final void init(int levelIndex) {
        BluetoothLink link;
        if ((link = Midlet.getInstance().getLink()) != null && link.isServer()) {
            BtStream[] streams = Midlet.getInstance().connections;
            readyCount = 0;
            readyFlags = new boolean[streams.length];
            link.registerPlugin(new CarState());
            link.registerPlugin(new LapTimeRecord());
            link.registerPlugin(new Counter());
            link.registerPlugin(new RankingRecord());
            link.registerPlugin(new EmptyRecord());
            link.start(Midlet.getInstance().connections, this);
            RankingRecord rankingRecord;
            (rankingRecord = new RankingRecord()).levelIndex = levelIndex;
            rankingRecord.laps = EditPlayersScreen.numLaps;
            rankingRecord.names = new Vector();
            rankingRecord.values = new Vector();
            // Names and addresses are added in stream order, so index i in both vectors refers to
            // the same connection.
            for (int i = 0; i < streams.length; i++) {
                rankingRecord.names.addElement(streams[i].name);
                rankingRecord.values.addElement(streams[i].address);
            }

            link.broadcast(rankingRecord);
        }

        setFullScreenMode(true);
        try {
            // Looking the class up by name lets this canvas load on handsets without the Nokia
            // API; if the lookup fails, hasDeviceControl stays false.
            Class.forName("com.nokia.mid.ui.DeviceControl");
            this.hasDeviceControl = true;
        } catch (ClassNotFoundException e) {}

        // Loading failures are printed and swallowed, which can leave level partly loaded and
        // levelIndex unchanged.
        try {
            this.level = new Level();
            CameraController.createCamera();
            // The camera is created and put in mode 2 before the level loads; paint reads this
            // camera on every frame.
            CameraController.setMode(2);
            this.level.loadLevel(levelIndex);
            this.levelIndex = Level.levelIndex;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reloads a level in place. Blocking first makes tick return false during the reload, and
     * clearing the screen manager's current screen hands input back to the game. Setting
     * needsClear makes the next paint wipe the old image.
     */
    public final void restart(int levelIndex) {
        this.levelIndex = levelIndex;
        this.needsClear = true;
        try {
            this.block();
            this.level.loadLevel(levelIndex);
            Midlet.getInstance().getScreenManager().setCurrentScreen(null);
            this.unblock();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void block() {
        this.blocked = true;
    }

    public final void unblock() {
        this.blocked = false;
    }

    public final boolean isBlocked() {
        return this.blocked;
    }

    public final void showCountdown() {
        setListener(new CountdownScreen(this.levelIndex));
    }

    public final void showRace() {
        setListener(new RaceHud(this.levelIndex));
    }

    /**
     * Draws one frame in layers: the 3D scene, the level's 2D frame, the listener, the screen
     * manager, then the debug overlays. FPS comes from the gap since the previous paint, so a 40
     * ms gap gives 1000 / 40 = 25. A zero gap is skipped to avoid dividing by zero, and the first
     * paint only records the time.
     */
    protected final void paint(Graphics graphics) {
        if (this.lastFrameTime > 0L) {
            long currentTimeMillis = System.currentTimeMillis();
            long elapsed = currentTimeMillis - this.lastFrameTime;
            this.lastFrameTime = currentTimeMillis;
            if (elapsed > 0L) {
                this.currentFps = 1000L / elapsed;
                this.fpsTotal += this.currentFps;
            }
        } else {
            this.lastFrameTime = System.currentTimeMillis();
        }

        this.frameCount++;

        try {
            // Fills the whole canvas once, so the previous display's leftovers are gone before the
            // viewport draws over part of it.
            if (this.needsClear) {
                this.needsClear = false;
                graphics.setColor(-15724528);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            }

            // The camera is set before binding, and the target is released before any 2D drawing
            // on graphics; that is why every HUD layer comes after releaseTarget.
            Graphics3D instance;
            (instance = Graphics3D.getInstance()).setCamera(CameraController.getCamera(),
                    CameraController.getCameraTransform());
            instance.bindTarget(graphics, true, 0);

            try {
                // Camera mode 4 uses a fixed 128 by 131 viewport starting 18 pixels down, and
                // every other mode fills the screen. Viewport errors are ignored so the frame
                // still renders.
                if (viewportFixed) {
                    if (CameraController.getMode() == 4) {
                        instance.setViewport(0, 18, 128, 131);
                    } else {
                        instance.setViewport(0, 0, Midlet.screenWidth,
                                Midlet.screenHeight);
                    }
                }
            } catch (Exception exception) {
                ;
            }

            if (this.level != null) {
                this.level.renderScene(instance);
            }

            instance.releaseTarget();
            // renderHud (code 101) hides both the level frame and the listener's drawing, but not
            // the screen manager.
            if (this.level != null && renderHud) {
                this.level.paintFrame(graphics);
            }

            if (this.listener != null && renderHud) {
                this.listener.paint(graphics);
            }

            (Midlet.getInstance()).getScreenManager().paint(graphics);
            if (showFps) {
                graphics.setColor(16740464);
                graphics.drawString(new StringBuffer().append("Curr: ").append(this.currentFps).toString(),
                        0, 80, 0);
                // frameCount is incremented earlier in this method, so the average never divides
                // by zero.
                graphics.drawString(new StringBuffer().append("Avg: ").append(this.fpsTotal / this.frameCount).toString(),
                        0, 95, 0);
            }

            if (showMemory) {
                // Used share of the heap, measured in kilobytes. With 512 KB free of 2048 KB the
                // ratio is 1 - 0.25 = 0.75, so on a 240-pixel-wide screen the red bar spans 180
                // pixels over the green strip.
                float usedRatio = 1.0F
                        - (float) (Runtime.getRuntime().freeMemory() / 1024L) /
                        (Runtime.getRuntime().totalMemory() / 1024L);
                int barWidth = (int) (usedRatio * this.getWidth());

                graphics.setColor(4255808);
                graphics.fillRect(0, 0, this.getWidth(), 8);
                graphics.setColor(16728128);
                graphics.fillRect(0, 0, barWidth, 8);
            }

            // Network counters are drawn only when a link exists, because the lines below call
            // getLink() directly.
            if (showStats && Midlet.hasLink()) {
                graphics.setColor(8454000);
                graphics.drawString(new StringBuffer().append("In : ").append(inQueue.size())
                        .toString(), 0, 110, 0);
                graphics.drawString(
                        new StringBuffer().append("Out: ")
                                .append(Midlet.getInstance().getLink().queuedCount())
                                .toString(),
                        0,
                        125,
                        0);
                graphics.drawString(
                        new StringBuffer().append("Loop: ")
                                .append(Midlet.getInstance().getLink().loopCount)
                                .append(" , ")
                                .append(Midlet.getInstance().getLink().timestamp)
                                .toString(),
                        0,
                        140,
                        0);
                graphics.drawString(
                        new StringBuffer().append("Sync: ").append(RacingCar.elapsedTime).toString(),
                        0, 165, 0);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            // Any exception while painting replaces the display with a text box that holds the
            // exception text, with room for 2000 characters.
            TextBox exceptionText = new TextBox("Main thread Exception",
                    exception.toString(),
                    2000,
                    TextField.ANY);
            Display.getDisplay(Midlet.getInstance()).setCurrent(exceptionText);
        }
    }

    /**
     * Pauses only when the canvas is shown again after it has painted once. On the first showing
     * needsClear is still true, so no pause menu appears.
     */
    protected final void showNotify() {
        if (!this.needsClear) {
            this.pause();
        }
    }

    /**
     * Stops the old listener, then starts the new one before it becomes current. The argument must
     * be non-null because onStart is called on it.
     */
    public final void setListener(ScreenListener listener) {
        if (this.listener != null) {
            this.listener.onStop();
        }

        listener.onStart();
        this.listener = listener;
    }

    /**
     * While a screen-manager screen is current, the release goes only to the screen manager and
     * game state is left alone. Otherwise the game action is marked released and the event is
     * queued for the listener.
     */
    public final void keyReleased(int key) {
        if (Midlet.getInstance().getScreenManager().getCurrentScreen() != null) {
            Midlet.getInstance().getScreenManager().keyPressed(key);
        } else {
            Midlet.setKeyPressed(this.getGameAction(key), false);
            this.queueKey(key, false);
        }
    }

    /**
     * Every press is offered to the screen manager, marks its game action as held, is queued, and
     * feeds the cheat-code entry.
     */
    public final void keyPressed(int key) {
        Midlet.getInstance().getScreenManager().keyReleased(key);
        Midlet.setKeyPressed(this.getGameAction(key), true);
        if (this.listener != null) {
            this.getGameAction(key);
        }

        this.queueKey(key, true);
        handleCheatKey(key);
    }

    /**
     * The bottom 32 pixels act as a soft-button strip: an open screen gets the tap, otherwise the
     * right quarter sends soft button 2 and the left quarter soft button 1 to the listener.
     * Elsewhere the top quarter is UP, the bottom quarter DOWN, then the left and right quarters;
     * the middle sets nothing. On a 240 by 320 canvas, a tap at (200, 150) is RIGHT because 200 >
     * 3 * 60 = 180.
     */
    protected final void pointerPressed(int i,int i1) {
        int width = this.getWidth();
        int height = this.getHeight();
        if (i1 > height - 32) {
            ScreenManager screenManager;
            if ((screenManager = Midlet.getInstance().getScreenManager()) != null &&
                    screenManager.getCurrentScreen() != null) {
                screenManager.handlePointerPressed(i, i1);
            } else if (i > 3 * (width / 4)) {
                this.listener.onKey(Midlet.softButton2Code);
            } else if (i < width / 4) {
                this.listener.onKey(Midlet.softButton1Code);
            }
            return;
        }

        if (i1 < height / 4) {
            Midlet.setKeyPressed(Canvas.UP, true);
        } else if (i1 > 3 * (height / 4)) {
            Midlet.setKeyPressed(Canvas.DOWN, true);
        } else if (i < width / 4) {
            Midlet.setKeyPressed(Canvas.LEFT, true);
        } else if (i > 3 * (width / 4)) {
            Midlet.setKeyPressed(Canvas.RIGHT, true);
        }

        // The screen manager also receives the tap, whatever zone was hit.
        ScreenManager screenManager;
        if ((screenManager = Midlet.getInstance().getScreenManager())
                != null) {
            screenManager.handlePointerPressed(i, i1);
        }
    }

    /**
     * Every pointer release calls Midlet.releaseKeys, wherever the press landed.
     */
    protected final void pointerReleased(int i,int i1) {
        Midlet.releaseKeys();
    }

    /**
     * Builds a three-digit code from the number keys: the first digit counts hundreds, the second
     * tens and the third units. Star clears the code. Pound applies the current value without
     * clearing it, so a second pound toggles the same switch back. Example: 7, 7, 7 then pound
     * gives 700 + 70 + 7 = 777 and toggles the memory bar, while 1 then pound gives 100 and
     * toggles background rendering.
     */
    public static final void handleCheatKey(int key) {
        switch (key) {
            case Canvas.KEY_POUND:
                applyCheat();
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            default:
                break;
            case Canvas.KEY_STAR:
                cheatValue = cheatDigits = 0;
                break;
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9: {
                int digit = key - Canvas.KEY_NUM0;
                // A fourth digit starts a new code instead of extending the old one, so 1, 2, 3, 4
                // leaves 400.
                if (cheatDigits == 3) {
                    cheatValue = cheatDigits = 0;
                }

                if (cheatDigits == 0) {
                    cheatValue += 100 * digit;
                }

                if (cheatDigits == 1) {
                    cheatValue += 10 * digit;
                }

                if (cheatDigits == 2) {
                    cheatValue += digit;
                }

                ++cheatDigits;
            }
        }
    }

    /**
     * Codes 100 to 104 toggle rendering and update stages, 555, 666, 777 and 999 toggle other
     * flags and overlays, and 888 unlocks content. Any other value does nothing.
     */
    private static final void applyCheat() {
        switch (cheatValue) {
            case 100:
                renderBackground = !renderBackground;
                return;
            case 101:
                renderHud = !renderHud;
                return;
            case 102:
                updateEnabled = !updateEnabled;
                return;
            case 103:
                cheat103Enabled = !cheat103Enabled;
                return;
            case 104:
                viewportFixed = !viewportFixed;
                return;
            case 555:
                cheat555Enabled = !cheat555Enabled;
                return;
            case 666:
                showStats = !showStats;
                break;
            case 777:
                showMemory = !showMemory;
                return;
            case 888:
                unlockAll();
                return;
            case 999:
                showFps = !showFps;
                return;
        }
    }

    /**
     * Enables the first 17 track entries and the first 4 kart entries in BestResultsMenu.
     */
    private static final void unlockAll() {
        for (int i = 0; i < 17; ++i) {
            BestResultsMenu.trackEnabled[i] = true;
        }

        for (int i = 0; i < 4; ++i) {
            BestResultsMenu.kartEnabled[i] = true;
        }
    }

    /**
     * Stores the raw key code rather than its game action.
     */
    public final void queueKey(int i,boolean pressed) {
        pendingKeys.addElement(new PendingKey(i, pressed));
    }

    /**
     * Empties pendingKeys front to back. Only release events reach the listener's onKey; presses
     * are dropped, and so is every event while no listener is set.
     */
    public final void flushKeys() {
        while (pendingKeys.size() > 0) {
            PendingKey pendingKey = (PendingKey) pendingKeys.elementAt(0);
            pendingKeys.removeElementAt(0);
            if (!pendingKey.pressed && this.listener != null) {
                this.listener.onKey(pendingKey.key);
            }
        }
    }

    /**
     * Advances only the camera by f; level objects, the network and the listener are not touched.
     */
    public final void update(float f) {
        CameraController.setTimeStep(f);
        CameraController.update();
    }

    /**
     * One game step, returning false only while the canvas is blocked. With updates disabled (code
     * 102) it returns true and does nothing. Otherwise it handles network records, then queued
     * keys, then level objects, then the listener and the camera, and finally broadcasts the local
     * player's state when a link exists.
     */
    public final boolean tick(float f) {
        if (this.isBlocked()) {
            return false;
        }

        if (!GameCanvas.updateEnabled) {
            return true;
        }

        this.dispatchMessages();
        this.flushKeys();
        if (this.level != null) {
            for (int i = 0; (float) i < GameCanvas.frameScale; ++i) {
                this.level.updateObjects(f);
            }
        }

        CameraController.setTimeStep(f);
        if (this.hasDeviceControl) {
            // Sets the backlight to level 100 on every tick, on devices where DeviceControl
            // exists.
            DeviceControl.setLights(0, 100);
        }

        if (this.listener != null) {
            this.listener.update(f);
        }

        CameraController.update();
        BluetoothLink link;
        if ((link = Midlet.getInstance().getLink()) != null) {
            Vehicle vehicle;
            // The time sent is totalTime plus the current lapTime.
            link.broadcast(new CarState(
                    (vehicle = Level.getPlayer()).position[0],
                    vehicle.position[1],
                    vehicle.position[2],
                    vehicle.heading,
                    vehicle.totalTime + vehicle.lapTime,
                    vehicle.speed));
        }

        return true;
    }

    /**
     * Blocks the scene returned by Midlet.getGameScene and shows the pause menu.
     */
    public final void pause() {
        Midlet.getGameScene().block();
        Midlet.getInstance().getScreenManager().setCurrentScreen(new PauseMenuScreen());
    }

    /**
     * Save errors are ignored, and no result is reported.
     */
    public final void saveLevel() {
        try {
            Level.saveGame();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Removes the GameState record store; a missing store or any other failure is ignored.
     */
    public static final void deleteSave() {
        try {
            RecordStore.deleteRecordStore("GameState");
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Only a ByteRecord value of 32 has an effect: while active, it returns to the main menu.
     */
    private final void handleCommand(ByteRecord byteRecord) {
        if (active && byteRecord.value == 32) {
            Midlet.getInstance().showMainMenu();
        }
    }

    public final void receiveCommand(ByteRecord byteRecord) {
        this.enqueue(byteRecord);
    }

    /**
     * A lost connection becomes the same value-32 record a peer can send, so it is handled on the
     * next tick like a received command. It is dropped if no listener or link exists at that
     * moment.
     */
    public final void onConnectionLost() {
        this.enqueue(new ByteRecord((byte) 32));
    }

    public final void receiveItems(StringPairRecord itemsMessage) {
        if (active) {
            GameModeMenu.items = itemsMessage.keys;
        }
    }

    /**
     * Records are kept only when a listener and a link both exist; anything that arrives earlier
     * is lost.
     */
    public final void enqueue(Saveable saveable) {
        BluetoothLink link =
                Midlet.getInstance().getLink();
        if (this.listener != null && link != null) {
            inQueue.addElement(saveable);
        }
    }

    /**
     * Drains inQueue in arrival order. Records of type 32 go to handleCommand, and all others go
     * to the listener when a listener and a link exist. While inactive, records are still removed
     * but ignored.
     */
    public final void dispatchMessages() {
        while (inQueue.size() > 0) {
            Saveable saveable = (Saveable) inQueue.elementAt(0);
            inQueue.removeElementAt(0);
            if (active) {
                BluetoothLink link =
                        Midlet.getInstance().getLink();
                if (saveable.getType() == 32) {
                    this.handleCommand((ByteRecord) saveable);
                } else if (this.listener != null && link != null) {
                    this.listener.onEvent(saveable);
                }
            }
        }
    }

    /**
     * Called with the sending connection's index. On a client, a type-66 record is the host's
     * RankingRecord: it loads the level, sets the lap count, stops the loading screen, installs
     * the countdown listener, starts the game loop and shows this canvas. The countdown listener
     * is set before the enqueue below, so the same record is then queued for it. On the server,
     * type 70 marks that connection ready.
     */
    public final void onMessage(int i,Saveable saveable) {
        if (active) {
            BluetoothLink link;
            if ((link = Midlet.getInstance().getLink()) != null
                    && !link.isServer()
                    && saveable.getType() == 66) {
                RankingRecord rankingRecord;
                this.init((rankingRecord = (RankingRecord) saveable).levelIndex);
                Level.numLaps = rankingRecord.laps;
                if (Midlet.loadingCanvas != null) {
                    Midlet.loadingCanvas.stop();
                    Midlet.loadingCanvas = null;
                }

                this.showCountdown();
                (Midlet.getInstance()).startGameLoop();
                Display.getDisplay(Midlet.getInstance()).setCurrent(this);
            }

            if (link != null &&
                    link.isServer() &&
                    saveable.getType() == 70) {
                this.markReady(i);
            }

            this.enqueue(saveable);
        }
    }

    /**
     * Counts every type-70 message, so a second one from the same connection raises readyCount
     * again while its flag stays true. i must be a valid index into readyFlags, which init sized
     * to the connection count.
     */
    private final void markReady(int i) {
        ++readyCount;
        readyFlags[i] = true;
    }

    /**
     * Loads all shared images and reports success. Any exception returns false and keeps whatever
     * was assigned before the failure.
     */
    public static final boolean loadResources() {
        try {
            Levels.loadResources();
            Level.loadLensImages();
            Image2D background1 = new Image2D(Image2D.RGB, Image.createImage("/background_1.png"));
            Image2D background2 = new Image2D(Image2D.RGB, Image.createImage("/background_2.png"));
            Image2D background3 = new Image2D(Image2D.RGB, Image.createImage("/background_3.png"));
            // Three backgrounds are shared across the 18 track slots, and slot 17 reuses slot 2's
            // image.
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
            // The window skin is one strip of nine equal tiles side by side: a 90-pixel-wide image
            // gives 10-pixel tiles, each as tall as the image.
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
            // Flag images are named by index, from countryFlag0.png to countryFlag16.png.
            for (int i = 0; i < 17; i++) {
                countryFlags[i] = Image.createImage(new StringBuffer().append("/countryFlag").append(i).append(".png").toString());
            }
            redDotImages[0] = Image.createImage("/redDot_1.png");
            redDotImages[1] = Image.createImage("/redDot_2.png");
            redDotImages[2] = Image.createImage("/redDot_3.png");
            // The fourth red-dot frame reuses the second image.
            redDotImages[3] = redDotImages[1];
            yellowDot = Image.createImage("/yellowDot.png");
            // RGBA keeps the smoke image's transparency for M3G.
            smokeParticle = new Image2D(Image2D.RGBA, Image.createImage("/smoke_particle.png"));
            Vehicle.loadShadow();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
