/*
 * Text helpers: abbreviate shortens a string to a given length, and drawLabels draws optional
 * labels at the bottom-left and bottom-right of the game area.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class TextUtil {

    public static final String abbreviate(String text, int lenght) {
        String result = text;
        if (result.length() > lenght) {
            result = result.trim();
            if (result.length() > lenght) {
                // For "John Smith" with length 6: "John S." has 7 characters, so "John S" is
                // returned. Trimming guarantees a character follows the space.
                int i = result.indexOf(" ");
                if (i == -1) {
                    return result.substring(0, lenght);
                }
                String tester = result.substring(0, i);
                String tester2 = tester + result.substring(i, i + 2) + ".";
                if (tester2.length() > lenght) {
                    tester2 = result.substring(0, lenght);
                }
                return tester2;
            }
        }
        return result;
    }

    public static final void drawLabels(Graphics g, String labelL, String labelR) {
        g.setClip(0, 0, Midlet.gameWidth, Midlet.gameHeight);
        g.setColor(Widget2.colorText);
        if (labelL != null) {
            // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
            Widget2.drawString(g, labelL, GameConfig.dirX, Midlet.gameHeight - GameConfig.dirY, 36, 0);
        }
        if (labelR != null) {
            Widget2.drawString(g, labelR, Midlet.gameWidth - GameConfig.dirX, Midlet.gameHeight - GameConfig.dirY, 40, 0);
        }
    }
}
