/*
 * Runs a Bluetooth duel under BlueCove's emulator with three processes. One is a radio server, one
 * is a joining phone running DuelGuest in a second JVM, and the hosting phone runs in this JVM,
 * driven through Phone. The guest reports its state as lines starting with "GUEST ", which a
 * reader thread collects and waitForGuest polls for. One test races host against guest and checks
 * what each side shows. The other backs out of the host search before any phone joins.
 */
package hello;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The duel: BlueCove's emulated radio, the joining phone in a second JVM (a BlueCove stack is
 * one a JVM for the game's own threads) and the hosting phone in this one.
 */
public class BluetoothTest {
    private static Process radio;
    private static Process guest;
    private static final Vector guestSays = new Vector();

    private static Process java(String main, String port) throws Exception {
        // A JVM with this test's classpath, headless, with the emulator stack pointed at the RMI
        // registry on the given port.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                "-Dbluecove.emu.rmiRegistryPort=" + port, "-cp", System.getProperty("java.class.path"), main);
        // Merging stderr into stdout lets the single reader thread drain both, so the child never
        // blocks on a full pipe.
        pb.redirectErrorStream(true);
        return pb.start();
    }

    @BeforeClass
    public static void twoPhonesOnTheRadio() throws Exception {
        // Port 0 lets the system pick a free port; it is closed again at once so the emulator
        // server can bind it.
        ServerSocket free = new ServerSocket(0);
        String port = String.valueOf(free.getLocalPort());
        free.close();
        radio = java("com.intel.bluetooth.emu.EmuServer", port);
        // Gives the emulator server time to open its registry before either phone connects to it.
        Thread.sleep(2000);
        // The host in this JVM must use the same emulator and port as the guest, so these are set
        // before Phone.start.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        System.setProperty("bluecove.emu.rmiRegistryPort", port);
        guest = java("hello.DuelGuest", port);
        final BufferedReader out = new BufferedReader(new InputStreamReader(guest.getInputStream()));
        Thread reader = new Thread() {
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        System.out.println(line);
                        if (line.startsWith("GUEST ")) {
                            // Drops the six-character prefix: "GUEST waiting" is stored as
                            // "waiting".
                            guestSays.addElement(line.substring(6));
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        // Daemon so the reader does not keep the JVM running after the tests end.
        reader.setDaemon(true);
        reader.start();
        Phone.start();
        Phone.toMainMenu(0);
    }

    @AfterClass
    public static void off() {
        guest.destroy();
        radio.destroy();
    }

    private static String text(Object s) {
        return Midlet.gameFont.mapString((String) s);
    }

    static void waitForGuest(String line) throws InterruptedException {
        // Polls every 50 ms for at most 1200 tries, about 60 seconds, and fails with everything
        // the guest has said so far.
        for (int i = 0; !guestSays.contains(line); i++) {
            assertTrue("the joining phone did not say: " + line + "; it said " + guestSays, i < 1200);
            Thread.sleep(50);
        }
    }

    /** The host game screen once its search for phones has ended. */
    private static HostGameScreen searchedHostScreen() throws InterruptedException {
        Phone.waitForScreen(HostGameScreen.class);
        final HostGameScreen host = (HostGameScreen) Phone.screen();
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return !host.searching;
            }
        });
        return host;
    }

    @Test
    public void hostFindsTheJoiningPhoneAndBothRaceEachOther() throws Exception {
        // The guest must already be on its join screen, or the host's search could end without
        // finding it.
        waitForGuest("waiting");
        Phone.toMultiplayer();
        assertEquals(4, GameModeMenu2.selectedMode);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(TrackSelectMenu.class);
        Phone.press(Canvas.DOWN, 2);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(EditPlayersScreen.class);
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Canvas.RIGHT, 1);
        // One step right on the second row sets 3 laps, which the guest's HUD later shows as
        // "0/3".
        assertEquals(3, EditPlayersScreen.numLaps);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(TrackSelectMenu.class);
        Phone.press(Canvas.DOWN, 2);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(EditPlayersScreen.class);
        Phone.press(Phone.SOFT_LEFT);

        // the search lists the joining phone; select starts the duel
        assertEquals(1, searchedHostScreen().services.size());
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForDisplay(GameCanvas.class);
        // One kart for each phone.
        assertEquals(2, Level.objects.size());
        assertEquals(2, Level.levelIndex);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Midlet.gameScene.listener instanceof RaceHud;
            }
        });
        // the joining phone's HUD counts to the host's laps; both karts carry the phones' names in the game font
        waitForGuest("racing track 2, HUD " + DuelGuest.codes(text("0/3")) + ", " + DuelGuest.codes(text(GameModeMenu.items.elementAt(0)))
                + "against " + DuelGuest.codes(text(GameModeMenu.items.elementAt(1))));

        // the remote kart is drawn where its messages put it
        final RacingCar remote = Level.getOpponent();
        // Only position messages from the guest can move the remote kart, so waiting for a drop of
        // more than 5 in x proves they arrive.
        final float startX = remote.position[0];
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return remote.position[0] < startX - 5;
            }
        });

        // the host leaves: the joining phone loses the connection and returns to its menu
        Phone.abortRace();
        waitForGuest("main menu");
    }

    @Test
    public void hostBackBeforeAPhoneIsConnectedDropsTheLinkForTheMainMenu() throws Exception {
        Phone.toMultiplayer();
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(TrackSelectMenu.class);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(EditPlayersScreen.class);
        Phone.press(Phone.SOFT_LEFT);
        searchedHostScreen();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
        // Backing out of the search before a phone connected must also tear down the link.
        assertFalse(Midlet.getInstance().hasLink());
    }
}
