/*
 * Full-screen splash canvas that fills bgColor and then draws one of two layouts. With a logo, it
 * draws the logo centred and the message along the bottom edge; without one, it draws the shared
 * loading image with the message at mid-screen. The constructor starts a thread that repaints
 * every frameDelay milliseconds until stop clears running or a repaint throws.
 */
package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas2 extends Canvas
{
	static public int fillColor = 0xFF000020; 
	
	private int bgColor;
	
	private String message;
	
	private int frameDelay;
	
	public Image logo;
	
	public boolean painted = false;

	private RepaintThread repaintThread = null;

	/**
	 * Volatile so the repaint thread sees the change made by stop.
	 */
	private volatile boolean running = false;

	public SplashCanvas2(String logoPath, int bgColor, String message)
	{
		this.bgColor = bgColor;
		this.message = message;
		
		frameDelay=70;

		setFullScreenMode(true);
		
		try
		{
			// A missing or unreadable logo leaves logo null, which switches paint to the loading
			// layout.
			if(logoPath != null)
				logo = Image.createImage(logoPath);
		}
		catch(Exception ex)
		{
		}
		
		startThread();
	}
	
	private void startThread()
	{
		repaintThread = new RepaintThread(this);

		running = true;

		repaintThread.start();

	}
	
	public void stop()
	{
		//tell thread to stop
		if((repaintThread != null))
		{
			running = false;
		}

	}

	private class RepaintThread extends Thread
	{
		private final SplashCanvas2 t;
		private RepaintThread(SplashCanvas2 t)
		{
			this.t = t;
		}
		
		public void run()
		{
			while (t.running)
			{
				try
				{
					Thread.sleep(t.frameDelay);
					// serviceRepaints blocks until paint has run, so frames do not queue up.
					t.refresh();
				}
				catch (Exception ex)
				{
					t.running = false;
				}
			}
		}
	}

	public void paint(Graphics g)
	{
		int dx = getWidth() >> 1;
		int dy = getHeight();
				
		g.setColor(bgColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		if (logo != null)
		{
			// draw logo in center
			g.drawImage(logo, getWidth() /2, getHeight() /2, Graphics.HCENTER | Graphics.VCENTER);

			// and string at the bottom
			Widget2.drawString(g, message, dx, dy, Graphics.BOTTOM | Graphics.HCENTER, 0);
		}
		else
		{
			//draw loading
			g.drawImage(GameCanvas.loadingImage, getWidth() >> 1, getHeight() >>  1, Graphics.BOTTOM | Graphics.HCENTER);

			Widget2.drawString(g, message, getWidth() >> 1, getHeight() >>  1, Graphics.HCENTER, 0);
		}

		// Stays true once any frame has been drawn.
		painted = true;
	}

	final public void refresh()
	{
		repaint();
		
		super.serviceRepaints();
	}
}
