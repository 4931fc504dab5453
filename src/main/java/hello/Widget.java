package hello;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for UI widgets that can be enabled, shown and drawn.
 */
public abstract class Widget {

    protected boolean enabled = true;
    protected boolean visible = true;

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setEnabled(boolean val) {
        enabled = val;
    }

    public abstract void draw(Graphics g, int x, int y, int w, int h, int color);

}
