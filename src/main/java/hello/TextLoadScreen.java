/*
 * Language picker whose back action reloads the game text table unless index 1 is chosen, stores
 * the choice as the current language, then opens the sound prompt.
 */
package hello;

import java.util.Vector;

public final class TextLoadScreen extends MenuCanvas2 {
    private static Midlet midlet = null;
    private int expectedIndex = 1;

    public TextLoadScreen(String title, Vector items, int initialIndex,
                          Midlet midletRef) {
        super(title, items, initialIndex);
        midlet = midletRef;
    }

    @Override
    public final void onBack() {
        if (this.selectedIndex != this.expectedIndex) {
            Midlet.texts = StringTable.load("/gameTexts.EEE", this.selectedIndex);
        }
        OptionsMenu.language = this.selectedIndex;
        midlet.showSoundPrompt();
    }
}
