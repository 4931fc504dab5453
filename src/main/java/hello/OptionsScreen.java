/*
 * Yes/no dialog that asks before a race is aborted, with its texts looked up for the current
 * language. onHide, which the pause test reaches with the right soft key, returns to the pause
 * menu. onShow leaves for the main menu.
 */
package hello;

public final class OptionsScreen extends TextPanel {
    public OptionsScreen() {
        super(false);
        this.x            = GameConfig.layout6Left;
        this.y            = GameConfig.layout6Middle;
        this.width        = GameConfig.layout6Right;
        this.height       = GameConfig.layout7Top;
        this.update();
        this.setText2(Midlet.texts.lookup(
                    OptionsMenu.language,
                    "ABORT_GAME_TEXT"));
        this.setTitles(Midlet.texts.lookup(
                    OptionsMenu.language,
                    "ID_YES"),
                Midlet.texts.lookup(OptionsMenu.language, "ID_NO"));
        this.setShowTitle(true);
        this.setText(Midlet.texts.lookup(OptionsMenu.language,
                "ABORT_GAME_HEADER"));
    }

    protected final void onHide() {
        Midlet.getInstance().getScreenManager().setCurrentScreen(new PauseMenuScreen());
    }

    protected final void onShow() {
        // Mode 3 is the championship; saving here is what leaves the single GameState record that
        // ChampionshipTest's abort test counts.
        if (GameModeMenu2.selectedMode == 3) {
            Midlet.getGameScene().saveLevel();
        }

        Midlet.getInstance().getScreenManager().setCurrentScreen(null);
        Midlet.getInstance().showMainMenu();
    }
}
