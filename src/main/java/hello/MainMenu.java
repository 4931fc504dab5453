/*
 * Builds the main menu's six rows and sends each selected row to its screen by comparing it
 * against the stored row indices. The indices are offsets from base, so rows can shift without
 * editing the dispatch chain. Backing out opens the quit confirmation screen.
 */
package hello;

public final class MainMenu extends ListScreen
{
	int startIndex;
	int exitIndex;
	int bestResultsIndex;
	int optionsIndex;
	int creditsIndex;
	int helpIndex;
	int quitIndex;
	/**
	 * Field initializers run before the constructor body, so base is already 0 when the indices
	 * are computed.
	 */
	int base = 0;

	public MainMenu()
	{
		setShowTitle(true);
		x = GameConfig.layout4Left;
		y = GameConfig.layout4Middle;
		width = GameConfig.layout4Right;
		height = GameConfig.layout5Top;

		setText(Midlet.texts.lookup(OptionsMenu.language, "ID_MAIN_MENU"));
		addText(Midlet.texts.lookup(OptionsMenu.language, "ID_START"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "ID_BEST_RESULTS"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "ID_OPTIONS"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "ID_HELP"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "ID_CREDITS"), Widget2.colorWhite);
		addText(Midlet.texts.lookup(OptionsMenu.language, "ID_QUIT"), Widget2.colorWhite);
		setTitles(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_EXIT"));

		startIndex = 0;
		// With base 0 this is -1, which no row index matches, so the startBonusGame branch is
		// never reached while the rows keep positions 0 to 5.
		exitIndex = base == 0 ? -1 : 1;//no exit item if base is zero
		bestResultsIndex = 1 + base;
		optionsIndex = 2 + base;
		helpIndex = 3 + base;
		creditsIndex = 4 + base;
		quitIndex = 5 + base;
	}

	protected final void onLayout()
	{
		// Rebuilds the soft-button labels from the text table using the current
		// OptionsMenu.language.
		setTitles(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_EXIT"));
	}

	public final void onItemChanged(int itemIndex, int groupIndex)
	{}

	public final void onItemSelected(int itemIndex)
	{
		if (itemIndex == startIndex)
		{
			GameModeMenu2 gameModeMenu = new GameModeMenu2();
			Midlet.getInstance().getScreenManager().setCurrentScreen(gameModeMenu);
		}
		else
		if (itemIndex == exitIndex)
		{
			 Midlet.getInstance().startBonusGame();
		}
		else if (itemIndex == bestResultsIndex)
		{
			ScreenManager manager = Midlet.getInstance().getScreenManager();
			// The best-results screen is a shared instance, so it is laid out again each time it
			// is shown.
			manager.setCurrentScreen(Midlet.bestResults);
			Midlet.bestResults.onLayout();
		}
		else if (itemIndex == optionsIndex)
		{
			OptionsMenu optionsMenu = new OptionsMenu();
			Midlet.getInstance().getScreenManager().setCurrentScreen(optionsMenu);
		}
		else if (itemIndex == helpIndex)
		{
			ScreenManager manager = Midlet.getInstance().getScreenManager();
			manager.setCurrentScreen(new HelpMenu());
		}
		else if (itemIndex == creditsIndex)
		{
			// The panel is positioned, sized and updated before its lines are set from the credits
			// text, with "+" passed as the separator argument.
			TextPanel storyScreen = new TextPanel(false, this);
			storyScreen.setTitles("", Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));
			storyScreen.setText(Midlet.texts.lookup(OptionsMenu.language, "ID_AUTHORS"));
			storyScreen.setShowTitle(true);

			storyScreen.setPosition(GameConfig.layout1Left, GameConfig.layout1Middle);
			storyScreen.setWidth(GameConfig.layout1Right);
			storyScreen.setHeight(GameConfig.layout2Top);
			storyScreen.update();

			storyScreen.setTextLines(Midlet.texts.lookup(OptionsMenu.language, "ID_CREDITS_TEXT"), "+");
			
			Midlet.getInstance().getScreenManager().setCurrentScreen(storyScreen);
		}
		else if (itemIndex == quitIndex)
		{
			AbortGameScreen abortGameScreen = new AbortGameScreen();
			Midlet.getInstance().getScreenManager().setCurrentScreen(abortGameScreen);
		}
	}

  protected final void onHide()
  {
	  AbortGameScreen abortGameScreen = new AbortGameScreen();
	Midlet.getInstance().getScreenManager().setCurrentScreen(abortGameScreen);
  }

    protected void onShow()
    {
    	// Showing the menu runs the highlighted row's action, just like a selection.
    	onItemSelected(selectedRow);
    }
}
