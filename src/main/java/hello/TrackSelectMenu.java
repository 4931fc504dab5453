/*
 * Lists 17 tracks as rows of number, name and flag across three weighted columns. Once an unlocked
 * track is chosen, it moves on to player or kart setup. onItemChanged keeps the highlighted row in
 * selected, and both selecting and showing check BestResultsMenu.trackEnabled before storing
 * selectedTrack.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TrackSelectMenu extends ListScreen
{
	public int selected = 0;

	public TrackSelectMenu()
	{
		int[] map2 = new int[] { 800, 620, 910, 480, 320, 600, 700, 450, 600, 500, 800, 500 };
		
		compactLayout = true;
		
		columns = new Vector();
		columns.addElement(new WeightedGroup(0.1f, 4));
		columns.addElement(new WeightedGroup(0.7f, 4));
		columns.addElement(new WeightedGroup(0.2f, 1));
		
		addTrackItems();
		
		setShowTitle(true);

		x = GameConfig.layout11Left;
		y = GameConfig.layout11Middle;
		width = GameConfig.layout11Right;
		
		height = GameConfig.layout12Top;

		setText(Midlet.texts.lookup(OptionsMenu.language, "ID_TRACK_SELECTION"));
		setTitles(Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK"));
	}

	private final void addTrack(String number, String name, Image flag, boolean selectable)
	{
		// track number
		TextItem textItem = new TextItem(number);
		textItem.setEnabled(selectable);
		// Column index 0, 1 or 2 matches the order of the groups added in the constructor.
		addWidget(textItem, 0);

		// track name
		textItem = new TextItem(name);
		textItem.setEnabled(selectable);
		addWidget(textItem, 1);
		
		// country flag or lock
		ImageItem imageItem = new ImageItem(flag, true);
		imageItem.setEnabled(selectable);
		
		addWidget(imageItem, 2);
	}

	private final void addTrackItems()
	{
		for (int i=0; i<17; i++)
		{
			// The track number is mapped to glyph indices because drawing treats characters as
			// indices. Locked tracks show the lock image but stay enabled.
			addTrack(Midlet.gameFont.mapString(""+(i+1)), Midlet.texts.lookup(OptionsMenu.language, BestResultsMenu.trackIds[i]), BestResultsMenu.trackEnabled[i]?GameCanvas.countryFlags[i]:GameCanvas.lockFlag, true);
		}
	}

	public static int selectedTrack = 0;
	
	protected final void onShow()
	{
		// A locked track does nothing, leaving the menu open.
		if (BestResultsMenu.trackEnabled[selected])
		{
			selectedTrack = selected;
			
			ScreenManager manager = Midlet.getInstance().getScreenManager();
			// Mode 4 from GameModeMenu2 goes to player editing and every other mode to kart
			// selection; the cast gives both branches a common type.
			manager.setCurrentScreen(GameModeMenu2.selectedMode == 4 ? (Widget2) new EditPlayersScreen() : new KartSelectScreen());
		}
	}

	protected final void onHide()
	{
		GameModeMenu2 gameModeMenu = new GameModeMenu2();
		Midlet.getInstance().getScreenManager().setCurrentScreen(gameModeMenu);
	}

	public final void onItemChanged(int index, int scrollPosition)
	{
		// The scroll position, not the index argument, is taken as the selected track.
		selected = scrollPosition;
	}

	public final void onItemSelected(int index)
	{
		onShow();
	}
}
