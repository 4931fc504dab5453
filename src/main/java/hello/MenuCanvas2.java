/*
 * Abstract full-screen canvas that draws a title and a vertically centered list of strings,
 * marking the selected one with ">". Up and down keys move the selection and wrap at both ends.
 * Subclasses supply onBack, which the first soft key and taps on the left quarter of the screen
 * trigger. The second soft key and taps on the right quarter do nothing here.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MenuCanvas2 extends Canvas {

    protected Vector items = new Vector();
    /**
     * Starts at 1, so the second item is marked first; with a single item nothing is marked until
     * a key press wraps the index back to 0.
     */
    protected int selectedIndex = 1;
    private String title;
    private int backgroundColor;

    public MenuCanvas2(String title, Vector items, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.title = title;

        setFullScreenMode(true);
        // The caller's Vector replaces the default one by reference, so later changes to it show
        // up on the next repaint.
        this.items = items;
    }

    public final void paint(Graphics g) {

        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        int y = 0;

                    Widget2.drawString(g, title, getWidth() / 2, 0,
                               Graphics.TOP | Graphics.HCENTER,
                               0);
        int LINE_HEIGHT = Midlet.gameFont.getLineHeight();

        y += 0;

        // Centers the block of lines vertically; e.g. height 128, line height 16 and 4 items gives
        // (128 - 64) / 2 = 32 for the first line's top.
        int verticalOffset = (getHeight() - LINE_HEIGHT * items.size()) / 2;
        for (int i = 0; i < items.size(); i++) {
            Widget2.drawString(g,
                               Midlet.gameFont.mapString(i == selectedIndex ?
                    ">" : " ") +
                                       (String) items.elementAt(i),
                                       getWidth() / 2, 0 + i * LINE_HEIGHT + y +
                                       verticalOffset,
                                       Graphics.TOP |
                                       Graphics.HCENTER,
                                       Widget2.colorWhite);


        }
        g.setColor(0xFFFFFF);
        g.setFont(Font.getDefaultFont());
        Widget2.drawString(g, Midlet.gameFont.mapString(" >"), GameConfig.dirX, getHeight() - GameConfig.dirY,
                   Graphics.BOTTOM | Graphics.LEFT, 0);
    }


    public abstract void onBack();

    protected final void pointerPressed(int x, int y) {
        final int displayWidth = getWidth();
        if (x < displayWidth / 4) {
            onBack();
        } else if (x > 3 * (displayWidth / 4)) {
        }
    }

    protected final void keyReleased(int keyCode) {
        if (Midlet.softButton2Code == keyCode){
            return;
        }
        if (Midlet.softButton1Code == keyCode){
            onBack();
            return;
        }

        // Game actions map both keypad and arrow keys to UP and DOWN; any other action is ignored
        // without a repaint.
        int keyState = getGameAction(keyCode);
        if (Canvas.UP == keyState) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
            repaint();
        } else if (Canvas.DOWN == keyState) {
            selectedIndex++;
            if (selectedIndex >= items.size()) {
                selectedIndex = 0;
            }
            repaint();
        }
    }
}
