package hello;

public final class MainMenu extends MenuScreen
{
	int startIndex;
	int exitIndex;
	int optionsIndex;
	int helpIndex;
	int creditsIndex;
	int bestResultsIndex;
	int infoIndex;
	int base = 0;

	public MainMenu()
	{
		setFramed(true);
		leftX = GameConfig.layout4Left;
		middleX = GameConfig.layout4Middle;
		rightX = GameConfig.layout4Right;
		topY = GameConfig.layout5Top;

		setTitle(Midlet.texts.lookup(OptionsMenu.language, "ID_MAIN_MENU"));
		addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_START"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_BEST_RESULTS"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_OPTIONS"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_HELP"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_CREDITS"), Widget2.colorWhite);
		addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_QUIT"), Widget2.colorWhite);
		setSoftButtons(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_EXIT"));

		startIndex = 0;
		exitIndex = base == 0 ? -1 : 1;//no exit item if base is zero
		optionsIndex = 1 + base;
		helpIndex = 2 + base;
		bestResultsIndex = 3 + base;
		creditsIndex = 4 + base;
		infoIndex = 5 + base;
	}

	protected final void onLayout()
	{
		setSoftButtons(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_EXIT"));
	}

	public final void onItemChanged(int itemIndex, int groupIndex)
	{}

	public final void onItemSelected(int itemIndex)
	{
		if (itemIndex == startIndex)
		{
			GameModeMenu2 gameModeMenu = new GameModeMenu2();
			Midlet.getInstance().getScreenManager().show(gameModeMenu);
		}
		else
		if (itemIndex == exitIndex)
		{
			 Midlet.getInstance().startBonusGame();
		}
		else if (itemIndex == optionsIndex)
		{
			ScreenManager manager = Midlet.getInstance().getScreenManager();
			manager.show(Midlet.gameState);
			Midlet.gameState.activate();
		}
		else if (itemIndex == helpIndex)
		{
			OptionsMenu optionsMenu = new OptionsMenu();
			Midlet.getInstance().getScreenManager().show(optionsMenu);
		}
		else if (itemIndex == bestResultsIndex)
		{
			ScreenManager manager = Midlet.getInstance().getScreenManager();
			manager.show(new HelpMenu());
		}
		else if (itemIndex == creditsIndex)
		{
			TextPanel storyScreen = new TextPanel(false, this);
			storyScreen.setSoftButtons("", Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));
			storyScreen.setTitle(Midlet.texts.lookup(OptionsMenu.language, "ID_AUTHORS"));
			storyScreen.setFramed(true);

			storyScreen.setTextColumns(GameConfig.layout1Left, GameConfig.layout1Middle);
			storyScreen.setRightEdge(GameConfig.layout1Right);
			storyScreen.setTopEdge(GameConfig.layout2Top);
			storyScreen.update();

			storyScreen.setTextLines(Midlet.texts.lookup(OptionsMenu.language, "ID_CREDITS_TEXT"), "+");
			
			Midlet.getInstance().getScreenManager().show(storyScreen);
		}
		else if (itemIndex == infoIndex)
		{
			AbortGameScreen abortGameScreen = new AbortGameScreen();
			Midlet.getInstance().getScreenManager().show(abortGameScreen);
		}
	}

  protected final void onHide()
  {
	  AbortGameScreen abortGameScreen = new AbortGameScreen();
	Midlet.getInstance().getScreenManager().show(abortGameScreen);
  }

    protected void onShow()
    {
    	onItemSelected(selectedIndex);
    }
}
