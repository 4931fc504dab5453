/*
 * A confirmation panel that asks whether to abort the game, with localized header, body and yes/no
 * titles. Hiding it opens a new main menu, while showing it exits the application.
 */
package hello;

public final class AbortGameScreen extends TextPanel {
	public AbortGameScreen() {
		super(false);
		this.x = GameConfig.layout6Left;
		this.y = GameConfig.layout6Middle;
		this.width = GameConfig.layout6Right;
		this.height = GameConfig.layout7Top;
		super.update();
		super.setText2(Midlet.texts.lookup(OptionsMenu.language,
				"ABORT_GAME_TEXT"));
		super.setTitles(Midlet.texts.lookup(OptionsMenu.language, "ID_YES"),
				Midlet.texts.lookup(OptionsMenu.language, "ID_NO"));
		super.setShowTitle(true);
		super.setText(Midlet.texts.lookup(OptionsMenu.language,
				"ABORT_GAME_HEADER"));
	}

	protected final void onHide() {
		// Builds a fresh MainMenu each time instead of returning to an earlier instance.
		Midlet.getInstance().getScreenManager().setCurrentScreen(new MainMenu());
	}

	protected final void onShow() {
		Midlet.exitApp();
	}
}
