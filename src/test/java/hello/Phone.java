package hello;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Starts hello.Midlet in MicroEmulator's headless phone, in this JVM, and presses its keys. */
final class Phone {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private Phone() {
    }

    static void start() throws Exception {
        File home = File.createTempFile("phone", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "hello.Midlet"});
        Thread screen = new Thread() {
            public void run() {
                paintLoop();
            }
        };
        screen.setDaemon(true);
        screen.start();
        waitFor(new Condition() {
            public boolean met() {
                return Midlet.getInstance() != null && Midlet.texts != null;
            }
        });
    }

    /** The headless phone draws nothing: this is its screen, painting what is shown. */
    private static void paintLoop() {
        Image screen = Image.createImage(176, 220);
        java.lang.reflect.Method paint;
        try {
            paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        while (true) {
            try {
                Thread.sleep(40);
                Displayable shown = Midlet.getInstance() == null ? null : current();
                if (shown instanceof Canvas) {
                    Graphics g = screen.getGraphics();
                    paint.invoke(shown, g);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(Condition condition) throws InterruptedException {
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
        Thread.sleep(150);
    }

    static int key(int gameAction) {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    static void press(int gameAction, int times) throws Exception {
        for (int i = 0; i < times; i++) {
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
        press(Canvas.DOWN, languageDowns);
        press(SOFT_LEFT);
        waitForDisplay(SoundMenuItem.class);
        press(SOFT_LEFT);
        waitForDisplay(GameCanvas2.class);
        waitForScreen(MainMenu.class);
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
