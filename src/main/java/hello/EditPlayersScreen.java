/*
 * Shows a three-row pre-race menu (start game, lap count, player name) and lets the player type
 * the name with multi-tap numeric keys. Row 0 starts the game, going through HostGameScreen in
 * mode 4. Row 1 changes numLaps within 1 to 8, except in mode 3, where the count is fixed at 2 and
 * the row is disabled. Row 2 takes key presses: a pending key and its repeat count form a
 * candidate letter, which advance commits after 700 ms without a press, or which a different key
 * commits at once. Every change clears and rebuilds all rows, and because playerName and numLaps
 * are static they persist across screens.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class EditPlayersScreen extends ListScreen {
    public static String playerName = null;

    public static int numLaps = 2;

    int currentKey = -1;
    int keyRepeat = 0;
    long lastKeyTime = 0;

    String displayText = "";

    boolean cursorOn = true;

    public EditPlayersScreen() {
        // Column 0 holds the row texts and column 1 the arrow images; each addRow call adds one
        // widget to each column.
        this.columns = new Vector();
        this.columns.addElement(new WeightedGroup(0.9f, 1));
        this.columns.addElement(new WeightedGroup(0.1f, 8));

        if (playerName == null) {
            playerName = Midlet.texts.lookup(OptionsMenu.language,
                    "EDIT_PLAYERS_DEFAULT_PLAYER");
        }

        // mode 3 always races the default number of laps
        if (GameModeMenu2.selectedMode == 3) {
            numLaps = 2;
        }

        rebuildRows();

        wrapSelection = true;

        x = GameConfig.layout11Left;
        y = GameConfig.layout11Middle;
        width = GameConfig.layout11Right;
        height = GameConfig.layout12Top;

        setText(Midlet.texts.lookup(OptionsMenu.language, "ID_EDIT_PLAYERS"));

        setTitles(Midlet.texts.lookup(OptionsMenu.language,
                        "SOFT_BUTTON_SELECT"),
                Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));
    }

    private void addRow(String text, Image arrowImage, boolean isEnabled) {

        itemAt(0).items.size();

        TextItem ti = new TextItem(text);
        ti.setEnabled(isEnabled);

        this.addWidget(ti, 0);

        // The image item is flagged only while row 1 is selected.
        ImageItem ii =
            new ImageItem(arrowImage, 1 == selectedRow);

        ii.setEnabled(isEnabled);

        this.addWidget(ii, 1);
    }

    private void rebuildRows() {
        addRow(Midlet.texts.lookup(OptionsMenu.language, "START_GAME"), null,
            true);

        // Outside mode 3 the laps row shows arrows and is enabled; in mode 3 it is shown without
        // arrows and disabled.
        if (GameModeMenu2.selectedMode != 3) {
            addRow(Midlet.texts.lookup(OptionsMenu.language,
                        "EDIT_PLAYERS_NUM_LAPS") +
                Midlet.gameFont.mapString("" + numLaps), GameCanvas.optionsArrows,
                true);
        } else {
            addRow(Midlet.texts.lookup(OptionsMenu.language,
                        "EDIT_PLAYERS_NUM_LAPS") +
                Midlet.gameFont.mapString("" + numLaps), null, false);
        }

        // The name row ends with whatever displayText holds: the candidate letter or the blinking
        // cursor.
        addRow(playerName + Midlet.gameFont.mapString(displayText), null, true);
    }

    public final void onTick(int key) {

        // Only the laps row reacts here, and not in mode 3.
        if ((selectedRow == 1) &&
                (GameModeMenu2.selectedMode != 3)) {
            if ((key == Canvas.RIGHT) || (key == Canvas.FIRE)) {
                // Clamped to 1..8: RIGHT or FIRE at 8 leaves 8 and LEFT at 1 leaves 1, but the
                // rows are rebuilt either way.
                if (numLaps < 8) {
                    ++numLaps;
                }
            } else if (key == Canvas.LEFT) {
                if (numLaps > 1) {
                    --numLaps;
                }
            } else {
                // Any other key leaves the rows untouched.
                return;
            }

            clearColumns();

            rebuildRows();
        }
    }

    public final void onItemChanged(int oldRow, int selectedRow) {

        // Leaving the name row drops the candidate letter or cursor from its display.
        if (oldRow == 2) {
            displayText = "";
        }

        // The Select label is shown only on row 0, the only row that onItemSelected acts on.
        setTitles((selectedRow == 0) ? Midlet.texts.lookup(OptionsMenu.language,
                "SOFT_BUTTON_SELECT") : "",
            Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));

        clearColumns();

        rebuildRows();
    }

    public final void onItemSelected(int no) {

        if (no == 0) {
            if (GameModeMenu2.selectedMode == 4) {
                Midlet.getInstance().getScreenManager().setCurrentScreen(new HostGameScreen());
            } else {
                Midlet.getInstance().startNewGame();
            }
        }
    }

    protected final void onHide() {
        Midlet.getInstance().getScreenManager().setCurrentScreen(new TrackSelectMenu());
    }

    protected final void onShow() {
        // Unless the name row is selected, re-runs selection of the current row, which only has an
        // effect on row 0.
        if (selectedRow != 2) {
            onItemSelected(selectedRow);
        }
    }

    // A B C keys
    private static char[] lettersKey2 = { 'A', 'B', 'C' };
    private static char[] lettersKey3 = { 'D', 'E', 'F' };
    private static char[] lettersKey4 = { 'G', 'H', 'I' };
    private static char[] lettersKey5 = { 'J', 'K', 'L' };
    private static char[] lettersKey6 = { 'M', 'N', 'O' };
    private static char[] lettersKey7 = { 'P', 'Q', 'R', 'S' };
    private static char[] lettersKey8 = { 'T', 'U', 'V' };
    private static char[] lettersKey9 = { 'W', 'X', 'Y', 'Z' };

    private final void appendLetter(int key, int repeat) {
        // -1 means that no key is pending.
        if (key == -1) {
            return;
        }

        char ch = letterFor(key, repeat);

        if (ch != '\0') {
            // The name holds at most 10 characters; at 10 the last one is replaced, so ABCDEFGHIJ
            // plus K gives ABCDEFGHIK.
            if (playerName.length() < 10) {
                playerName +=
                    Midlet.gameFont.mapString("" + ch);
            } else {
                playerName =
                    playerName.substring(0, 9) +
                    Midlet.gameFont.mapString("" + ch);
            }

            clearColumns();

            rebuildRows();
        }
    }

    /**
     * Returns the letter reached idx presses after the first press of key, wrapping around the
     * key's group: key 8 with idx 1 gives U, and key 7 with idx 5 gives Q (5 mod 4 = 1). Keys
     * outside 2 to 9 give '\0', which callers treat as no letter.
     */
    public final char letterFor(int key, int idx) {
        char ch = '\0';
        switch(key) {
            case Canvas.KEY_NUM2:
                ch = lettersKey2[idx % 3];

                break;

            case Canvas.KEY_NUM3:
                ch = lettersKey3[idx % 3];

                break;

            case Canvas.KEY_NUM4:
                ch = lettersKey4[idx % 3];

                break;

            case Canvas.KEY_NUM5:
                ch = lettersKey5[idx % 3];

                break;

            case Canvas.KEY_NUM6:
                ch = lettersKey6[idx % 3];

                break;

            case Canvas.KEY_NUM7:
                ch = lettersKey7[idx % 4];

                break;

            case Canvas.KEY_NUM8:
                ch = lettersKey8[idx % 3];

                break;

            case Canvas.KEY_NUM9:
                ch = lettersKey9[idx % 4];

                break;
        }

        return ch;
    }

    public final void advance(float delta) {
        if (selectedRow != 2) {
            return;
        }

        long now = System.currentTimeMillis();

        // After 700 ms without a key press the candidate letter is committed; with no key pending,
        // appendLetter does nothing.
        if (now - lastKeyTime > 700) {
            appendLetter(currentKey, keyRepeat);
            currentKey = -1;
            keyRepeat = 0;
        }

        // A pending key shows its candidate letter; otherwise the cursor alternates between an
        // underscore and two spaces on each call, so its blink rate follows how often advance
        // runs.
        if (currentKey != -1) {
            char ch = letterFor(currentKey, keyRepeat);

            if (ch != '\0') {
                displayText = new String("" + ch);
            } else {
                displayText = "";
            }

            clearColumns();

            rebuildRows();
        } else {
            cursorOn = !cursorOn;

            displayText = (cursorOn) ? "_" : "  ";

            clearColumns();

            rebuildRows();
        }
    }

    protected final void handleKeyDown(int key) {

        if (selectedRow == 2) {
            // -8: clear key, deletes the last letter
            if (key == -8) {
                // The candidate letter is discarded, not committed.
                currentKey = -1;
                keyRepeat = 0;

                // An empty name is left as it is.
                if (playerName.length() > 0) {
                    playerName =
                        playerName.substring(0, playerName.length() - 1);

                    clearColumns();

                    rebuildRows();
                }
            } else {
                // repeated presses of one key cycle through its letters
                if (currentKey != key) {
                    // A new key first commits the candidate letter of the previous key.
                    appendLetter(currentKey, keyRepeat);
                    currentKey = key;
                    keyRepeat = 0;
                } else {
                    ++keyRepeat;
                }
            }

            if (Canvas.KEY_NUM2 == key) {
                commit();
            }

            // Every key on the name row, the clear key included, restarts the 700 ms commit timer.
            lastKeyTime = System.currentTimeMillis();
        } else {
            // Keys on the other rows go to the ListScreen handling.
            super.handleKeyDown(key);
        }
    }

    // Key 2 (up) ends the name entry: the letter it would start is dropped and
    // the selection moves up to the laps row.
    private final void commit() {
        currentKey = -1;
        keyRepeat = 0;
        scrollUp();
    }
}
