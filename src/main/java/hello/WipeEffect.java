/*
 * Draws the start lights and wipes them from red to green. For steps 1 to 4 the green image is
 * drawn whole and the red one is redrawn inside a clip at its left edge that narrows by a fifth
 * per step.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class WipeEffect {
	private static int wipeStep = 0;

	public static final void setWipeStep(int step) {
		wipeStep = step;
	}

	public static final void paint(Graphics context) {
		int hw = GameCanvas.greenLights.getWidth();
		int hh = GameCanvas.greenLights.getHeight();
		// Steps at or below 0 show red only; 5 and above show green only.
		if (wipeStep <= 0) {
			context.drawImage(GameCanvas.redLights, 64, 50, 17);
			return;
		}

		if (wipeStep >= 5) {
			context.drawImage(GameCanvas.greenLights, 64, 50, 17);
			return;
		}

		// Anchor 17 is HCENTER|TOP, so the image's left edge is at 64 - hw / 2; with hw 100, step
		// 1 keeps red over the left 80 pixels and step 4 over the left 20.
		if (wipeStep == 1) {
			context.drawImage(GameCanvas.greenLights, 64, 50, 17);
			context.setClip(64 - hw / 2, 50, hw / 5 * 4, hh);
			context.drawImage(GameCanvas.redLights, 64, 50, 17);
		} else if (wipeStep == 2) {
			context.drawImage(GameCanvas.greenLights, 64, 50, 17);
			context.setClip(64 - hw / 2, 50, hw / 5 * 3, hh);
			context.drawImage(GameCanvas.redLights, 64, 50, 17);
		} else if (wipeStep == 3) {
			context.drawImage(GameCanvas.greenLights, 64, 50, 17);
			context.setClip(64 - hw / 2, 50, hw / 5 * 2, hh);
			context.drawImage(GameCanvas.redLights, 64, 50, 17);
		} else if (wipeStep == 4) {
			context.drawImage(GameCanvas.greenLights, 64, 50, 17);
			context.setClip(64 - hw / 2, 50, hw / 5 * 1, hh);
			context.drawImage(GameCanvas.redLights, 64, 50, 17);
		}
	}
}
