package hello;

public final class PauseMenuScreen extends MenuScreen {
	public PauseMenuScreen() {
		super.setShowTitle(true);
		super.boxX = Layout.layout2Left;
		super.boxY = Layout.layout2Middle;
		super.boxWidth = Layout.layout2Right;
		super.boxHeight = Layout.layout3Top;
		super.setText(Midlet.texts.lookup(OptionsMenu.language, "ID_PAUSE_MENU"));
		super.addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_MENU_RESUME"),
				Widget2.colorWhite);
		super.addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_OPTIONS"),
				Widget2.colorWhite);
		super.addItem(Midlet.texts.lookup(OptionsMenu.language, "ID_MAIN_MENU"),
				Widget2.colorWhite);
		super.setSoftButtons(
				Midlet.texts.lookup(OptionsMenu.language,
						"SOFT_BUTTON_SELECT"), Midlet.texts.lookup(
						OptionsMenu.language, "SOFT_BUTTON_EXIT"));
	}

	protected final void onLayout() {
		super.setSoftButtons(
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
					.setActiveScreen(new OptionsScreen());
			break;
		case 1:
			Midlet.getInstance().getScreenManager()
					.setActiveScreen(new OptionsMenu());
		}

		Midlet.resetFlags();
	}

	protected final void onHide() {
		Midlet.getGameScene().resume();
		Midlet.getInstance().getScreenManager().setActiveScreen((Widget2) null);
		Midlet.resetFlags();
	}

	protected final void onShow() {
		onItemSelected(super.selectedIndex);
	}
}
