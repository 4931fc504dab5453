/*
 * Full-screen splash that shows each image in imagePaths on its matching background color, moving
 * to the next every three seconds by timer. Once the index passes the last image, the next paint
 * cancels the timer. It then opens the language menu on first run, or the sound prompt otherwise.
 * Nulling the timer makes that switch happen only once.
 */
package hello;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    private String[] imagePaths = {"/128x128_developed.png"};

    private int[] backgroundColors = {0xFFFFFF};

    public SplashCanvas() {
        setFullScreenMode(true);
        loadImage();
        timer = new Timer();

        // advance to the next splash image every three seconds
        timer.schedule(new TimerTask() {
            public final void run() {
                frameIndex++;
                repaint();
            }
        }, 3000, 3000);

    }

    protected final void paint(Graphics g) {
        // Copied to a local because the timer thread increments the field while paint may be
        // running.
        int frameIndex = this.frameIndex;
        if (frameIndex>=imagePaths.length){
            if (timer == null)
                return;
            timer.cancel();
            timer = null;
            if (Midlet.firstRun)
                Midlet.getInstance().showLanguageMenu();
            else
                Midlet.getInstance().showSoundPrompt();
            return;
        }
        g.setColor(backgroundColors[frameIndex]);
        g.fillRect(0, 0, getWidth(), getHeight());

        //lazy loading
        loadImage();
        g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.VCENTER |
                    Graphics.HCENTER);
    }

    private void loadImage() {
        try {
            // Load failures are ignored, leaving the previous image in place, or null on the first
            // frame.
            image = Image.createImage(imagePaths[frameIndex]);
        } catch (Exception e) {
        }
    }
    private Image image;

    private int frameIndex = 0;

    private Timer timer;
}
