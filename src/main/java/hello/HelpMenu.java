/*
 * Builds a help list with four topics and, on selection, opens a TextPanel showing that topic's
 * text. Leaving the list returns to a new MainMenu when isRunning reports false, or otherwise to a
 * new PauseMenuScreen. Every string comes from Midlet.texts for the current OptionsMenu.language.
 */
package hello;

public final class HelpMenu extends ListScreen {
    public HelpMenu(){
        addText(Midlet.texts.lookup(OptionsMenu.language, "HELP_MENU_CONTROLS"), Widget2.colorWhite);
        addText(Midlet.texts.lookup(OptionsMenu.language, "HELP_MENU_QUICK_RALLY"), Widget2.colorWhite);
        addText(Midlet.texts.lookup(OptionsMenu.language, "HELP_MENU_CHAMPIONSHIPS"), Widget2.colorWhite);
        addText(Midlet.texts.lookup(OptionsMenu.language, "HELP_MENU_TIME_ATTACK"), Widget2.colorWhite);

                       setTitles(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"),
                       Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));
        setShowTitle(true);

        // Position and size come from GameConfig layout fields; height uses layout9Top.
        x = GameConfig.layout8Left;
        y = GameConfig.layout8Middle;
        width = GameConfig.layout8Right;
        height = GameConfig.layout9Top;

        setText(Midlet.texts.lookup(OptionsMenu.language, "ID_SELECT_HELP_MENU"));
       }

    /**
     * Moving the highlight needs no action.
     */
    public final void onItemChanged(int oldIndex, int newIndex){
    }

    /**
     * Maps the row to a help text key; any index outside 0 to 4 leaves title empty, so the panel
     * gets an empty string.
     */
    public final void onItemSelected(int selectedRow){
        TextPanel helpText = new TextPanel(true, this);
        String title = "";
        switch (selectedRow){
        case 0:
            title = Midlet.texts.lookup(OptionsMenu.language, "HELP_CONTROLS");
            break;
        case 1:
            title = Midlet.texts.lookup(OptionsMenu.language, "HELP_QUICK_RALLY");
            break;
        case 2:
            title = Midlet.texts.lookup(OptionsMenu.language, "HELP_CHAMPIONSHIPS");
            break;
        case 3:
            title = Midlet.texts.lookup(OptionsMenu.language, "HELP_TIME_ATTACK");
            break;
        case 4:
            title = Midlet.texts.lookup(OptionsMenu.language, "HELP_MULTIPLAYER");
            break;
        }

        // The first title is empty, unlike the select/back pair the list itself uses.
        helpText.setTitles("", Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));
        helpText.setPosition(GameConfig.startIndex, GameConfig.centerX);
        helpText.setWidth(GameConfig.screenWidth);
        helpText.setHeight(GameConfig.layout1Top);
        helpText.update();
        // The text is set after update, with "+" passed as the second argument.
        helpText.setTextLines(title, "+");

        Midlet.getInstance().getScreenManager().setCurrentScreen(helpText);
    }

    protected final void onHide() {
        // The new MainMenu is made current and then updated; the pause screen is made current
        // without an update call.
        if (!Midlet.getInstance().isRunning()){
            ListScreen mainMenu = new MainMenu();
            Midlet.getInstance().getScreenManager().setCurrentScreen(mainMenu);
            mainMenu.update();
        } else
            Midlet.getInstance().getScreenManager().setCurrentScreen(new
                    PauseMenuScreen());
    }

    /**
     * Showing the menu immediately reopens the help text for the current selectedRow.
     */
    protected final void onShow(){
        onItemSelected(selectedRow);
    }

}
