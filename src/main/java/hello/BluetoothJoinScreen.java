/*
 * Shows a status panel while joining a Bluetooth game. The constructor installs a new link on the
 * Midlet and has it accept a connection, with this screen as the callback. On success the streams
 * are stored on the Midlet and the game starts. A null result, or hiding the screen, releases and
 * clears the link and returns to the main menu.
 */
package hello;

public final class BluetoothJoinScreen extends
        TextPanel implements Callback{

    public void onFailed(int result) {
        setText2(Midlet.texts.lookup(OptionsMenu.language, "BLUETOOTH_UNAVAILABLE"));
    }

    public BluetoothJoinScreen(boolean scrollable) {

        super(scrollable);

        x = GameConfig.layout6Left;
        y = GameConfig.layout6Middle;
        width = GameConfig.layout6Right;
        height = GameConfig.layout7Top;
        update();
        setText2(
                Midlet.texts.lookup(OptionsMenu.language,
                                            "BLUETOOTH_JOINING_GAME"));

        setTitles("", Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));
        Midlet.getInstance().setLink(new BluetoothLink(
                "7B801165D7A711DB9705005056C00008",
                false));

        setShowTitle(true);

            setText(Midlet.texts.lookup(OptionsMenu.language, "ID_JOIN_GAME_SCREEN"));
        // Runs after setLink so that it acts on the link created just above.
        Midlet.getInstance().getLink().acceptConnection(this);
    }

    protected final void onHide() {
        Midlet.getInstance().getLink().release();
        Midlet.getInstance().setLink(null);
        Midlet.getInstance().getScreenManager().setCurrentScreen(new MainMenu());
    }

    public final void onConnected(BtStream[] handles) {
        if (handles == null){
                onHide();
                return;
        } else{
        Midlet.getInstance().connections = handles;
        Midlet.getInstance().startGame(handles);
    }
        }
}
