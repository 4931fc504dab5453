package hello;

import java.util.Vector;

public final class ChampionshipResults extends MenuScreen{

    public ChampionshipResults() {
        columns = new Vector();

        WeightedGroup ww = new WeightedGroup(0.08f, 4);
        WeightedGroup tw = new WeightedGroup(0.55f, 4);
        WeightedGroup rw = new WeightedGroup(0.25f, 4);
        columns.addElement(ww);
        columns.addElement(tw);
        columns.addElement(rw);


        headers.addElement(Midlet.gameFont.prepareText(
                      ""));
        headers.addElement(
                      Midlet.texts.lookup(OptionsMenu.language, "ID_RESULTS_NICK"));
        headers.addElement(
                      Midlet.texts.lookup(OptionsMenu.language, "ID_RESULTS_POINTS"));

        selectionEnabled = false;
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

    public final void refreshResults() {
        clearRows();

        for (int i = 0; i < Level.rankedObjects.size(); i++) {
            Vehicle vehicleRef = (
                    Vehicle)Level.rankedObjects.elementAt(i);
            addCell(new TextItem(Midlet.gameFont.
                                 prepareText((i + 1) + ". ")),
                                 0);
            addCell(
                         new TextItem((TextUtil.abbreviate(vehicleRef.getName(), 12))),
                                 1);
            addCell(new TextItem(Midlet.gameFont.prepareText(
                        vehicleRef.checkpoint +
                        "")), 2);
        }


    }

    public final void onSelectionChanged(int oldIndex, int newIndex){
    }

    public final void onMenuSelect(int selectedIndex){
    }


    protected final void onShow() {
    }

    protected final void onHide() {}

}
