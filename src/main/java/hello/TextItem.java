/*
 * A widget holding one string and drawing it top-aligned at y through Widget2.drawString, either
 * centered or left-aligned.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends Widget {
    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    public final void draw(Graphics g, int x, int y, int width,
                           int height, int alignMode) {
        // Mode 1 centers on x + width / 2, so x 10 and width 100 center on 60; any other mode
        // left-aligns at x.
        if (alignMode == 1) {
            Widget2.drawString(g, text, x + width / 2, y, Graphics.TOP |
                                       Graphics.HCENTER,
                                       0);
        } else {
            Widget2.drawString(g, text, x, y, Graphics.TOP |
                                       Graphics.LEFT, 0);
        }
    }
}
