/*
 * Holds the current Widget2 screen and routes frame updates, painting, keys and touches to it. Key
 * presses and releases are queued, then drained in arrival order during update after the screen
 * advances, so key handling runs on the update path. Pointer presses are dispatched at once,
 * chosen by screen region. setCanvas must come before screens are set or touched, since both read
 * the canvas.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScreenManager {
    private static final class KeyEvent {
        public int keyCode;
        public boolean released;

        KeyEvent(int keyCode, boolean released) {
            this.keyCode = keyCode;
            this.released = released;
        }
    }

    private Vector pendingEvents = new Vector();
    private Canvas canvas;

    private Widget2 currentScreen = null;

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public final Widget2 getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Each new screen gets the canvas and recomputes its layout through update; passing null
     * clears the screen and skips both steps.
     */
    public final void setCurrentScreen(Widget2 newScreen) {
        this.currentScreen = newScreen;
        if (this.currentScreen != null) {
            this.currentScreen.setCanvas(canvas);
            this.currentScreen.update();
        }
    }

    public final void paint(Graphics g) {
        if (currentScreen != null) {
            currentScreen.paintAll(g);
            // Titles are drawn after the content so they stay on top.
            currentScreen.drawTitles(g);
        }
    }


    public final void update(float timeSeconds) {
        if (currentScreen != null) {
            currentScreen.advance(timeSeconds);
            // Queued keys are drained only while a screen is set.
            processEvents();
        }
    }
    public final void enqueueKey(int keyCode, boolean released) {
        pendingEvents.addElement(new KeyEvent(keyCode, released));
    }
    public final void processEvents() {

        KeyEvent evt = null;
        // Removes from the head, so keys are handled first in, first out. currentScreen is read
        // again for each event, so when a handler switches screens the remaining keys go to the
        // new one. Released keys go to handleKeyDown. Soft key 1 presses call onShow and soft key
        // 2 presses call onHide. Any other press goes to handleKeyUp and then onTick with its game
        // action.
        while (pendingEvents.size() > 0) {
            evt = (KeyEvent) pendingEvents.elementAt(0);
            pendingEvents.removeElementAt(0);
            if (evt.released) {
                //keyUp
                currentScreen.handleKeyDown(evt.keyCode);
            } else if (evt.keyCode == Midlet.softButton1Code) {
                currentScreen.onShow();
            } else if (evt.keyCode == Midlet.softButton2Code) {
                currentScreen.onHide();
            } else {
                currentScreen.handleKeyUp(evt.keyCode);
                currentScreen.onTick(canvas.getGameAction(evt.keyCode));
            }
        }
    }
    public final void handlePointerPressed(int mouseX, int mousey) {
        final int displayWidth = canvas.getWidth();
        final int displayHeight = canvas.getHeight();

        final Widget2 screen;
        if ((screen = currentScreen) == null)
            return;

        // The bottom 32 pixels act as the soft-key strip, and taps in its middle half do nothing.
        // Taps above the screen act as UP and taps below it as DOWN. Inside it, the outer quarters
        // act as LEFT and RIGHT; e.g. at width 240 that means x below 60 or above 180.
        if (mousey > displayHeight - 32) {
            // touches on the bottom strip act as the soft buttons
            if (mouseX > 3 * (displayWidth / 4)) {
                screen.onHide();
                return;
            }
            if (mouseX < displayWidth / 4) {
                screen.onShow();
                return;
            }
        }
        else if (mousey < screen.y) {
                screen.handleKeyUp(canvas.getKeyCode(Canvas.UP));
                screen.onTick(Canvas.UP);
                // The action stays marked as held in Midlet until pointerReleased clears all keys.
                Midlet.setKeyPressed(Canvas.UP, true);
            return;

        } else if (mousey > screen.y + screen.height) {

                screen.handleKeyUp(canvas.getKeyCode(Canvas.DOWN));
                screen.onTick(Canvas.DOWN);
                Midlet.setKeyPressed(Canvas.DOWN, true);
            return;

        } else {
            if (mouseX < displayWidth / 4) {

                screen.handleKeyUp(canvas.getKeyCode(Canvas.LEFT));
                screen.onTick(Canvas.LEFT);
                Midlet.setKeyPressed(Canvas.LEFT, true);
            } else if (mouseX > 3 * (displayWidth / 4)) {

                screen.handleKeyUp(canvas.getKeyCode(Canvas.RIGHT));

                screen.onTick(Canvas.RIGHT);
                Midlet.setKeyPressed(Canvas.RIGHT, true);
            }
        }
    }
    public final void pointerReleased(int mouseX, int mouseY) {
        Midlet.releaseKeys();
    }
    protected final void keyPressed(int keyCode) {
        if (currentScreen != null) {
            // With no screen set, key presses and releases are dropped rather than queued.
            enqueueKey(keyCode, false);
        }
    }

    protected final void keyReleased(int keyCode) {
        if (currentScreen != null) {
            enqueueKey(keyCode, true);
        }
    }

}
