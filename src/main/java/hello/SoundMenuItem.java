/*
 * Menu entry whose left action turns music on and right action turns it off; each then calls
 * showSplashThenLoad on the stored Midlet.
 */
package hello;

public final class SoundMenuItem extends MenuCanvas {
	
	/**
	 * Static, so every instance uses the Midlet from the latest construction.
	 */
	private static Midlet midlet = null;
	
	public SoundMenuItem(String title, String value, int index, Midlet midlet) {
		super(title, value, index);
		SoundMenuItem.midlet = midlet;
	}
	
	public final void onRightAction() {
		OptionsMenu.musicOn = false;
		applyChange();
	}
	
	public final void onLeftAction() {
		OptionsMenu.musicOn = true;
		applyChange();
	}
	
	private final void applyChange() {
		SoundMenuItem.midlet.showSplashThenLoad();
	}
}
