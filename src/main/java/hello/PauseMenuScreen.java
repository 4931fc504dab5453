/*
 * Pause menu with three rows: row 0 closes the menu and resumes the game scene, row 1 replaces it
 * with OptionsMenu and row 2 with OptionsScreen. Fire reaches the selected row through onShow.
 */
package hello;

public final class PauseMenuScreen extends ListScreen {
	public PauseMenuScreen() {
		super.setShowTitle(true);
		super.x = GameConfig.layout2Left;
		super.y = GameConfig.layout2Middle;
		super.width = GameConfig.layout2Right;
		super.height = GameConfig.layout3Top;
		super.setText(Midlet.texts.lookup(OptionsMenu.language, "ID_PAUSE_MENU"));
		super.addText(Midlet.texts.lookup(OptionsMenu.language, "ID_MENU_RESUME"),
				Widget2.colorWhite);
		super.addText(Midlet.texts.lookup(OptionsMenu.language, "ID_OPTIONS"),
				Widget2.colorWhite);
		super.addText(Midlet.texts.lookup(OptionsMenu.language, "ID_MAIN_MENU"),
				Widget2.colorWhite);
		super.setTitles(
				Midlet.texts.lookup(OptionsMenu.language,
						"SOFT_BUTTON_SELECT"), Midlet.texts.lookup(
						OptionsMenu.language, "SOFT_BUTTON_EXIT"));
	}

	/**
	 * Labels are looked up again on each layout, so they follow the current value of
	 * OptionsMenu.language.
	 */
	protected final void onLayout() {
		super.setTitles(
				Midlet.texts.lookup(OptionsMenu.language,
						"SOFT_BUTTON_SELECT"), Midlet.texts.lookup(
						OptionsMenu.language, "SOFT_BUTTON_EXIT"));
	}

	public final void onItemChanged(int itemIndex, int value) {
	}

	public final void onItemSelected(int itemIndex) {
		switch (itemIndex) {
		default:
			break;
		case 0:
			onHide();
			break;
		case 2:
			Midlet.getInstance().getScreenManager()
					.setCurrentScreen(new OptionsScreen());
			break;
		case 1:
			Midlet.getInstance().getScreenManager()
					.setCurrentScreen(new OptionsMenu());
		}

		Midlet.releaseKeys();
	}

	protected final void onHide() {
		// The game scene is unblocked before the current screen is cleared, leaving the race
		// running with no menu.
		Midlet.getGameScene().unblock();
		Midlet.getInstance().getScreenManager().setCurrentScreen(null);
		Midlet.releaseKeys();
	}

	protected final void onShow() {
		onItemSelected(super.selectedRow);
	}
}
