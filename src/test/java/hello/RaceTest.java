/*
 * Plays one race as ordered steps that share one emulator, booted once for the class.
 * NAME_ASCENDING with the a_, b_, c_ prefixes makes each test start where the previous one
 * stopped. The first test sets up the race, the second runs it to the results, and the third calls
 * Kart.update directly to test walls and collisions.
 */
package hello;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A competition race against the seven AI karts, from the main menu to the results. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {

    @BeforeClass
    public static void toMainMenu() throws Exception {
        Phone.start();
        Phone.toMainMenu(0);
    }

    @Test
    public void a_setupSkipsLockedTracksAndKartsThenCountsDown() throws Exception {
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(GameModeMenu2.class);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(TrackSelectMenu.class);
        assertEquals(2, GameModeMenu2.selectedMode);
        // From the first track, three downs reach index 3, track 4; as it is locked, the soft key
        // leaves the screen unchanged, and two ups then land on index 1, as selectedTrack
        // confirms.
        Phone.press(Canvas.DOWN, 3);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("track 4 is locked", Phone.screen() instanceof TrackSelectMenu);
        Phone.press(Canvas.UP, 2);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(KartSelectScreen.class);
        assertEquals(1, TrackSelectMenu.selectedTrack);
        // Going by the asserts, the list starts at index 2: one down reaches locked kart 4, and
        // two ups give team 1.
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Phone.key(Canvas.FIRE));
        assertTrue("kart 4 is locked", Phone.screen() instanceof KartSelectScreen);
        Phone.press(Canvas.UP, 2);
        assertEquals(1, KartSelectScreen.selectedTeam);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForDisplay(GameCanvas.class);
        assertTrue(Midlet.gameScene.listener instanceof CountdownScreen);
        // The player plus the seven AI karts.
        assertEquals(8, Level.objects.size());
        assertEquals(2, Level.numLaps);
        assertEquals(0, Level.getPlayer().speed, 0f);
    }

    @Test
    public void b_raceCountsLapsForPlayerAndAiThenShowsResults() throws Exception {
        // RaceHud replaces CountdownScreen once the countdown ends.
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Midlet.gameScene.listener instanceof RaceHud;
            }
        });
        Vehicle player = Level.getPlayer();
        Thread.sleep(800);
        // A negative speed is forward: after 800 ms with no key held the kart has gone faster than
        // -0.5.
        assertTrue("the kart speeds up by itself", player.speed < -0.5f);
        GameCanvas canvas = Midlet.gameScene;
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        Thread.sleep(300);
        canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
        assertTrue("LEFT steers", player.heading < -5f);
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        Thread.sleep(300);
        // Holding DOWN for 300 ms moves the speed back toward 0, above -0.8.
        assertTrue("DOWN brakes", player.speed > -0.8f);
        canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
        // Past this point the kart is placed on the centre line by drive(), not steered.
        Phone.drive(2);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Midlet.gameScene.listener instanceof RaceState;
            }
        });
        assertEquals(2, player.lapCount);
        assertTrue(player.bestLapTime < 600000L);
        // the AI karts are fast-forwarded to the finish
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                for (int i = 0; i < Level.objects.size(); i++) {
                    if (((Vehicle) Level.objects.elementAt(i)).lapCount < 2) {
                        return false;
                    }
                }
                return true;
            }
        });
        // and listed on the results screen as they finish
        final ResultsScreen results = ((RaceState) Midlet.gameScene.listener).raceScreen;
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return results.itemAt(1).items.size() == 8;
            }
        });
        // Index 1 is the track chosen in the first test.
        assertTrue(Midlet.bestResults.trackResults[1].size() > 0);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForDisplay(GameCanvas2.class);
        Phone.waitForScreen(MainMenu.class);
    }

    @Test
    public void c_wallsTurnTheKartBackAndKartsPushEachOther() throws Exception {
        Kart kart = (Kart) Level.getPlayer();
        // on the start piece, 0.3 from its left wall, heading into it
        kart.setPosition(0, 0, 4.2f);
        kart.heading = -30;
        kart.speed = -1.3f;
        // Update is called on the test thread with a fixed 0.1 step; z staying 4.2 shows the wall
        // stopped any move toward it.
        kart.update(0.1f);
        assertEquals(4.2f, kart.position[2], 0f);
        assertTrue("turned away from the wall", kart.heading > -30 && kart.heading < 0);

        // Any vehicle except the player: index 1 if the player is at 0, otherwise 0.
        Vehicle other = (Vehicle) Level.objects.elementAt(Level.objects.indexOf(kart) == 0 ? 1 : 0);
        other.setPosition(-1.2f, 0, 0);
        other.speed = 0;
        kart.setPosition(0, 0, 0);
        kart.heading = 0;
        kart.speed = -1.3f;
        kart.update(0.01f);
        // With the other kart at -1.2, x must end above 0.2 to keep the 1.4 gap.
        assertTrue("kept apart", kart.position[0] > -1.2f + 1.4f);
        assertTrue("pushed back", kart.speed > -0.5f);
    }
}
