package hello;

import javax.microedition.lcdui.Canvas;

/** The joining phone of BluetoothTest, in its own JVM: it reports what it shows on standard output. */
public class DuelGuest {
    public static void main(String[] args) throws Exception {
        Phone.start();
        Phone.toMainMenu(0);
        Phone.toMultiplayer();
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(BluetoothJoinScreen.class);
        System.out.println("GUEST waiting");
        while (!(Phone.current() instanceof GameCanvas) || !(Midlet.gameScene.listener instanceof RaceHud)) {
            Thread.sleep(50);
        }
        System.out.println("GUEST racing track " + Level.levelIndex + ", " + Level.leaderId + " laps, "
                + Level.getOpponent().getName() + " against " + Level.getPlayer().getName());
        while (!(Phone.screen() instanceof MainMenu)) {
            Thread.sleep(50);
        }
        System.out.println("GUEST main menu");
        System.exit(0);
    }
}
