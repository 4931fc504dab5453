package hello;

public final class AbortGameScreen extends TextPanel {
	public AbortGameScreen() {
		super(false);
		this.boxX = Layout.layout6Left;
		this.boxY = Layout.layout6Middle;
		this.boxWidth = Layout.layout6Right;
		this.boxHeight = Layout.layout7Top;
		super.update();
		super.setText2(Midlet.texts.lookup(OptionsMenu.language,
				"ABORT_GAME_TEXT"));
		super.setSoftButtons(Midlet.texts.lookup(OptionsMenu.language, "ID_YES"),
				Midlet.texts.lookup(OptionsMenu.language, "ID_NO"));
		super.setShowTitle(true);
		super.setText(Midlet.texts.lookup(OptionsMenu.language,
				"ABORT_GAME_HEADER"));
	}

	protected final void onHide() {
		Midlet.getInstance().getScreenManager().setActiveScreen(new MainMenu());
	}

	protected final void onShow() {
		Midlet.exitApp();
	}
}
