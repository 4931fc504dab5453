/*
 * Shows the race results as a three-column table of position, shortened name and total time, built
 * from the level's vehicles. Selection is off, so the list only displays rows, and rebuildRows can
 * be called again to refresh them.
 */
package hello;

import java.util.Vector;

public final class ResultsScreen extends ListScreen {
    public ResultsScreen() {
        // Replaces the default single column; weights 0.1, 0.4 and 0.45 give each column that
        // share of the content width.
        this.columns = new Vector();
        this.columns.addElement(new WeightedGroup(0.1F, 4));
        this.columns.addElement(new WeightedGroup(0.4F, 4));
        this.columns.addElement(new WeightedGroup(0.45F, 1));
        this.labels.addElement((Midlet.gameFont
                    .mapString("")));
        this.labels.addElement((Midlet.texts
                    .lookup(OptionsMenu.language,
                        "ID_RESULTS_NICK")));
        this.labels.addElement((Midlet.texts
                    .lookup(OptionsMenu.language,
                        "ID_RESULTS_TOTALTIME")));
        this.showLabels = false;
        this.setShowTitle(true);
        this.selectable = false;
        this.x          = GameConfig.layout10Left;
        this.y          = GameConfig.layout10Middle;
        this.width      = GameConfig.layout10Right;
        this.height     = GameConfig.layout11Top;
        this.setText((Midlet.texts
                    .lookup(OptionsMenu.language,
                        "ID_COMPETITION_RESULTS")));
        this.rebuildRows();
        this.setTitles((Midlet.texts
                    .lookup(OptionsMenu.language,
                        "SOFT_BUTTON_EXIT")),
                (Midlet.texts
                 .lookup(OptionsMenu.language,
                         "SOFT_BUTTON_NEXT")));
    }

    /**
     * Lists only vehicles whose lapCount has reached Level.numLaps, in Level.objects order, and
     * numbers them consecutively: if objects 0 and 2 finished and object 1 did not, they appear as
     * 1. and 2. Every entry in Level.objects is cast to Vehicle.
     */
    public final void rebuildRows() {
        this.clearColumns();
        int j = 0;
        for (int i = 0; i < Level.objects.size(); ++i) {
            Vehicle vehicle;
            if ((vehicle = (Vehicle) Level.objects
                        .elementAt(i))
                    .lapCount < Level.numLaps) {
                continue;
            }

            this.addWidget(
                    new TextItem((Midlet
                            .gameFont
                            .mapString(
                                new StringBuffer()
                                .append(++j)
                                .append(". ")
                                .toString()))),
                    0);
            this.addWidget(
                    new TextItem(TextUtil.abbreviate(vehicle
                            .getName(),
                            12)),
                    1);
            this.addWidget(
                    new TextItem(RaceHud
                        .formatTime(vehicle
                            .totalTime)),
                    2);
        }
    }

    public final void onItemChanged(int i,int j) {}

    public final void onItemSelected(int i) {}

    protected final void onShow() {}

    protected final void onHide() {}
}
