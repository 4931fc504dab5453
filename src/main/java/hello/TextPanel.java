/*
 * Widget that shows text lines centered horizontally and clipped to the area inside the margins,
 * with vertical scrolling while up or down is held. Text is split into lines on a separator. The
 * resulting content height, compared with the visible height offsetY from update, decides whether
 * the panel scrolls. FIRE or hiding switches to an optional back screen and calls its onLayout.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextPanel extends Widget2{
    private Vector lines = new Vector();

    public TextPanel(boolean scrollable) {
        this.scrollable = scrollable;
        setShowIcon(this.scrollable);
    }
    public TextPanel(boolean scrollable, Widget2 backScreen){
        this.scrollable = scrollable;
        this.backScreen = backScreen;
        setShowIcon(this.scrollable);
    }

    public final void update() {
        Vector lines = this.lines;
        paddingTop = GameConfig.marginLeft;
        paddingRight = width - GameConfig.marginLeft - GameConfig.marginRight;
        paddingLeft = GameConfig.marginTop;
        offsetY = height - GameConfig.marginTop - GameConfig.marginBottom;

        if (!tiled) {
            // untiled panels size themselves to the text, rounded up to whole tiles
            offsetY = Midlet.gameFont.getLineHeight() * lines.size();
            // e.g. line height 12 and 5 lines gives 60, which with tile height 16 rounds up to (60
            // / 16 + 1) * 16 = 64.
            if (offsetY % GameCanvas.windowTileHeight != 0) {
                offsetY = ( (offsetY / GameCanvas.windowTileHeight + 1) *
                           GameCanvas.windowTileHeight);
            }
            height = offsetY;
            paddingLeft = 0;
        }

    }


    public final void advance(float timeSeconds) {
        if (scrollable) {
            if (Midlet.isUpPressed() && scrollOffset < 0) {
                // Scrolls at 30 pixels per second; scrollOffset is zero or negative, and up stops
                // once it reaches 0, possibly overshooting by one step.
                scrollOffset += timeSeconds * 30;
            }

             if (Midlet.isDownPressed()) {
                 // The limit is minus the height of the lines that don't fit; e.g. 10 lines of
                 // height 12 with offsetY 60 give -12 * (10 - 5) = -60.
                 int limit = -Midlet.gameFont.getLineHeight() *
                                  (lines.size() -
                                   (offsetY / Midlet.gameFont.getLineHeight()));
                 if (scrollOffset > limit) {
                     scrollOffset -= timeSeconds * 30;
                 }
             }
        }
    }

    protected final void handleKeyDown(int keyCode) {}
    protected final void handleKeyUp(int keyCode) {
        int keyState = canvas.getGameAction(keyCode);
        switch (keyState) {
        case Canvas.FIRE:
            // With no back screen FIRE is ignored; otherwise the back screen becomes current,
            // which runs its update, and then gets onLayout.
            if (backScreen != null){
                Midlet.getInstance().getScreenManager().setCurrentScreen(backScreen);
                backScreen.onLayout();
            }
            break;
        }
    }
    protected void onHide() {
        if (backScreen != null){
                Midlet.getInstance().getScreenManager().setCurrentScreen(backScreen);
                backScreen.onLayout();
        }
    }

    protected void onShow() {
    }

    public final void setTextLines(String textVector, String separator) {

        lines = GeometryUtil.splitString(textVector, separator);
        contentHeight = lines.size() * Midlet.gameFont.getLineHeight();
        refreshScrollState();

    }

    public final void setText2(String text) {
        System.out.println(text);
        // A "+" in the text starts a new line.
        lines = GeometryUtil.splitString(text, "+");
        contentHeight = lines.size() * Midlet.gameFont.getLineHeight();
        refreshScrollState();
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    private final void refreshScrollState() {
        // Uses offsetY from the last update, so set text after layout; this also overwrites any
        // value given to setScrollable.
        scrollable = contentHeight > offsetY;
        showIcon = scrollable;
    }

    public final void paint(Graphics g) {

        int LINE_HEIGHT = Midlet.gameFont.getLineHeight();
        int verticalOffset = 0;
        if (!tiled){
           // Untiled panels center the text in their height; tiled panels center it only when they
           // don't scroll.
           verticalOffset =(height - LINE_HEIGHT * lines.size()) / 2;
        }else if (scrollable == false)
            verticalOffset = (offsetY - LINE_HEIGHT * lines.size()) / 2;


        g.setColor(textColor);

        g.setClip(x + GameConfig.marginLeft,
                  y + GameConfig.marginTop,
                  width - GameConfig.marginLeft - GameConfig.marginRight,
                  height - GameConfig.marginTop - GameConfig.marginBottom);
        for (int i = 0; i < lines.size(); i++) {
            int yPos = y + paddingLeft + i * LINE_HEIGHT +
                       (int) scrollOffset + verticalOffset;
            // Lines whose top falls outside 0 to gameHeight are skipped; the clip trims the rest.
            if (yPos >= 0 && yPos <= Midlet.gameHeight) {
                Widget2.drawString(g,
                                           (String) lines.elementAt(i),
                                           x + width / 2, yPos,
                                           Graphics.TOP |
                                           Graphics.HCENTER,
                                           Widget2.colorWhite);
            }
        }

    }

    private int contentHeight;
    private float scrollOffset = 0;
    private boolean scrollable = false;
    private int textColor = 0xFFFFFFFF;
    private Widget2 backScreen = null;

}
