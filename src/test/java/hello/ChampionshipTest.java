/*
 * Plays one championship through shared static game state. The tests run in name order because
 * each one continues from where the last left the phone. a_ wins the first race and moves to the
 * second track, and b_ pauses during it. c_ sinks the standings to game over, and d_ starts again
 * and aborts to save. e_ wins the final track, and f_ types the cheat afterwards.
 */
package hello;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A championship: standings, the next track, pause and abort, game over; and the cheat codes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChampionshipTest {

    @BeforeClass
    public static void toMainMenu() throws Exception {
        Phone.start();
        Phone.toMainMenu(0);
    }

    private static void startChampionship() throws Exception {
        Phone.waitForScreen(MainMenu.class);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(GameModeMenu2.class);
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitForScreen(KartSelectScreen.class);
        // Steps up until team 1 is selected, whatever the selection was when the screen opened.
        while (KartSelectScreen.selectedTeam != 1) {
            Phone.press(Canvas.UP, 1);
        }
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForDisplay(GameCanvas.class);
    }

    private static void waitForListener(final Class type) throws InterruptedException {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return type.isInstance(Midlet.gameScene.listener);
            }
        });
    }

    /**
     * Waits for the race HUD, lets Phone drive the race, then waits until the scene listener is
     * the RaceState that shows the results.
     */
    private static void raceToResults() throws Exception {
        waitForListener(RaceHud.class);
        Phone.drive(2);
        waitForListener(RaceState.class);
    }

    @Test
    public void a_standingsThenTheNextTrackIsUnlockedAndRaced() throws Exception {
        startChampionship();
        assertEquals(3, GameModeMenu2.selectedMode);
        assertEquals(0, Level.levelIndex);
        raceToResults();
        // The first soft-left after the race opens the standings and awards the points checked
        // below.
        Phone.press(Phone.SOFT_LEFT);
        RaceState state = (RaceState) Midlet.gameScene.listener;
        assertNotNull(state.resultScreen);
        Vehicle player = Level.getPlayer();
        assertTrue(player.points > 0);
        assertEquals(0, Level.indexOfRanked(player));
        // Track 3 is still locked after only the first race.
        assertFalse(BestResultsMenu.trackEnabled[3]);
        // The second soft-left moves on: levelIndex goes from 0 to 1, laps reset to 0 and track 1
        // becomes enabled.
        Phone.press(Phone.SOFT_LEFT);
        waitForListener(CountdownScreen.class);
        assertEquals(1, Level.levelIndex);
        assertEquals(0, player.lapCount);
        assertTrue(BestResultsMenu.trackEnabled[1]);
    }

    @Test
    public void b_pauseMenuResumesOpensOptionsAndAsksBeforeAborting() throws Exception {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(PauseMenuScreen.class);
        // Pausing blocks the scene; soft-left on the first row resumes and unblocks it.
        assertTrue(Midlet.gameScene.isBlocked());
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.screen() == null && !Midlet.gameScene.isBlocked();
            }
        });
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(PauseMenuScreen.class);
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(OptionsMenu.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(PauseMenuScreen.class);
        // Row 2 of the pause menu opens the abort confirmation; its right soft key leads back to
        // the pause menu.
        Phone.press(Canvas.DOWN, 2);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(OptionsScreen.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(PauseMenuScreen.class);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return !Midlet.gameScene.isBlocked();
            }
        });
    }

    @Test
    public void c_sixthOrLowerInTheStandingsEndsTheChampionship() throws Exception {
        raceToResults();
        // Giving every other kart 100 points pushes the player to index 7 of the ranking, well
        // below sixth, which must end the championship.
        for (int i = 0; i < Level.objects.size(); i++) {
            if (Level.objects.elementAt(i) != Level.getPlayer()) {
                ((Vehicle) Level.objects.elementAt(i)).points += 100;
            }
        }
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(7, Level.indexOfRanked(Level.getPlayer()));
        Phone.press(Phone.SOFT_LEFT);
        assertNotNull(((RaceState) Midlet.gameScene.listener).gameOverDialog);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForDisplay(GameCanvas2.class);
        Phone.waitForScreen(MainMenu.class);
        // Kart 2 stays locked because this championship was lost, not finished.
        assertFalse(BestResultsMenu.kartEnabled[2]);
    }

    @Test
    public void d_abortingAChampionshipSavesItForLater() throws Exception {
        startChampionship();
        Phone.abortRace();
        // Opened without create, so this fails unless the abort wrote the store; the abort must
        // leave exactly one record.
        RecordStore saved = RecordStore.openRecordStore("GameState", false);
        assertEquals(1, saved.getNumRecords());
        saved.closeRecordStore();
    }

    @Test
    public void e_theLastTrackUnlocksAKartAndEndsTheSavedChampionship() throws Exception {
        startChampionship();
        raceToResults();
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, Level.indexOfRanked(Level.getPlayer()));
        // Index 16 is the last of the 17 tracks (0 to 16), so the next soft-left finishes the
        // championship instead of loading another track.
        Level.levelIndex = 16;
        assertFalse(BestResultsMenu.kartEnabled[2]);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForDisplay(GameCanvas2.class);
        assertTrue(BestResultsMenu.kartEnabled[2]);
        // Finishing deletes the saved championship, so opening the store without create must throw
        // RecordStoreNotFoundException.
        try {
            RecordStore.openRecordStore("GameState", false);
            fail("the saved championship should be deleted");
        } catch (RecordStoreNotFoundException e) {
        }
    }

    @Test
    public void f_cheat888UnlocksEveryTrackAndKart() throws Exception {
        assertFalse(BestResultsMenu.trackEnabled[16]);
        // Raw key codes for star, 8, 8, 8, pound; each press reaches GameCanvas.handleCheatKey
        // through the canvas's keyPressed.
        int[] keys = {Canvas.KEY_STAR, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_POUND};
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
        }
        // All 17 track flags, indices 0 to 16, must be set.
        for (int i = 0; i < 17; i++) {
            assertTrue(BestResultsMenu.trackEnabled[i]);
        }
        assertTrue(BestResultsMenu.kartEnabled[3]);
    }
}
