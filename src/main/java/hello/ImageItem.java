/*
 * Widget that draws one image, horizontally centred at the top of its box when align is 1 and at
 * the top-left corner otherwise; a null image draws nothing.
 */
package hello;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Widget {
	
	private Image image;
	
	public ImageItem(Image img, boolean visible) {
		image = img;
		this.visible = visible;
	}
	
	public final void draw(Graphics g, int x, int y, int width, int height, int align) {
		if (image != null) {
			if (align == 1) {
				g.drawImage(image, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
