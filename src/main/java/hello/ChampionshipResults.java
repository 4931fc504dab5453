/*
 * Builds a three-column table that cannot be selected, listing ranked vehicles with their place
 * number, name and points. The constructor sets the column weights, header labels and layout, then
 * fills the rows through refreshResults. refreshResults can be called again to rebuild the rows
 * from the current contents of Level.rankedObjects.
 */
package hello;

import java.util.Vector;

public final class ChampionshipResults extends ListScreen{

    public ChampionshipResults() {
        columns = new Vector();

        // Weights 0.08, 0.55 and 0.25 size the place, name and points columns; the place column's
        // header is an empty mapped string.
        WeightedGroup ww = new WeightedGroup(0.08f, 4);
        WeightedGroup tw = new WeightedGroup(0.55f, 4);
        WeightedGroup rw = new WeightedGroup(0.25f, 4);
        columns.addElement(ww);
        columns.addElement(tw);
        columns.addElement(rw);


        labels.addElement(Midlet.gameFont.mapString(
                      ""));
        labels.addElement(
                      Midlet.texts.lookup(OptionsMenu.language, "ID_RESULTS_NICK"));
        labels.addElement(
                      Midlet.texts.lookup(OptionsMenu.language, "ID_RESULTS_POINTS"));

        selectable = false;
        setShowTitle(true);
        wrapSelection = false;
        x = GameConfig.layout10Left;
        y = GameConfig.layout10Middle;
        width = GameConfig.layout10Right;
        height = GameConfig.layout11Top;

            setText(Midlet.texts.lookup(OptionsMenu.language, "ID_CHAMPIONSHIPS_RESULTS"));
        refreshResults();
        setTitles(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_EXIT"),
                  Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_NEXT"));
    }

    /**
     * Clears all rows first so repeated calls don't stack duplicates, then adds one widget per
     * column index 0 to 2 for each ranked vehicle; e.g. second place with 15 points gives "2. ",
     * the name abbreviated with limit 12, and "15".
     */
    public final void refreshResults() {
        clearColumns();

        for (int i = 0; i < Level.rankedObjects.size(); i++) {
            Vehicle vehicleRef = (
                    Vehicle)Level.rankedObjects.elementAt(i);
            addWidget(new TextItem(Midlet.gameFont.
                                 mapString((i + 1) + ". ")),
                                 0);
            addWidget(
                         new TextItem((TextUtil.abbreviate(vehicleRef.getName(), 12))),
                                 1);
            addWidget(new TextItem(Midlet.gameFont.mapString(
                        vehicleRef.points +
                        "")), 2);
        }


    }

    /**
     * Both selection callbacks are empty because the list is built with selectable set to false.
     */
    public final void onItemChanged(int oldIndex, int newIndex){
    }

    public final void onItemSelected(int selectedRow){
    }


    protected final void onShow() {
    }

    protected final void onHide() {}

}
