package hello;

import javax.microedition.lcdui.Canvas;

/** The joining phone of BluetoothTest, in its own JVM: it reports what it shows on standard output. */
public class DuelGuest {
    public static void main(String[] args) throws Exception {
        Phone.start();
        Phone.toMainMenu(0);
        Phone.toMultiplayer();
        // One down from host is join.
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(BluetoothJoinScreen.class);
        // BluetoothTest waits for this line before it starts searching.
        System.out.println("GUEST waiting");
        while (!(Phone.current() instanceof GameCanvas) || !(Midlet.gameScene.listener instanceof RaceHud)) {
            Thread.sleep(50);
        }
        StringBuffer laps = (StringBuffer) Phone.field(Midlet.gameScene.listener, "lapText");
        // The HUD's lap text stays empty until it is first filled; wait for it.
        while (laps.length() == 0) {
            Thread.sleep(50);
        }
        System.out.println("GUEST racing track " + Level.levelIndex + ", HUD " + codes(laps.toString()) + ", "
                + codes(Level.getOpponent().getName()) + "against " + codes(Level.getPlayer().getName()));
        while (!(Phone.screen() instanceof MainMenu)) {
            Thread.sleep(50);
        }
        System.out.println("GUEST main menu");
        // exit ends the JVM even while the phone's own threads are still running.
        System.exit(0);
    }

    /** The font's glyph numbers of a mapped text, which standard output would not carry as they are. */
    static String codes(String mapped) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < mapped.length(); i++) {
            // "AB" gives "65 66 ".
            out.append((int) mapped.charAt(i)).append(' ');
        }
        return out.toString();
    }
}
