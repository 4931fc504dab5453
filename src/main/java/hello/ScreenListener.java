/*
 * Callbacks for a screen: start and stop, per-frame update and paint, key input and event
 * delivery.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public interface ScreenListener {
    public void onStart();

    public void onStop();

    public void update(float timeSeconds);

    public void paint(Graphics g);

    public void onKey(int keyCode);

    public void onEvent(Saveable o);
}
