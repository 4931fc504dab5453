package hello;

import java.util.Vector;

public final class GameModeMenu extends MenuScreen {
	
	public static Vector items;
	
	public GameModeMenu() {
		setAutoLayout(true);
		leftX = GameConfig.layout5Left;
		middleX = GameConfig.layout5Middle;
		rightX = GameConfig.layout5Right;
		topY = GameConfig.layout6Top;
		setTitle(Midlet.texts.lookup(OptionsMenu.language, "ID_SELECT_GAME_MODE"));
		addItem(Midlet.texts.lookup(OptionsMenu.language, "BLUETOOTH_MODE_SERVER"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "BLUETOOTH_MODE_CLIENT"), Widget2.colorWhite);
		setSoftButtons(
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"),
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK")
		);
	}
	
	public final void onSelect(int action, int index) {
	}
	
	public final void onCommand(int index) {
		switch (index) {
			case 0:
				Midlet.getInstance().getScreenManager().setActiveScreen(new TrackSelectMenu());
				break;
			case 1:
				Midlet.getInstance().getScreenManager().setActiveScreen(new BluetoothJoinScreen(false));
				break;
		}
	}
	
	protected final void onHide() {
		MenuScreen menu = new GameModeMenu2();
		Midlet.getInstance().getScreenManager().setActiveScreen(menu);
	}
	
	protected final void onShow() {
		returnTo(backScreen);
	}
}
