/*
 * Provides the shared base for on-screen panels: it holds position, size and display flags, draws
 * a 3x3 tiled window frame with optional title bar, header arrows, bobbing scroll arrows and a
 * child panel, and leaves input, per-frame update, custom painting and show/hide handling to
 * subclasses. paintAll is the entry point that draws the layers in a fixed order and then calls
 * the subclass paint. advance feeds animPhase, which drawCursor reads to pick the arrow offset.
 * drawTitles draws separately from paintAll, at the bottom of the game area.
 */
package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Widget2 {
    /**
     * When true, paintAll draws the frame with the small window tiles instead of the normal ones.
     */
    public boolean useAltTiles;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int paddingTop;
    protected int paddingLeft;
    protected int paddingRight;
    protected int offsetY;
    /**
     * When false, every frame cell uses the center tile, so no border is drawn.
     */
    protected boolean tiled;
    protected boolean showTitle;
    protected boolean showIcon;
    protected boolean showHeader;
    private String text;
    public static int colorWhite = -1;   // 0xFFFFFFFF
    public static int colorGray = -6250336; // 0xFFA0A0A0
    public static int colorText = -1;     // 0xFFFFFFFF
    /**
     * Pixel offsets per animation step, read in a cycle of four so the scroll arrows move out by
     * 0, 1, 2 and then 1 pixels.
     */
    private int[] bobOffsets;
    protected Canvas canvas;
    /**
     * Painted through its own paintAll after this panel's frame, so it appears on top of the
     * frame.
     */
    protected Widget2 child;
    /**
     * Grows through advance; its whole-number part picks the entry of bobOffsets.
     */
    protected float animPhase;
    private String title;
    private String subtitle;

    public Widget2() {
        this.useAltTiles = false;
        this.tiled = true;
        this.showTitle = false;
        this.showIcon = false;
        this.showHeader = false;
        this.bobOffsets = new int[]{0, 1, 2, 1};
        this.canvas = null;
        this.child = null;
        this.animPhase = 0.0f;
    }

    // Setter methods
    public final void setText(String text) {
        this.text = text;
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public final void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public final void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    // Abstract methods
    protected abstract void handleKeyDown(int keyCode);
    protected abstract void handleKeyUp(int keyCode);
    public abstract void paint(Graphics g);
    public abstract void update();
    protected abstract void onShow();
    protected abstract void onHide();

    // onLayout - no-op
    protected void onLayout() {
    }

    // Draw cursor/arrows
    protected final void drawCursor(Graphics g) {
        // The cast happens before the modulo, so a phase of 5.7 gives 5 % 4 = 1 and offset 1.
        int phase = (int) this.animPhase % 4;
        int offset = this.bobOffsets[phase];

        // Draw scroll up arrow above the widget
        g.drawImage(GameCanvas.scrollUpImage,
                    Midlet.screenWidth,
                    this.y - offset,
                    40);  // BOTTOM | RIGHT

        // Draw scroll down arrow below the widget
        g.drawImage(GameCanvas.scrollDownImage,
                    Midlet.screenWidth,
                    this.y + this.height + offset,
                    24);  // TOP | RIGHT
    }

    // Draw header with scroll arrows
    protected final void drawHeader(Graphics g) {
        // Both arrows share this y. The right arrow is placed directly after the left one, using
        // the left image's width, so together they form one pair starting 9 pixels inside the
        // panel.
        int arrowY = this.y + this.offsetY + GameConfig.tileCount;

        // Left arrow
        g.drawImage(GameCanvas.scrollLeftImage,
                    this.x + 9,
                    arrowY,
                    20);  // TOP | LEFT

        // Right arrow
        g.drawImage(GameCanvas.scrollRightImage,
                    this.x + 9 + GameCanvas.scrollLeftImage.getWidth(),
                    arrowY,
                    20);  // TOP | LEFT
    }

    // Draw text bar with tiled background
    protected final void drawTextBar(Graphics g, int x, int y) {
        // The bar is sized from the text width. For example, text 50 px wide with 16 px tiles
        // gives 3 middle tiles covering 48 px, and the end tile starts at x + 48.
        int textWidth = Midlet.gameFont.measureAll(this.text);
        int tileWidth = GameCanvas.frameImages[0].getWidth();
        int tileCount = textWidth / tileWidth;

        // Draw tiled background
        for (int i = 0; i < tileCount; i++) {
            // Anchor 0 is treated as TOP | LEFT by MIDP drawImage.
            g.drawImage(GameCanvas.frameImages[0],
                        x + i * tileWidth,
                        y + GameConfig.minOffsetX / 2,
                        0);
        }

        // Draw end tile
        g.drawImage(GameCanvas.frameImages[1],
                    x + tileCount * tileWidth,
                    y + GameConfig.minOffsetX / 2,
                    0);

        // Draw text
        Midlet.gameFont.drawString(g, this.text, x + GameConfig.sizeFactor, y + GameConfig.minOffsetY, 0);
    }

    // Draw tiled frame border
    protected final void drawTiledFrame(Graphics g, int x, int y) {
        // Integer division drops any remainder. A width of 100 with 16 px tiles gives 6 columns,
        // so only 96 px are covered.
        int cols = this.width / GameCanvas.windowTileWidth;
        int rows = this.height / GameCanvas.windowTileHeight;

        for (int col = 0; col < cols; col++) {
            // windowFrames holds a 3x3 grid in row-major order: 0 to 2 for the top row, 3 to 5 for
            // the bottom row, 6 and 8 for the middle left and center, and 7 for the middle right.
            int tileIndex = 0;

            for (int row = 0; row < rows; row++) {
                if (this.tiled) {
                    // The tests run from top to bottom, so a single-row frame gets top tiles only.
                    // With a single column, the col == 0 cases win, giving left tiles.
                    if (col == 0 && row == 0) {
                        tileIndex = 0;  // Top-left
                    } else if (col == cols - 1 && row == 0) {
                        tileIndex = 2;  // Top-right
                    } else if (col > 0 && row == 0) {
                        tileIndex = 1;  // Top-middle
                    } else if (col == 0 && row == rows - 1) {
                        tileIndex = 3;  // Bottom-left
                    } else if (col == cols - 1 && row == rows - 1) {
                        tileIndex = 5;  // Bottom-right
                    } else if (col > 0 && row == rows - 1) {
                        tileIndex = 4;  // Bottom-middle
                    } else if (col == 0) {
                        tileIndex = 6;  // Middle-left
                    } else if (col == cols - 1) {
                        tileIndex = 7;  // Middle-right
                    } else {
                        tileIndex = 8;  // Center
                    }
                } else {
                    tileIndex = 8;
                }

                int drawX = col * GameCanvas.windowTileWidth;
                int drawY = row * GameCanvas.windowTileHeight;

                g.drawImage(GameCanvas.windowFrames[tileIndex],
                            drawX + x,
                            drawY + y,
                            0);
            }
        }
    }

    // Draw tiled frame with small tiles
    protected final void drawTiledFrameAlt(Graphics g, int x, int y) {
        // Same layout rules as drawTiledFrame, but the cell size comes from the small tile
        // dimensions and images come from windowFramesSmall.
        int cols = this.width / GameCanvas.windowTileSmallWidth;
        int rows = this.height / GameCanvas.windowTileSmallHeight;

        for (int col = 0; col < cols; col++) {
            int tileIndex = 0;

            for (int row = 0; row < rows; row++) {
                if (this.tiled) {
                    if (col == 0 && row == 0) {
                        tileIndex = 0;
                    } else if (col == cols - 1 && row == 0) {
                        tileIndex = 2;
                    } else if (col > 0 && row == 0) {
                        tileIndex = 1;
                    } else if (col == 0 && row == rows - 1) {
                        tileIndex = 3;
                    } else if (col == cols - 1 && row == rows - 1) {
                        tileIndex = 5;
                    } else if (col > 0 && row == rows - 1) {
                        tileIndex = 4;
                    } else if (col == 0) {
                        tileIndex = 6;
                    } else if (col == cols - 1) {
                        tileIndex = 7;
                    } else {
                        tileIndex = 8;
                    }
                } else {
                    tileIndex = 8;
                }

                int drawX = col * GameCanvas.windowTileSmallWidth;
                int drawY = row * GameCanvas.windowTileSmallHeight;

                g.drawImage(GameCanvas.windowFramesSmall[tileIndex],
                            drawX + x,
                            drawY + y,
                            0);
            }
        }
    }

    // Main paint method
    public final void paintAll(Graphics g) {
        // The panel's own position is passed to each drawing step. Later steps paint over earlier
        // ones: header, title bar, frame, child, scroll arrows, then the subclass paint.
        int clipX = this.x;
        int clipY = this.y;
        int clipW = this.width;
        int clipH = this.height;

        // Draw header if needed
        if (this.showHeader) {
            drawHeader(g);
        }

        // Draw title if needed
        if (this.showTitle) {
            drawTextBar(g, clipX, clipY);
        }

        // Draw frame (normal or alt)
        if (!this.useAltTiles) {
            drawTiledFrame(g, clipX, clipY);
        } else {
            drawTiledFrameAlt(g, clipX, clipY);
        }

        // Paint child widget
        if (this.child != null) {
            // Recurses, so a child with its own child is drawn fully, with the whole chain painted
            // before this panel's arrows and custom content.
            this.child.paintAll(g);
        }

        // Draw cursor if needed
        if (this.showIcon) {
            drawCursor(g);
        }

        // Call widget-specific paint
        paint(g);
    }

    // Draw titles with font
    public final void drawTitles(Graphics g) {
        // Resets the clip to the full game area, so a clip left by earlier drawing cannot cut off
        // these bottom labels.
        g.setClip(0, 0, Midlet.gameWidth, Midlet.gameHeight);
        g.setColor(colorText);
        g.setFont(Font.getDefaultFont());

        // A null title or subtitle is skipped, so either label can be shown alone.
        if (this.title != null) {
            drawString(g, this.title,
                      GameConfig.dirX,
                      Midlet.gameHeight - GameConfig.dirY,
                      0x24,  // BOTTOM | LEFT
                      0);
        }

        if (this.subtitle != null) {
            // Mirrors the title. Inset dirX from the right edge and dirY above the bottom,
            // anchored at its bottom-right corner.
            drawString(g, this.subtitle,
                      Midlet.gameWidth - GameConfig.dirX,
                      Midlet.gameHeight - GameConfig.dirY,
                      0x28,  // BOTTOM | RIGHT
                      0);
        }
    }

    // Advance animation
    public void advance(float f) {
        // Adds 3 per unit of f. With f = 0.5 per call, animPhase rises by 1.5, so the arrow offset
        // changes about every one or two calls.
        this.animPhase += 3.0f * f;
    }

    // onTick - no-op
    public void onTick(int tickCount) {
    }

    // Static drawing utilities
    public static final void drawString(Graphics g, String text,
                                         int x, int y, int anchor,
                                         int flags) {
        // Drawing goes through the shared game font with the given anchor.
        Midlet.gameFont.drawString(g, text, x, y, anchor);
    }

    public static final void drawStringBuffer(Graphics g,
                                               StringBuffer sb,
                                               int x, int y, int anchor,
                                               int flags) {
        // Draws straight from the StringBuffer through the shared game font, so no String has to
        // be built first.
        Midlet.gameFont.drawBuffer(g, sb, x, y, anchor);
    }
}
