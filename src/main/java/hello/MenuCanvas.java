/*
 * Draws a full-screen yes/no prompt: a title, a message split on '+' into lines centred on the
 * screen, and the localized yes and no labels in the bottom corners. Touches in the left or right
 * quarter, and the two soft keys, map to the abstract onLeftAction and onRightAction that
 * subclasses supply.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MenuCanvas extends Canvas {
    private Vector lines = new Vector();
    private int backgroundColor;
    private String title;

    public MenuCanvas(String title, String message, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.title = title;
        setFullScreenMode(true);
        lines = GeometryUtil.splitString(message, "+");

        lines.size();
    }

    public final void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Anchor 17 is HCENTER | TOP.
        Widget2.drawString(g, title, getWidth() / 2, 0, 17, 0);

        int lineHeight = Midlet.gameFont.getLineHeight();

        // Centres the block of lines vertically; for example, 3 lines of 20 px on a 320 px screen
        // start at y 130.
        int yOffset = (getHeight() - lineHeight * lines.size()) / 2;

        for (int i = 0; i < lines.size(); ++i) {
            int x = 0;
            Widget2.drawString(g, (String)lines.elementAt(i), getWidth() / 2,
                x + i * lineHeight + 0 + yOffset, 17,
                Widget2.colorWhite);
        }

        g.setColor(0xffffff);
        g.setFont(Font.getDefaultFont());

        Widget2.drawString(g,
            Midlet.texts.lookup(OptionsMenu.language, "ID_YES"),
            GameConfig.dirX, getHeight() - GameConfig.dirY,
            Graphics.LEFT | Graphics.BOTTOM, 0);

        Widget2.drawString(g,
            Midlet.texts.lookup(OptionsMenu.language, "ID_NO"),
            getWidth() - GameConfig.dirX, getHeight() - GameConfig.dirY,
            Graphics.RIGHT | Graphics.BOTTOM, 0);
    }

    protected final void pointerPressed(int x, int y) {

        int thirdW = getWidth();
        getHeight();

        // Only the outer quarters respond: on a 240 px wide screen, x below 60 is left, x above
        // 180 is right, and taps in between do nothing.
        if (x < thirdW / 4) {
            onLeftAction();
        } else if (x > (3 * (thirdW / 4))) {
            onRightAction();
        }
    }

    protected final void keyReleased(int keyCode) {

        // Soft key 2 maps to the right action and soft key 1 to the left, on key release rather
        // than key press.
        if (Midlet.softButton2Code == keyCode) {
            onRightAction();
        } else if (Midlet.softButton1Code == keyCode) {
            onLeftAction();
        }
    }

    public abstract void onRightAction();

    public abstract void onLeftAction();
}
