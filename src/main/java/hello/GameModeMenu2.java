/*
 * Offers the game-type choices and records the chosen one in the static selectedMode, which the
 * next screens read. A Bluetooth class probe decides whether a fourth, multiplayer row exists.
 * Each row maps to a mode code and a follow-up screen, and backing out returns to MainMenu.
 */
package hello;

public final class GameModeMenu2 extends ListScreen
{
	public GameModeMenu2()
	{
		// probe for Bluetooth support; with it the multiplayer duel is offered
		boolean bluetooth = false;
		try
		{
		       // Class.forName throws ClassNotFoundException when the Bluetooth API is absent,
		       // which leaves the flag false and the multiplayer row out.
		       Class.forName("javax.bluetooth.LocalDevice");
		       bluetooth = true;
		} catch (ClassNotFoundException e)
		{}
		
		addText(Midlet.texts.lookup(OptionsMenu.language, "GAME_TYPE_COMPETITION"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "GAME_TYPE_CHAMPIONSHIPS"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "GAME_TYPE_TIMEATTACK"), Widget2.colorWhite);
		if (bluetooth)
			addText(Midlet.texts.lookup(OptionsMenu.language, "GAME_TYPE_MULTIPLAYER"), Widget2.colorWhite);
		setTitles(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));

		setShowTitle(true);
		x = GameConfig.layout8Left;
		y = GameConfig.layout8Middle;
		width = GameConfig.layout8Right;
		height = GameConfig.layout9Top;

		setText(Midlet.texts.lookup(OptionsMenu.language, "ID_SELECT_GAME_MODE"));

		// reset the active link on entry
		Midlet.getInstance().setLink(null);
	}

	public final void onItemChanged(int itemIndex, int groupIndex)
	{}

	/**
	 * Mode codes by row: row 0 gives 2, row 1 gives 3, row 2 gives 1 and row 3 gives 4.
	 * TrackSelectMenu checks for 4.
	 */
	public static int selectedMode;
	
	public final void onItemSelected(int itemIndex)
	{
		switch (itemIndex)
		{
			case 0:
			{
				selectedMode = 2;

				ScreenManager manager = Midlet.getInstance().getScreenManager();
				manager.setCurrentScreen(new TrackSelectMenu());
			}
			return;
			case 1:
			{
				selectedMode = 3;

				ScreenManager manager = Midlet.getInstance().getScreenManager();
				
				manager.setCurrentScreen(new KartSelectScreen());
			}
			return;
			case 2:
			{
				selectedMode = 1;

				ScreenManager manager = Midlet.getInstance().getScreenManager();
				manager.setCurrentScreen(new TrackSelectMenu());
			}
			break;
			case 3:
			{
				selectedMode = 4;

				ScreenManager manager = Midlet.getInstance().getScreenManager();
				manager.setCurrentScreen(new GameModeMenu());
			}
			break;
			default:
				break;
		}
	}

	protected final void onHide()
	{
		ListScreen menuScreen = new MainMenu();
		Midlet.getInstance().getScreenManager().setCurrentScreen(menuScreen);
		menuScreen.update();
	}

	protected final void onShow()
	{
		// Re-runs the action for the highlighted row, the same as selecting it.
		onItemSelected(selectedRow);
	}
}
