/*
 * Drives the game from a test in the same JVM. start() boots the headless emulator with a fresh
 * home directory and blocks until the midlet and its texts exist. The other helpers poll with
 * waitFor, or send key events to whichever canvas the Display shows. The navigation helpers chain
 * presses and waits in the order the screens appear. drive() moves the player's kart itself
 * instead of steering it. All state is the game's own static fields, read while the emulator's
 * threads change them, so every check is a poll with a deadline rather than a single read.
 */
package hello;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Starts hello.Midlet in MicroEmulator's headless phone, in this JVM, and presses its keys. */
final class Phone {
    /**
     * Raw key codes for the soft keys, which press(int) sends unchanged instead of looking them up
     * from a game action.
     */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private Phone() {
    }

    static void start() throws Exception {
        // Deleting the unique temp file and making a directory of the same name gives each run an
        // empty user.home; both properties are set before the emulator starts, so it sees them.
        File home = File.createTempFile("phone", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        // The system class loader means the midlet's classes are the test's own, so the static
        // fields the tests read are the ones the game writes.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "hello.Midlet"});
        waitFor(new Condition() {
            public boolean met() {
                return Midlet.getInstance() != null && Midlet.texts != null;
            }
        });
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        // A 20 second deadline, checked every 20 ms; the timeout message names the displayable
        // shown, which tells where navigation stopped.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; showing " + current());
            }
            Thread.sleep(20);
        }
    }

    static Displayable current() {
        return Display.getDisplay(Midlet.getInstance()).getCurrent();
    }

    /** A key press and release on the canvas that is shown, as the phone delivers them. */
    static void press(int keyCode) throws Exception {
        // Throws ClassCastException if the current displayable is not a Canvas; the two menu
        // canvases get only a release, and any other canvas gets nothing.
        Canvas canvas = (Canvas) current();
        if (canvas instanceof GameCanvas2) {
            ((GameCanvas2) canvas).keyPressed(keyCode);
            ((GameCanvas2) canvas).keyReleased(keyCode);
        } else if (canvas instanceof GameCanvas) {
            ((GameCanvas) canvas).keyPressed(keyCode);
            ((GameCanvas) canvas).keyReleased(keyCode);
        } else if (canvas instanceof MenuCanvas) {
            ((MenuCanvas) canvas).keyReleased(keyCode);
        } else if (canvas instanceof MenuCanvas2) {
            ((MenuCanvas2) canvas).keyReleased(keyCode);
        }
        // Gives the midlet's threads time to handle the key before the next press or check.
        Thread.sleep(150);
    }

    static int key(int gameAction) {
        // Key codes are looked up through the canvas shown at call time, so a canvas must be
        // current.
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    static void press(int gameAction, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // The key is looked up again for each press, since a press can change the canvas
            // shown.
            press(key(gameAction));
        }
    }

    static Widget2 screen() {
        return Midlet.screenManager.getCurrentScreen();
    }

    static void waitForScreen(final Class type) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return type.isInstance(screen());
            }
        });
    }

    static void waitForDisplay(final Class type) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return type.isInstance(current());
            }
        });
    }

    /** From the splash through the language menu and the sound prompt to the main menu. */
    static void toMainMenu(int languageDowns) throws Exception {
        waitForDisplay(TextLoadScreen.class);
        // languageDowns counts down-presses from the first language, so 0 keeps the first.
        press(Canvas.DOWN, languageDowns);
        press(SOFT_LEFT);
        waitForDisplay(SoundMenuItem.class);
        press(SOFT_LEFT);
        waitForDisplay(GameCanvas2.class);
        waitForScreen(MainMenu.class);
    }

    /**
     * A test driver: moves the player's kart along the centre line at 15 units a second
     * (a little faster than the AI karts) until the laps are done.
     */
    static void drive(int laps) throws Exception {
        Vehicle kart = Level.getPlayer();
        // Walks the centre line segment by segment: along is the distance into the segment that
        // starts at point from, and the indices wrap with % n, so the walk goes on past the last
        // point into the next lap.
        int n = RaceTrack.centerLine.size();
        int from = Level.trackData.graph.nearestCenterIndex(kart.position[0], kart.position[2]);
        float along = 0;
        long last = System.currentTimeMillis();
        long end = last + 60000L * laps;
        while (kart.lapCount < laps) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("lap " + kart.lapCount + " not done in time");
            }
            Thread.sleep(15);
            long now = System.currentTimeMillis();
            // At 15 units a second, a 15 ms sleep adds about 0.225; the product is divided as a
            // float, so short steps are not truncated to 0.
            along += 15 * (now - last) / 1000f;
            last = now;
            TrackPoint a = (TrackPoint) RaceTrack.centerLine.elementAt(from % n);
            TrackPoint b = (TrackPoint) RaceTrack.centerLine.elementAt((from + 1) % n);
            float dx = b.position[0] - a.position[0];
            float dz = b.position[2] - a.position[2];
            float len = (float) Math.sqrt(dx * dx + dz * dz);
            // Overshoot carries into the next segment, and the loop repeats without sleeping until
            // along fits inside a segment.
            if (along > len) {
                along -= len;
                from++;
                continue;
            }
            kart.setPosition(a.position[0] + dx * along / len, 0, a.position[2] + dz * along / len);
            // The heading points along the segment, with y fixed at 0; a segment running toward -x
            // gives atan2(0, 1) = 0 degrees.
            kart.heading = (float) Math.toDegrees(Math.atan2(-dz, -dx));
        }
    }

    /** From the main menu to the Bluetooth host / join menu. */
    static void toMultiplayer() throws Exception {
        press(key(Canvas.FIRE));
        waitForScreen(GameModeMenu2.class);
        press(Canvas.DOWN, 3);
        press(key(Canvas.FIRE));
        waitForScreen(GameModeMenu.class);
    }

    /** Pause, main menu, yes: the race is left for the main menu. */
    static void abortRace() throws Exception {
        press(SOFT_RIGHT);
        waitForScreen(PauseMenuScreen.class);
        press(Canvas.DOWN, 2);
        press(SOFT_LEFT);
        waitForScreen(OptionsScreen.class);
        press(SOFT_LEFT);
        waitForDisplay(GameCanvas2.class);
        waitForScreen(MainMenu.class);
    }

    static Object field(Object owner, String name) throws Exception {
        // Finds only fields declared on the owner's exact class, so an inherited field throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
