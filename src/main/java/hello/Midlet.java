/*
 * The MIDlet entry point, and the holder of the static state shared across the game: fonts, texts,
 * the screen manager, the current game scene, key flags and options read from application
 * properties. The first startApp loads fonts, options and texts and shows a splash.
 * showSplashThenLoad then runs loadSettings on a background thread, which builds the main menu.
 * The start methods tear down the menu canvas, build a GameCanvas and launch run() on a new
 * thread. That thread ticks the scene from measured wall-clock time until stopGameLoop clears
 * running. One Player field holds the current music, and the optional link decides whether this
 * device acts as host or client.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The Runnable body is the game loop, run on the thread that startGameLoop creates.
 */
public class Midlet extends MIDlet implements Runnable {

    /**
     * Only startBonusGame sets this to true; startGame and startNewGame set it back to false.
     */
    public boolean bonusMode;
    /**
     * Stays true until the first startApp finishes initialising, so later startApp calls take the
     * resume branch instead.
     */
    private boolean firstStart;
    /**
     * Set by pauseApp and cleared at the end of every startApp; while it is true, run() keeps
     * resetting its clock so no game time builds up.
     */
    private boolean paused;
    /**
     * Written from the UI thread by startGameLoop and stopGameLoop and read by the loop thread on
     * every iteration, which is why it is volatile.
     */
    private volatile boolean running;
    public static BitmapFont gameFont;
    public static BitmapFont textFont;
    public static StringTable texts;
    /**
     * Set by the constructor and cleared by exitApp; every static accessor that goes through
     * getInstance depends on it being set.
     */
    public static Midlet instance;
    public static GameCanvas gameScene;
    public static ScreenManager screenManager;
    public static int screenHeight;
    public static int screenWidth;
    /**
     * The single current music player; each play method replaces this reference, and stopMusic
     * stops, closes and nulls it.
     */
    Player player;
    public static boolean firstRun;
    public static String mainMenuTrack;
    public static String[] musicTracks;
    public static BestResultsMenu bestResults;
    public static boolean shopEnabled;
    public static boolean multilanguageEnabled;
    public static boolean shadowsEnabled;
    public static boolean smokesEnabled;
    /**
     * These four flags are written only through setKeyPressed and releaseKeys and read through the
     * static isXxxPressed getters.
     */
    private static boolean upPressed;
    private static boolean downPressed;
    private static boolean leftPressed;
    private static boolean rightPressed;
    /**
     * Read from application properties with defaults -6 and -7, first in startApp and again in
     * loadSettings.
     */
    public static int softButton1Code;
    public static int softButton2Code;
    public BtStream[] connections;
    /**
     * A null link means single-device play; hasLink, isHost and isClient are all derived from it.
     */
    private BluetoothLink link;
    public static SplashCanvas2 loadingCanvas;
    /**
     * Set in loadSettings to the same values as screenWidth and screenHeight.
     */
    public static int gameHeight;
    public static int gameWidth;
    /**
     * The clock state of run(); startGameLoop resets both so the first delta counts from the
     * moment the loop starts.
     */
    private long lastTickTime;
    private long accumulatedTime;


    public static final boolean isUpPressed() {
        return upPressed;
    }
    public static final boolean isDownPressed() {
        return downPressed;
    }
    public static final boolean isLeftPressed() {
        return leftPressed;
    }
    public static final boolean isRightPressed() {
        return rightPressed;
    }
    public final ScreenManager getScreenManager() {
        return screenManager;
    }
    public final boolean isRunning() {
        return running;
    }
    public static final void releaseKeys() {
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
    }
    /**
     * Maps an LCDUI game action to its flag; actions 0, 3 and 4 fall through to the ignored
     * default. Example: setKeyPressed(Canvas.LEFT, true) sets only leftPressed.
     */
    public static final void setKeyPressed(int gameAction, boolean value) {
        switch (gameAction) {
            case 0:
            case 3:
            case 4:
            default:
                break;
            case Canvas.UP:
                upPressed = value;
                break;
            case Canvas.RIGHT:
                rightPressed = value;
                break;
            case Canvas.LEFT:
                leftPressed = value;
                break;
            case Canvas.DOWN:
                downPressed = value;
        }
    }
    /**
     * Only registers the singleton and resets flags; resources are loaded later, in startApp.
     */
    public Midlet() {
        this.connections = null;
        this.bonusMode = false;
        this.firstStart = true;
        instance = this;
        this.paused = false;
        this.running = false;
    }
    public final BluetoothLink getLink() {
        return this.link;
    }
    public final void setLink(BluetoothLink link) {
        this.link = link;
    }
    /**
     * Dereferences the static instance, so it only works between construction and exitApp.
     */
    public static final boolean hasLink() {
        return getInstance().getLink() != null;
    }
    /**
     * Without a link both isHost and isClient return false; with a link, exactly one of them is
     * true, depending on isServer.
     */
    public static final boolean isHost() {
        return hasLink() && getInstance().getLink().isServer();
    }
    public static final boolean isClient() {
        return hasLink() && !getInstance().getLink().isServer();
    }
    public static final Midlet getInstance() {
        return instance;
    }
    public static final GameCanvas getGameScene() {
        return gameScene;
    }
    /**
     * Restarts the existing player only when both musicOn and fxOn are set. Failures are logged at
     * level 2, which passes the logMessage mask.
     */
    public final void resumeMusic() {
        if (!OptionsMenu.musicOn) {
            return;
        }
        if (!OptionsMenu.fxOn) {
            return;
        }
        try {
            if (this.player != null) {
                this.player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(2, "Playing mid failed");
        }
    }
    /**
     * Creates and prefetches an MPEG player from a bundled resource but does not start it;
     * resumeMusic is the method that calls start on the stored player.
     */
    public final void playMp3(String path) {
        if (!OptionsMenu.musicOn) {
            return;
        }
        if (!OptionsMenu.fxOn) {
            return;
        }
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/mpeg");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(0);
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(2, "Playing wav failed");
        }
    }
    /**
     * Same sequence as playMp3 but with the audio/x-wav content type: the player is prepared but
     * not started.
     */
    public final void playWav(String path) {
        if (!OptionsMenu.musicOn) {
            return;
        }
        if (!OptionsMenu.fxOn) {
            return;
        }
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(0);
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(2, "Playing wav failed");
        }
    }
    /**
     * A loop count of -1 repeats the MIDI indefinitely, and the player starts at once. Only
     * musicOn gates it; fxOn is not checked.
     */
    public final void playMidiLoop(String path) {
        if (!OptionsMenu.musicOn) {
            return;
        }
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(-1);
            this.player.start();
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(2, "Playing mid failed");
        }
    }
    /**
     * Differs from playMidiLoop only in calling stopMusic first, so the previous player is closed
     * before the new one replaces the field.
     */
    public final void playMidiLoopUnchecked(String path) {
        if (!OptionsMenu.musicOn) {
            return;
        }
        stopMusic();
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(-1);
            this.player.start();
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(2, "Playing mid failed");
        }
    }
    /**
     * Does nothing when no player exists; exceptions from stop or close are swallowed.
     */
    public final void stopMusic() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.close();
                this.player = null;
            }
        } catch (Exception e) {
        }
    }
    /**
     * Clears the current menu screen and destroys the menu canvas. It then forces the loading
     * splash to paint with serviceRepaints before the GameCanvas is built from the given
     * connections. Unlike startNewGame, it neither starts the loop nor switches the display to the
     * scene.
     */
    public final void startGame(BtStream[] connections) {
        this.bonusMode = false;
        screenManager.setCurrentScreen(null);
        GameCanvas2.destroyInstance();
        // Kept in a static field, unlike the local splash of startNewGame, so it stays reachable
        // after this method returns.
        loadingCanvas = new SplashCanvas2(null, SplashCanvas2.fillColor, texts.lookup(OptionsMenu.language, "ID_GAME_LOADING"));
        Display.getDisplay(this).setCurrent(loadingCanvas);
        loadingCanvas.repaint();
        loadingCanvas.serviceRepaints();
        gameScene = new GameCanvas(connections);
    }
    /**
     * Builds a default scene with argument 17, but only when no scene exists yet.
     */
    public final void ensureGameScene() {
        if (gameScene == null) {
            gameScene = new GameCanvas(17);
        }
    }
    /**
     * Order: drop the menu, show and paint the splash, build the scene, request the countdown,
     * start the loop thread, show the scene, then stop the splash. Mode 3 always builds with
     * argument 0; any other mode uses the selected track.
     */
    public final void startNewGame() {
        this.bonusMode = false;
        screenManager.setCurrentScreen(null);
        GameCanvas2.destroyInstance();
        SplashCanvas2 canvas = new SplashCanvas2(null, SplashCanvas2.fillColor, texts.lookup(OptionsMenu.language, "ID_GAME_LOADING"));
        Display.getDisplay(this).setCurrent(canvas);
        canvas.repaint();
        canvas.serviceRepaints();
        if (GameModeMenu2.selectedMode == 3) {
            gameScene = new GameCanvas(0);
        } else {
            gameScene = new GameCanvas(TrackSelectMenu.selectedTrack);
        }
        gameScene.showCountdown();
        startGameLoop();
        Display.getDisplay(this).setCurrent(gameScene);
        canvas.stop();
    }
    /**
     * The clock is reset before running is set and the thread starts, so the first delta measured
     * in run() is near zero.
     */
    public final void startGameLoop() {
        this.lastTickTime = System.currentTimeMillis();
        this.accumulatedTime = 0L;
        this.running = true;
        new Thread(this).start();
    }
    /**
     * Builds the scene with argument -1 and calls showRace instead of showCountdown. Here the
     * splash is stopped before the scene is shown, the reverse of startNewGame.
     */
    public final void startBonusGame() {
        this.bonusMode = true;
        screenManager.setCurrentScreen(null);
        GameCanvas2.destroyInstance();
        SplashCanvas2 canvas = new SplashCanvas2(null, SplashCanvas2.fillColor, texts.lookup(OptionsMenu.language, "ID_GAME_LOADING"));
        Display.getDisplay(this).setCurrent(canvas);
        canvas.repaint();
        canvas.serviceRepaints();
        gameScene = new GameCanvas(-1);
        gameScene.showRace();
        startGameLoop();
        canvas.stop();
        Display.getDisplay(this).setCurrent(gameScene);
    }
    /**
     * Only clears the flag; the loop thread exits after finishing its current iteration, including
     * any sleep in progress.
     */
    public final void stopGameLoop() {
        this.running = false;
    }
    /**
     * The duration is in milliseconds, as Display.vibrate expects, and nothing happens when
     * vibration is turned off in the options.
     */
    public static final void vibrate2(int durationMs) {
        if (OptionsMenu.vibrationOn) {
            Display.getDisplay(instance).vibrate(durationMs);
        }
    }
    /**
     * Resets the game mode to 2, stops the loop and the music, and tears down any link. It then
     * rebuilds the menu canvas and MainMenu, lays the menu out and shows it full screen with its
     * own loop running.
     */
    public final void showMainMenu() {
        GameModeMenu2.selectedMode = 2;
        stopGameLoop();
        stopMusic();
        playMidiLoopUnchecked(mainMenuTrack);
        // The link is disconnected before it is released; link and connections are then both
        // nulled, so hasLink becomes false.
        if (this.link != null) {
            this.link.disconnect();
            this.link.release();
        }
        this.link = null;
        this.connections = null;
        GameCanvas2.createInstance();
        screenManager.setCanvas(GameCanvas2.getInstance());
        ListScreen menu = new MainMenu();
        screenManager.setCurrentScreen(menu);
        menu.onLayout();
        if (OptionsMenu.musicOn) {
            playMidiLoopUnchecked(mainMenuTrack);
        }
        Display.getDisplay(this).setCurrent(GameCanvas2.getInstance());
        GameCanvas2.getInstance().setFullScreenMode(true);
        GameCanvas2.getInstance().startLoop();
    }
    /**
     * The title and the language names are always looked up with language index 1, whatever
     * OptionsMenu.language holds. Their order in this array fixes each language's position in the
     * list.
     */
    public final void showLanguageMenu() {
        String[] languageIds = {
            "ID_LANGUAGE_POLISH",
            "ID_LANGUAGE_ENGLISH",
            "ID_LANGUAGE_FRENCH",
            "ID_LANGUAGE_GERMAN",
            "ID_LANGUAGE_ITALIAN",
            "ID_LANGUAGE_SPANISH",
            "ID_LANGUAGE_RUSSIAN",
            "ID_LANGUAGE_PORTUGUESE"
        };
        Vector languageNames = new Vector();
        for (int i = 0; i < languageIds.length; i++) {
            languageNames.addElement(texts.lookup(1, languageIds[i]));
        }
        Canvas canvas = new TextLoadScreen(texts.lookup(1, "GAME_TITLE"), languageNames, SplashCanvas2.fillColor, this);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.repaint();
        canvas.serviceRepaints();
    }
    /**
     * Unlike the language menu, the title and prompt here use the currently selected language.
     */
    public final void showSoundPrompt() {
        Canvas canvas = new SoundMenuItem(texts.lookup(OptionsMenu.language, "GAME_TITLE"), texts.lookup(OptionsMenu.language, "SPLASH_ENABLESOUND"), SplashCanvas2.fillColor, this);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.repaint();
        canvas.serviceRepaints();
    }
    /**
     * Runs on the splash thread of showSplashThenLoad. It starts the menu music, loads game
     * resources and reads the application properties. It then builds the menu canvas and MainMenu,
     * creates and loads bestResults, shows the menu and finally records the screen size.
     */
    public final void loadSettings() {
        playMidiLoop(mainMenuTrack);
        GameCanvas.loadResources();
        shopEnabled = getBooleanProperty("EnableShop", false);
        getStringProperty("ShopPrice", "+");
        getStringProperty("ShopPhoneNumber", "");
        getStringProperty("FullVersionNumber", "321");
        getStringProperty("FullVersionText", "355025");
        getBooleanProperty("EnableFlares", false);
        shadowsEnabled = getBooleanProperty("EnableShadows", false);
        smokesEnabled = getBooleanProperty("EnableSmokes", false);
        multilanguageEnabled = getBooleanProperty("EnableMultilanguage", true);
        softButton1Code = getIntProperty("SoftButton1_Code", -6);
        softButton2Code = getIntProperty("SoftButton2_Code", -7);
        GameCanvas2.createInstance();
        MainMenu menu = new MainMenu();
        screenManager.setCanvas(GameCanvas2.getInstance());
        screenManager.setCurrentScreen(menu);
        bestResults = new BestResultsMenu();
        bestResults.initState();
        bestResults.loadResults();
        Display.getDisplay(this).setCurrent(GameCanvas2.getInstance());
        GameCanvas2.getInstance().startLoop();
        // The canvas size is read only after the canvas has been made current; each chained
        // assignment gives screen and game size the same value.
        gameWidth = screenWidth = GameCanvas2.getInstance().getWidth();
        gameHeight = screenHeight = GameCanvas2.getInstance().getHeight();
        try {
            String supportsMixing = System.getProperty("supports.mixing");
            supportsMixing.compareTo("true");
        } catch (Exception e) {
        }
    }
    /**
     * On the first call, it loads fonts and options. A stored language of -1 means none has been
     * chosen yet, so English index 1 is used and firstRun is set. Texts then load in that language
     * and the splash appears. Later calls with the loop running unblock the scene and put a pause
     * menu on top. Both paths clear paused.
     */
    public final void startApp() {
        if (this.firstStart) {
            gameFont = BitmapFont.load("/gameFont.fte");
            textFont = BitmapFont.load(GameConfig.digitsPath);
            softButton1Code = getIntProperty("SoftButton1_Code", -6);
            softButton2Code = getIntProperty("SoftButton2_Code", -7);
            OptionsMenu.loadOptions();
            OptionsMenu.readConfiguration();
            if (OptionsMenu.language == -1) {
                OptionsMenu.language = 1;
                firstRun = true;
            }
            texts = StringTable.load("/gameTexts.EEE", OptionsMenu.language);
            Display.getDisplay(this).setCurrent(new SplashCanvas());
            this.firstStart = false;
        } else if (isRunning()) {
            getGameScene().unblock();
            getInstance().getScreenManager().setCurrentScreen(new PauseMenuScreen());
        }
        this.paused = false;
    }
    /**
     * Language 0 selects the Polish splash and any other value the English one. The background
     * thread polls every 100 ms for up to 5 s until the splash reports it has painted. It then
     * runs loadSettings off the UI thread, stops the splash and drops its logo reference.
     */
    public final void showSplashThenLoad() {
        String splashPath = OptionsMenu.language == 0 ? "/splashPL.png" : "/splashEN.png";
        final SplashCanvas2 splash = new SplashCanvas2(splashPath, SplashCanvas2.fillColor, texts.lookup(OptionsMenu.language, "ID_GAME_LOADING"));
        Display.getDisplay(this).setCurrent(splash);
        splash.repaint();
        new Thread() {
            // Copied from the enclosing method in the instance initializer, so run() works with
            // the same splash that was made current.
            private final SplashCanvas2 splashCanvas;
            private final Midlet midlet;
            {
                this.midlet = Midlet.this;
                this.splashCanvas = splash;
            }

            public final void run() {
                long startedAt = System.currentTimeMillis();
                // wait until the splash has been painted, at most 5 seconds
                while (!this.splashCanvas.painted && System.currentTimeMillis() - startedAt <= 5000L) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                }
                this.midlet.loadSettings();
                this.splashCanvas.stop();
                this.splashCanvas.logo = null;
            }
        }.start();
    }
    /**
     * Returns true only for the exact string "true": "TRUE" gives false. A missing key makes
     * getAppProperty return null, and the resulting exception yields the default. Example: no
     * EnableMultilanguage entry gives true.
     */
    public final boolean getBooleanProperty(String key, boolean defaultValue) {
        try {
            return this.getAppProperty(key).compareTo("true") == 0;
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * A missing or unparsable value yields the default; for example, an absent SoftButton1_Code
     * gives -6, and "abc" also gives -6.
     */
    public final int getIntProperty(String key, int defaultValue) {
        try {
            return Integer.parseInt(this.getAppProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * A missing key returns defaultValue rather than null.
     */
    public final String getStringProperty(String key, String defaultValue) {
        try {
            String value = this.getAppProperty(key);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * Prints only when level shares a bit with 31, that is, bits 0 to 4: level 2 prints, while 0
     * or 32 do not.
     */
    public static final void logMessage(int level, String text) {
        if ((level & 31) != 0) {
            System.out.println(System.currentTimeMillis() + ": " + text);
        }
    }
    /**
     * Only sets the flag; run() sees it on its next iteration and stops accumulating time.
     */
    public final void pauseApp() {
        this.paused = true;
    }
    /**
     * Persists the options and best results, then destroys the menu canvas; the unconditional flag
     * is not consulted.
     */
    public final void destroyApp(boolean unconditional) {
        OptionsMenu.writeConfiguration();
        bestResults.saveResults();
        GameCanvas2.destroyInstance();
    }
    /**
     * After this, instance is null, so getInstance and the static helpers that use it no longer
     * have a MIDlet.
     */
    public static final void exitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    public static final void runGc() {
        Runtime.getRuntime().gc();
    }
    /**
     * Each pass measures the wall-clock delta and takes one of three branches: paused or hidden,
     * blocked by a menu, or live simulation.
     */
    public final void run() {
        long lastSyncAt = 0L;
        long lastRepaintAt = 0L;
        while (this.running) {
            if (gameScene != null) {
                long now = System.currentTimeMillis();
                long delta = now - this.lastTickTime;
                this.accumulatedTime += delta;
                this.lastTickTime = now;
                boolean updated = false;
                try {
                    // Time spent paused or with the scene hidden is thrown away, so resuming does
                    // not replay it as one large step.
                    if (this.paused || !gameScene.isShown()) {
                        this.lastTickTime = System.currentTimeMillis();
                        this.accumulatedTime = 0L;
                    } else if (gameScene.isBlocked()) {
                        this.lastTickTime = System.currentTimeMillis();
                        this.accumulatedTime = 0L;
                        getInstance().getScreenManager().update(delta);
                        gameScene.repaint();
                        gameScene.serviceRepaints();
                    } else {
                        // With a link, once RacingCar.elapsedTime passes 1000 ms, one second is
                        // removed from the accumulated time. The thread then sleeps 1 s and the
                        // counter resets.
                        if (hasLink() && RacingCar.elapsedTime > 1000L) {
                            this.accumulatedTime -= 1000L;
                            Thread.sleep(1000L);
                            RacingCar.elapsedTime = 0L;
                        }
                        // Applies the global speed factor; for example, a factor of 1.0 leaves 400
                        // ms unchanged.
                        this.accumulatedTime = (long) (this.accumulatedTime * GameConfig.speedScale);
                        // advance the simulation in steps of at most 150 ms
                        while (this.accumulatedTime > 150L) {
                            this.accumulatedTime -= 150L;
                            // updated keeps only the result of the most recent tick.
                            updated = gameScene.tick(0.15f);
                        }
                        if (this.accumulatedTime > 0L) {
                            updated = gameScene.tick(this.accumulatedTime / 1000.0f);
                            this.accumulatedTime = 0L;
                        }
                        // The scene is repainted only when the last tick reports a change, after a
                        // pause of 20 ms with a link or 5 ms without one.
                        if (updated) {
                            if (hasLink()) {
                                Thread.sleep(20L);
                            } else {
                                Thread.sleep(5L);
                            }
                            gameScene.repaint();
                            gameScene.serviceRepaints();
                        }
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    static {
        new Vector();
        gameFont = null;
        textFont = null;
        texts = null;
        gameScene = null;
        // Created at class load, so the screen manager exists before startApp or loadSettings uses
        // it.
        screenManager = new ScreenManager();
        firstRun = false;
        mainMenuTrack = "/mainMenu.mid";
        // 21 entries in total, cycling through the same three MIDI files seven times.
        musicTracks = new String[]{
            "/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid",
            "/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid",
            "/antigravity.mid", "/breakneck.mid", "/skiJump.mid", "/antigravity.mid", "/breakneck.mid", "/skiJump.mid",
            "/antigravity.mid", "/breakneck.mid", "/skiJump.mid"
        };
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        softButton1Code = 0;
        softButton2Code = 0;
        loadingCanvas = null;
    }
}
