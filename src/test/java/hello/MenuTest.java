/*
 * Walks the menus in name order as a first-time player would. It covers language and sound choice,
 * main-menu keys and pointer, option toggles, best results, help, credits and quitting. Each test
 * starts from the main menu the previous one returned to. The quit test then reads the saved
 * options and results back as the next start would. The final test checks that StringTable reads
 * both its one-byte and two-byte text formats whole when every read call yields a single byte.
 */
package hello;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menu jobs, as a player runs them from the first start to quitting. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void firstStart() throws Exception {
        Phone.start();
    }

    /**
     * The screens hold texts in the game font's mapping, so expected strings are mapped the same
     * way before comparing.
     */
    private static String text(String s) {
        return Midlet.gameFont.mapString(s);
    }

    /**
     * Main-menu rows as the tests use them: 0 game modes, 1 best results, 2 options, 3 help, 4
     * credits, 5 quit.
     */
    private static void open(int row) throws Exception {
        Phone.waitForScreen(MainMenu.class);
        Phone.press(Canvas.DOWN, row);
        Phone.press(Phone.key(Canvas.FIRE));
    }

    @Test
    public void a_firstStartAsksLanguageAndSoundThenShowsTheMainMenuOverTheScene() throws Exception {
        assertTrue(Midlet.firstRun);
        Phone.waitForDisplay(TextLoadScreen.class);
        // Eight languages are offered on the first start.
        assertEquals(8, ((TextLoadScreen) Phone.current()).items.size());
        Phone.toMainMenu(2);
        // Choosing through toMainMenu(2) leaves language index 3, whose ID_YES text is "Ja".
        assertEquals(3, OptionsMenu.language);
        assertEquals(text("Ja"), Midlet.texts.lookup(OptionsMenu.language, "ID_YES"));
        assertTrue(OptionsMenu.musicOn);
        assertNotNull(GameCanvas.windowFrames[8]);
        // Tracks 0 to 16 are raced; index 17 is what the main menu is shown over.
        assertEquals(17, Level.levelIndex);
        assertTrue(Level.trackData.graph.centerCount() > 4);
    }

    @Test
    public void b_mainMenuAnswersKeysSoftKeysAndPointer() throws Exception {
        open(1);
        Phone.waitForScreen(BestResultsMenu.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
        // a tap on the left of the bottom strip is the select soft key: row 0 opens the game modes
        GameCanvas2.getInstance().pointerPressed(5, GameCanvas2.getInstance().getHeight() - 5);
        Phone.waitForScreen(GameModeMenu2.class);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
    }

    @Test
    public void c_optionsToggleSoundEffectsAndVibration() throws Exception {
        boolean gfx = OptionsMenu.gfxOn;
        boolean vibration = OptionsMenu.vibrationOn;
        open(2);
        Phone.waitForScreen(OptionsMenu.class);
        // The first row toggles music, and the next two toggle graphics effects and vibration; the
        // latter two are checked against the values saved before.
        Phone.press(Phone.key(Canvas.FIRE));
        assertFalse(OptionsMenu.musicOn);
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.press(Canvas.DOWN, 1);
        Phone.press(Phone.key(Canvas.FIRE));
        assertEquals(!gfx, OptionsMenu.gfxOn);
        assertEquals(!vibration, OptionsMenu.vibrationOn);
        Vector rows = ((ListScreen) Phone.screen()).itemAt(0).items;
        // The music row's text must follow its flag.
        assertEquals(text("Sound: off"), ((TextItem) rows.elementAt(0)).text);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
    }

    @Test
    public void d_bestResultsCycleTheSeventeenTracks() throws Exception {
        Midlet.bestResults.addResult(0, "Ann", 61000);
        // Bob's 59000 is listed before Ann's 61000, so a smaller time ranks higher.
        Midlet.bestResults.addResult(0, "Bob", 59000);
        // a slower time is kept too while the table has room
        Midlet.bestResults.addResult(0, "Cid", 70000);
        open(1);
        Phone.waitForScreen(BestResultsMenu.class);
        BestResultsMenu menu = Midlet.bestResults;
        // listed as soon as the screen opens
        assertEquals(3, menu.itemAt(1).items.size());
        // Down goes back a track and wraps: from 0 it reaches 16. Up twice then goes 16, 0, 1, and
        // the next down returns to track 0.
        Phone.press(Canvas.DOWN, 1);
        assertEquals(16, menu.selectedTrack);
        Phone.press(Canvas.UP, 2);
        assertEquals(1, menu.selectedTrack);
        Phone.press(Canvas.DOWN, 1);
        Vector names = menu.itemAt(1).items;
        assertEquals(3, names.size());
        assertEquals("Bob", ((TextItem) names.elementAt(0)).text);
        assertEquals("Cid", ((TextItem) names.elementAt(2)).text);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
    }

    @Test
    public void e_helpShowsFourTopicsAndReturns() throws Exception {
        open(3);
        Phone.waitForScreen(HelpMenu.class);
        Widget2 help = Phone.screen();
        for (int topic = 0; topic < 4; topic++) {
            Phone.press(Phone.key(Canvas.FIRE));
            Phone.waitForScreen(TextPanel.class);
            // More than one line means the help text was split into several lines rather than
            // shown as one.
            assertTrue(((Vector) Phone.field(Phone.screen(), "lines")).size() > 1);
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitForScreen(HelpMenu.class);
            assertSame(help, Phone.screen());
            Phone.press(Canvas.DOWN, 1);
        }
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
    }

    @Test
    public void f_creditsShowTheAuthorsText() throws Exception {
        open(4);
        Phone.waitForScreen(TextPanel.class);
        assertTrue(((Vector) Phone.field(Phone.screen(), "lines")).size() > 1);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
        // a last line with no '+' after it is kept
        assertEquals(2, GeometryUtil.splitString(text("Ann+Bob"), "+").size());
    }

    @Test
    public void g_quitAsksFirstThenSavesOptionsAndResults() throws Exception {
        open(5);
        Phone.waitForScreen(AbortGameScreen.class);
        // Right soft key means no: the Midlet survives, while yes below clears the instance.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(MainMenu.class);
        assertNotNull(Midlet.getInstance());
        boolean gfx = OptionsMenu.gfxOn;
        open(5);
        Phone.waitForScreen(AbortGameScreen.class);
        Phone.press(Phone.SOFT_LEFT);
        assertNull(Midlet.getInstance());

        // what the next start reads back
        OptionsMenu.language = -1;
        OptionsMenu.musicOn = true;
        OptionsMenu.gfxOn = !gfx;
        OptionsMenu.readConfiguration();
        assertEquals(3, OptionsMenu.language);
        assertFalse(OptionsMenu.musicOn);
        assertEquals(gfx, OptionsMenu.gfxOn);
        BestResultsMenu results = new BestResultsMenu();
        results.initState();
        results.loadResults();
        // The three times added in the best-results test were written out at quit and read back.
        assertEquals(3, results.trackResults[0].size());
        assertTrue(BestResultsMenu.trackEnabled[2]);
        assertFalse(BestResultsMenu.trackEnabled[3]);
    }

    @Test
    public void h_textsAreReadWholeFromAStreamThatDeliversAByteAtATime() throws Exception {
        StringBuffer text = new StringBuffer();
        // 600 characters, written with a length prefix as one-byte ASCII and then as two-byte
        // chars, 1200 bytes.
        for (int i = 0; i < 600; i++) {
            text.append((char) ('a' + i % 26));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(600);
        out.writeBytes(text.toString());
        out.writeInt(600);
        out.writeChars(text.toString());
        DataInputStream in = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps every bulk read at one byte, so a reader that trusts a single read call
                // would return a short text.
                return super.read(b, off, Math.min(len, 1));
            }
        });
        assertEquals(text.toString(), StringTable.readAscii(in));
        assertEquals(text.toString(), StringTable.readUnicodeBytes(in));
    }
}
