/*
 * Base for scrolling, multi-column list screens. columns holds WeightedGroup objects whose items
 * vectors run in parallel, so row i is the i-th item of each column, drawn side by side with a
 * width share set by the column weight. topIndex and bottomIndex mark the visible window, and
 * selectedRow marks the highlighted row. update must run before paint to size that window, and it
 * resets the selection to the top.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ListScreen extends Widget2 {
    /**
     * Pixels between adjacent columns.
     */
    private static int      COLUMN_GAP    = 4;
    protected Vector columns   = null;
    /**
     * Header text per column, in column order; paint reads one entry per column when showLabels is
     * set.
     */
    protected Vector labels    = new Vector();
    /**
     * The visible rows run from topIndex up to, but not including, bottomIndex.
     */
    private int    topIndex = 0;
    private int    bottomIndex = 0;
    protected boolean  selectable = true;
    protected int      selectedRow = 0;
    /**
     * 1 draws inset selection lines shifted by GameConfig.selectionOffset; any other value draws
     * full-width lines on the row's edges.
     */
    protected int      selectionMode = 1;
    public boolean         showDividers = false;
    public boolean         showLabels    = false;
    /**
     * Makes update use fixed 7-pixel and 9-pixel margins instead of the GameConfig margins.
     */
    protected boolean  compactLayout = false;
    /**
     * Lets the selection jump from the first row to the last and back.
     */
    protected boolean  wrapSelection = false;

    public abstract void onItemChanged(int oldRow,int newRow);

    public abstract void onItemSelected(int i);

    /**
     * Empties each column's rows but keeps the columns and their weights.
     */
    public final void clearColumns() {
        for (int i = 0; i < this.columns.size(); ++i) {
            this.itemAt(i).clear();
        }

        return;
    }

    public final void addWidget(Widget w,int i) {
        this.itemAt(i).items.addElement(w);
    }

    protected final WeightedGroup itemAt(int i) {
        return (WeightedGroup) this.columns
            .elementAt(i);
    }

    /**
     * Adds a text row to the first column only.
     */
    public final void addText(String s,int color) {
        this.itemAt(0).items.addElement(new TextItem(
                    s));
    }

    // True when the row cannot be selected and has to be skipped while scrolling.
    private final boolean isRowDisabled(int row) {
        return !((Widget) this
                .itemAt(0).items
                .elementAt(row))
            .isEnabled();
    }

    /**
     * Starts with one full-width column, which subclasses may replace.
     */
    public ListScreen() {
        this.columns = new Vector();
        this.columns
            .addElement(new WeightedGroup(1.0F, 1));
        this.useAltTiles = true;
    }

    /**
     * Moves up one row, or two when the row above is disabled: from row 3 with row 2 disabled it
     * lands on 1, while from row 1 with row 0 disabled it stays put. When the selection leaves the
     * window, the window shifts by the same step and is clamped at 0 without changing its size.
     */
    protected final void scrollUp() {
        if (this.selectedRow > 0) {
            int i = this.selectedRow;
            int d = this.isRowDisabled(this.selectedRow - 1)
                ? 2 : 1;
            if (this.selectedRow - d < 0) {
                return;
            }
            this.selectedRow -= d;
            this.onItemChanged(i,this.selectedRow);
            if (this.selectedRow < this.topIndex) {
                this.topIndex -= d;
                this.bottomIndex -= d;
                if (this.topIndex < 0) {
                    this.bottomIndex += -1 * this.topIndex;
                    this.topIndex = 0;
                }
            }
        } else if (this.wrapSelection) {
            // With wrapping, the first row jumps to the last, and the window moves so it ends
            // there: a 5-row window over 12 items gives topIndex 7 and bottomIndex 12.
            this.selectedRow = this.itemAt(0).items.size() - 1;
            this.onItemChanged(0, this.selectedRow);
            int rows = this.bottomIndex - this.topIndex;
            this.topIndex = Math.max(0, this.selectedRow + 1 - rows);
            this.bottomIndex = this.topIndex + rows;
        }

        return;
    }

    /**
     * Mirror of scrollUp: it moves one row down, or two past a disabled row, and refuses a step
     * beyond the last item. The window shifts once the selection reaches bottomIndex.
     */
    protected final void scrollDown() {
        int j   = this.itemAt(0).items.size();
        if (this.selectedRow < j - 1) {
            int i = this.selectedRow;
            int d = this.isRowDisabled(this.selectedRow + 1)
                ? 2 : 1;
            if (this.selectedRow + d > j - 1) {
                return;
            }
            this.selectedRow += d;
            this.onItemChanged(i,this.selectedRow);
            if (this.selectedRow >= this.bottomIndex) {
                this.topIndex += d;
                this.bottomIndex += d;
            }
        } else if (this.wrapSelection) {
            // Wrapping back to the first row resets the window to start at 0 and keeps its height.
            this.onItemChanged(this.selectedRow, 0);
            this.selectedRow = 0;
            this.bottomIndex -= this.topIndex;
            this.topIndex = 0;
        }

        return;
    }

    protected void handleKeyUp(int keyCode) {}

    /**
     * Draws inside the content rectangle that update sets: paddingTop is added to x and
     * paddingLeft to y, paddingRight is the width and offsetY the height.
     */
    public final void paint(Graphics graphics) {
        int      rowHeight  = Midlet.gameFont.getLineHeight();
        graphics.setClip(this.x + this.paddingTop,
                this.y + this.paddingLeft,
                this.paddingRight,
                this.offsetY);
        int freeSpace;
        int startY;
        // Rows are centred vertically. If all items fit, the spare space is halved, so offsetY 100
        // with 3 rows of 20 gives startY 20; otherwise the visible window is centred instead.
        if ((freeSpace = this.offsetY -
                    this.itemAt(0).items.size() * rowHeight)
                < 0) {
            startY = (this.offsetY -
                    (this.bottomIndex - this.topIndex) *
                    rowHeight) /
                2;
        } else {
            startY = freeSpace / 2;
        }

        // Stops at bottomIndex or at the end of the item list, whichever comes first.
        for (int i = this.topIndex;
                i < this.bottomIndex ? i < this.itemAt(0).items.size() : false;
                ++i) {
            int i1;
            i1 = startY + (this.y + this.paddingLeft) +
                (i - this.topIndex) * rowHeight;
            if (i == this.selectedRow && this.selectable) {
                graphics.setColor(-8355712);
                if (this.selectionMode == 1) {
                    graphics.drawLine(this.x + this.paddingTop +
                            this.paddingRight / 8,
                            i1 + GameConfig.selectionOffset,
                            this.x + this.paddingRight -
                            this.paddingRight / 8,
                            i1 + GameConfig.selectionOffset);
                    graphics.drawLine(this.x + this.paddingTop +
                            this.paddingRight / 8,
                            i1 + rowHeight + GameConfig.selectionOffset,
                            this.x + this.paddingRight -
                            this.paddingRight / 8,
                            i1 + rowHeight +
                            GameConfig.selectionOffset);
                } else {
                    graphics.drawLine(this.x + this.paddingTop,
                            i1,
                            this.x + this.paddingRight,
                            i1);
                    graphics.drawLine(this.x + this.paddingTop,
                            i1 + rowHeight - 1,
                            this.x + this.paddingRight,
                            i1 + rowHeight - 1);
                }
            }

            int l1;
            l1 = this.x + this.paddingTop;
            // Each column takes paddingRight times its weight in pixels plus COLUMN_GAP, and every
            // column must hold an item for each row drawn.
            for (int j1 = 0;
                    j1 < this.columns.size(); ++j1) {
                WeightedGroup k1 = this.itemAt(j1);
                float         i2 =
                    this.paddingRight * k1.weight;
                Widget        widget;
                if ((widget =
                            (Widget) k1.items.elementAt(i))
                        .isVisible()) {
                    widget.draw(graphics,
                            l1,
                            i1,
                            (int) i2,
                            rowHeight,
                            k1.count);
                }

                l1 = (int) ((float) l1 + i2) + COLUMN_GAP;
            }
        }

        if (this.showLabels) {
            int ll1;
            ll1 = this.x + this.paddingTop;
            for (int column = 0; column < this.columns.size();
                    ++column) {
                WeightedGroup group = this.itemAt(column);
                float         j1 =
                    this.paddingRight * group.weight;
                // Anchor 17 is HCENTER|TOP, which centres a count-1 column's label in its share;
                // 20 is LEFT|TOP.
                if (group.count == 1) {
                    drawString(graphics,
                            (String) this.labels
                            .elementAt(column),
                            ll1 + (int) j1 / 2,
                            this.y +
                            this.paddingLeft,
                            17,
                            0);
                } else {
                    drawString(graphics,
                            (String) this.labels
                            .elementAt(column),
                            ll1,
                            this.y +
                            this.paddingLeft,
                            20,
                            0);
                }

                ll1 = (int) ((float) ll1 + j1) + COLUMN_GAP;
            }
        }

        if (this.showDividers) {
            int ll1;
            ll1 = this.x + this.paddingTop;
            for (int column = 0; column < this.columns.size();
                    ++column) {
                WeightedGroup group = this.itemAt(column);
                float         k1 =
                    this.paddingRight * group.weight;
                // A divider sits in the middle of the gap before each column after the first, and
                // its height is offsetY minus the GameConfig margins.
                if (column > 0) {
                    graphics.drawLine(ll1 +
                            COLUMN_GAP / 2,
                            this.y +
                            this.paddingLeft,
                            ll1 +
                            COLUMN_GAP / 2,
                            this.y +
                            this.paddingLeft +
                            this.offsetY -
                            GameConfig.marginTop -
                            GameConfig.marginBottom);

                    ll1 += COLUMN_GAP;
                }

                ll1 = (int) ((float) ll1 + k1);
            }
        }

        // The clip is reset to the whole canvas, or to the game size when there is no canvas, so
        // later drawing is not cut to the list.
        if (this.canvas != null) {
            graphics.setClip(0,
                    0,
                    (this.canvas).getWidth(),
                    (this.canvas).getHeight());
        } else {
            graphics.setClip(0,
                    0,
                    Midlet.gameWidth,
                    Midlet.gameHeight);
        }

    }

    /**
     * Recomputes the content rectangle from width and height, resets the selection and window to
     * the top, and sizes the window to the whole rows that fit: offsetY 130 with 20-pixel lines
     * gives 6 rows.
     */
    public final void update() {
        if (!this.compactLayout) {
            this.paddingTop        = GameConfig.marginLeft;
            this.paddingRight       = this.width - GameConfig.marginLeft -
                GameConfig.marginRight;
            this.paddingLeft      = GameConfig.marginTop;
            this.offsetY       = this.height - GameConfig.marginTop -
                GameConfig.marginBottom;
        } else {
            this.paddingTop        = 7;
            this.paddingRight       = this.width - 7 - 0;
            this.paddingLeft      = 0;
            this.offsetY       = this.height - 0 - 9;
        }

        this.topIndex                                   = 0;
        this.selectedRow                                   = 0;
        this.bottomIndex                                = this.offsetY /
            Midlet.gameFont.getLineHeight();
    }

    protected void onShow() {}

    protected void onHide() {}

    protected void handleKeyDown(int keyCode) {
        // Raw key codes are mapped to game actions first, and a non-selectable list ignores every
        // key here.
        keyCode = this.canvas.getGameAction(keyCode);
        if (this.selectable) {
            switch (keyCode) {
            case Canvas.UP:
                this.scrollUp();
                return;
            case Canvas.DOWN:
                this.scrollDown();
                return;
            case Canvas.FIRE:
                if (this.selectedRow != -1) {
                    this.onItemSelected(this.selectedRow);
                }
                break;
            }
        }

        return;
    }
}
