/*
 * Builds a two-row list for choosing the Bluetooth server or client mode, with a localized title,
 * rows and soft-button labels, and sends the chosen row to its next screen.
 */
package hello;

import java.util.Vector;

public final class GameModeMenu extends ListScreen {
	
	public static Vector items;
	
	public GameModeMenu() {
		setShowTitle(true);
		x = GameConfig.layout5Left;
		y = GameConfig.layout5Middle;
		width = GameConfig.layout5Right;
		height = GameConfig.layout6Top;
		setText(Midlet.texts.lookup(OptionsMenu.language, "ID_SELECT_GAME_MODE"));
		addText(Midlet.texts.lookup(OptionsMenu.language, "BLUETOOTH_MODE_SERVER"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "BLUETOOTH_MODE_CLIENT"), Widget2.colorWhite);
		setTitles(
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"),
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK")
		);
	}
	
	public final void onItemChanged(int action, int index) {
	}
	
	public final void onItemSelected(int index) {
		// Row numbers follow the addText order: row 0 (server) opens track selection, row 1
		// (client) opens the join screen, and any other index does nothing.
		switch (index) {
			case 0:
				Midlet.getInstance().getScreenManager().setCurrentScreen(new TrackSelectMenu());
				break;
			case 1:
				Midlet.getInstance().getScreenManager().setCurrentScreen(new BluetoothJoinScreen(false));
				break;
		}
	}
	
	/**
	 * Hiding this menu makes GameModeMenu2 the current screen.
	 */
	protected final void onHide() {
		ListScreen menu = new GameModeMenu2();
		Midlet.getInstance().getScreenManager().setCurrentScreen(menu);
	}
	
	/**
	 * Showing re-runs the selection for selectedRow, so the screen moves straight on to that row's
	 * target.
	 */
	protected final void onShow() {
		onItemSelected(selectedRow);
	}
}
