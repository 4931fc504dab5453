/*
 * Hosts a Bluetooth game. The constructor installs a server-side BluetoothLink, starts a device
 * inquiry and shows a searching message. onServicesFound replaces the list with the devices found,
 * by friendly name or by address when the name lookup fails, or with a no-clients message, and
 * sets matching soft-button titles. onShow either restarts the search when nothing was found or
 * keeps only the selected service and resolves it, and onConnected stores the connections and
 * starts a new game.
 */
package hello;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public final class HostGameScreen extends ListScreen implements Callback, InquiryListener {
    /**
     * Records from the last inquiry; null until onServicesFound runs.
     */
    Vector    services;
    /**
     * True while an inquiry is running; onShow does nothing during that time.
     */
    boolean searching = false;

    public final void onItemChanged(int oldRow,int newRow) {}

    public final void onItemSelected(int y) {}

    public final void onServicesFound(Vector services) {
        this.services                     = services;
        this.searching                    = false;
        this.clearColumns();
        for (int i = 0; i < services.size();
                ++i) {
            RemoteDevice remoteDevice =
                ((ServiceRecord) services
                        .elementAt(i))
                .getHostDevice();
            try {
                // getFriendlyName(true) asks the remote device itself and can throw IOException,
                // in which case the address is shown instead.
                this.addText(Midlet.gameFont
                        .mapString(remoteDevice
                            .getFriendlyName(true)),
                        Widget2.colorWhite);
            } catch (IOException ioexception) {
                this.addText(Midlet.gameFont
                        .mapString(remoteDevice.getBluetoothAddress()),
                        Widget2.colorWhite);
            }
        }

        if (services.size() == 0) {
            this.addText(Midlet.texts
                    .lookup(OptionsMenu.language,
                        "BLUETOOTH_NO_CLIENTS"),
                    Widget2.colorWhite);
            this.setTitles(Midlet.texts
                    .lookup(OptionsMenu.language,
                        "SOFT_BUTTON_REPEAT"),
                    Midlet.texts
                    .lookup(OptionsMenu.language,
                            "SOFT_BUTTON_BACK"));
        } else {
            this.setTitles(Midlet.texts
                    .lookup(OptionsMenu.language,
                        "SOFT_BUTTON_SELECT"),
                    Midlet.texts
                    .lookup(OptionsMenu.language,
                            "SOFT_BUTTON_BACK"));
        }
    }

    /**
     * On failure the list shows an unavailable message, and BACK comes before REPEAT in the title
     * order.
     */
    public final void onFailed(int error) {
        this.clearColumns();
        this.addText(Midlet.texts
                .lookup(OptionsMenu.language,
                    "BLUETOOTH_UNAVAILABLE_SERVER"),
                Widget2.colorWhite);
        this.setTitles(Midlet.texts
                .lookup(OptionsMenu.language,
                    "SOFT_BUTTON_BACK"),
                Midlet.texts
                .lookup(OptionsMenu.language,
                    "SOFT_BUTTON_REPEAT"));
    }

    /**
     * Connections are stored on the Midlet before startNewGame; GameCanvas.init reads this same
     * field.
     */
    public final void onConnected(BtStream[] connections) {
        Midlet.getInstance().connections = connections;
        Midlet.getInstance().startNewGame();
    }

    public HostGameScreen() {
        this.addText(Midlet.texts
                .lookup(OptionsMenu.language,
                    "BLUETOOTH_SEARCHING_CLIENTS"),
                Widget2.colorWhite);
        this.setTitles(null,
                Midlet.texts
                .lookup(OptionsMenu.language,
                        "SOFT_BUTTON_BACK"));
        this.setShowTitle(true);
        this.x                            = GameConfig.layout7Left;
        this.y                            = GameConfig.layout7Middle;
        this.width                        = GameConfig.layout7Right;
        this.height                       = GameConfig.layout8Top;
        this.setText(
                Midlet.texts
                .lookup(OptionsMenu.language,
                        "ID_HOST_GAME_SCREEN"));
        (Midlet.getInstance()).setLink(new BluetoothLink(
                    "7B801165D7A711DB9705005056C00008",
                    true));
        this.searching = true;
        (Midlet.getInstance()).getLink()
            .startInquiry(this);
    }

    protected final void onHide() {
        (Midlet.getInstance()).getLink()
            .disconnect();
        (Midlet.getInstance()).setLink(null);
        (Midlet.getInstance()).getScreenManager().setCurrentScreen(new MainMenu());
    }

    protected final void onShow() {
        // Acts only once an inquiry has finished.
        if (!this.searching) {
            if (this.services.size() == 0) {
                this.clearColumns();
                this.setTitles(
                        Midlet.texts
                        .lookup(OptionsMenu.language,
                                "SOFT_BUTTON_BACK"),
                        null);
                this.addText(
                        Midlet.texts
                        .lookup(OptionsMenu.language,
                            "BLUETOOTH_SEARCHING_CLIENTS"),
                        Widget2.colorWhite);
                this.searching = true;
                (Midlet.getInstance()).getLink()
                    .startInquiry(this);
            } else {
                // Turns GameCanvas network handling back on before the chosen device is resolved.
                GameCanvas.active = true;
                // The chosen record is kept alone in services, so only that device is resolved.
                ServiceRecord serviceRecord =
                    (ServiceRecord)
                    this.services.elementAt(this.selectedRow);
                this.services.removeAllElements();
                this.services.addElement(serviceRecord);
                (Midlet.getInstance()).getLink()
                    .resolveServices(this.services,
                            this);
            }
        }

    }
}
