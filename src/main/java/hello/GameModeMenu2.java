package hello;

public final class GameModeMenu2 extends MenuScreen
{
	public GameModeMenu2()
	{
		// probe for Bluetooth support; the result is not used
		try
		{
		       Class.forName("javax.bluetooth.LocalDevice");
		} catch (ClassNotFoundException e)
		{}
		
		addItem(Midlet.texts.lookup(OptionsMenu.language, "GAME_TYPE_COMPETITION"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "GAME_TYPE_CHAMPIONSHIPS"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "GAME_TYPE_TIMEATTACK"), Widget2.colorWhite);
		setSoftButtons(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));

		setFramed(true);
		leftX = GameConfig.layout8Left;
		middleX = GameConfig.layout8Middle;
		rightX = GameConfig.layout8Right;
		topY = GameConfig.layout9Top;

		setTitle(Midlet.texts.lookup(OptionsMenu.language, "ID_SELECT_GAME_MODE"));

		// reset the active link on entry
		Midlet.getInstance().setActiveScreen((BluetoothLink) null);
	}

	public final void onItemChanged(int itemIndex, int groupIndex)
	{}

	public static int selectedMode;
	
	public final void onItemSelected(int itemIndex)
	{
		switch (itemIndex)
		{
			case 0:
			{
				selectedMode = 2;

				ScreenManager manager = Midlet.getInstance().getScreenManager();
				manager.show(new TrackSelectMenu());
			}
			return;
			case 1:
			{
				selectedMode = 3;

				ScreenManager manager = Midlet.getInstance().getScreenManager();
				
				manager.show(new KartSelectScreen());
			}
			return;
			case 2:
			{
				selectedMode = 1;

				ScreenManager manager = Midlet.getInstance().getScreenManager();
				manager.show(new TrackSelectMenu());
			}
			break;
			default:
				break;
		}
	}

	protected final void onHide()
	{
		MenuScreen menuScreen = new MainMenu();
		Midlet.getInstance().getScreenManager().show(menuScreen);
		menuScreen.update();
	}

	protected final void onShow()
	{
		onItemSelected(selectedIndex);
	}
}
