/*
 * Keeps the five fastest results for each of 17 tracks, along with the unlock flags for tracks and
 * karts. It stores all of it in one record store and shows one track's table as a three-column
 * list. Insertion keeps each track's list sorted by ascending time. saveResults writes the flags,
 * then a count and the entries for each track, and loadResults reads them back in exactly that
 * order. Up and down keys cycle selectedTrack through 0..16 and rebuild the rows. The flag arrays
 * are static, so every instance shares them.
 */
package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class BestResultsMenu extends ListScreen {
	
	public int selectedTrack = 0;
	/**
	 * Indexed by track number. initState enables only tracks 0..2, and loadResults overwrites the
	 * flags from storage.
	 */
	public static boolean[] trackEnabled = new boolean[17];
	public static boolean[] kartEnabled = new boolean[4];
	
	public static final String[] trackIds = {
		"TRACK_ID_1", "TRACK_ID_2", "TRACK_ID_3", "TRACK_ID_4", "TRACK_ID_5",
		"TRACK_ID_6", "TRACK_ID_7", "TRACK_ID_8", "TRACK_ID_9", "TRACK_ID_10",
		"TRACK_ID_11", "TRACK_ID_12", "TRACK_ID_13", "TRACK_ID_14", "TRACK_ID_15",
		"TRACK_ID_16", "TRACK_ID_17"
	};
	
	/**
	 * Every slot must hold a Vector before insertResult or refreshList runs. The constructor and
	 * initState both fill all 17 slots.
	 */
	public Vector[] trackResults = new Vector[17];
	
	/**
	 * Serialized as a UTF name followed by a long time. readBody must mirror writeBody's order or
	 * the stream desynchronizes.
	 */
	private static final class ResultEntry {
		
		public String name;
		
		public long time;
		
		public final void writeBody(DataOutputStream stream) throws IOException {
			stream.writeUTF(name);
			stream.writeLong(time);
		}
		
		public final void readBody(DataInputStream stream) throws IOException {
			name = stream.readUTF();
			time = stream.readLong();
		}
	}
	
	public final boolean addResult(int track, String name, long time) {
		ResultEntry entry = new ResultEntry();
		entry.name = name;
		entry.time = time;
		return insertResult(track, entry);
	}
	
	/**
	 * Finds the first entry with a strictly larger time, so ties go after existing entries. For
	 * example, with times 10,20,30,40,50, a time of 25 stops at i=2, the list grows to six, the 50
	 * is cut and the method returns true. With fewer than five entries, a slower time is appended
	 * but the result is false. The return value means "beat an existing result", not "was stored".
	 */
	public final boolean insertResult(int track, ResultEntry entry) {
		boolean replaced = false;
		Vector list = trackResults[track];
		
		int i;
		for (i = 0; i < list.size(); i++) {
			ResultEntry existing = (ResultEntry) list.elementAt(i);
			if (entry.time < existing.time) {
				replaced = true;
				break;
			}
		}
		
		// On a full list, an entry that beats nothing is dropped. Otherwise it goes at i, which is
		// list.size() when no faster slot was found.
		if (replaced || list.size() < 5) {
			list.insertElementAt(entry, i);
		}
		
		// An insertion into a full list leaves six entries, so the slowest one is discarded.
		if (list.size() > 5) {
			list.setSize(5);
		}
		
		return replaced;
	}
	
	/**
	 * Resets to a fresh profile: empty results, first three tracks and first two karts enabled.
	 */
	public final void initState() {
		for (int i = 0; i < 17; i++) {
			trackResults[i] = new Vector();
		}
		for (int i = 0; i < 17; i++) {
			trackEnabled[i] = i < 3;
		}
		for (int i = 0; i < 4; i++) {
			kartEnabled[i] = i < 2;
		}
	}
	
	/**
	 * Only record 1 is used, and it holds the whole profile. When the store has no records,
	 * current state is left untouched.
	 */
	public final void loadResults() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("BestResults", true);
		} catch (RecordStoreException e) {
			return;
		}
		
		if (store != null) {
			try {
				if (store.getNumRecords() != 0) {
					byte[] data = store.getRecord(1);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					
					// The flags come before results, matching the layout written by saveResults.
					readFlags(dis);
					readResults(dis);
				}
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				return;
			} catch (IOException e) {
				return;
			}
		}
	}
	
	/**
	 * For each track, reads an int count, then that many entries, replacing the track's Vector. If
	 * reading fails partway, tracks already read keep their new data and the rest keep their
	 * previous lists.
	 */
	public final void readResults(DataInputStream stream) {
		try {
			for (int i = 0; i < 17; i++) {
				int count = stream.readInt();
				trackResults[i] = new Vector();
				for (int j = 0; j < count; j++) {
					ResultEntry entry = new ResultEntry();
					entry.readBody(stream);
					trackResults[i].addElement(entry);
				}
			}
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the full byte image in memory first. It then overwrites record 1, or adds the first
	 * record when the store is empty; in RMS that first record gets ID 1.
	 */
	public final void saveResults() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("BestResults", true);
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
		}
		
		if (store != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				writeFlags(dos);
				for (int i = 0; i < 17; i++) {
					int count = trackResults[i].size();
					dos.writeInt(count);
					for (int j = 0; j < count; j++) {
						ResultEntry entry = (ResultEntry) trackResults[i].elementAt(j);
						entry.writeBody(dos);
					}
				}
			} catch (IOException e) {
				System.out.println(e);
				e.printStackTrace();
			}
			
			byte[] data = baos.toByteArray();
			try {
				if (store.getNumRecords() != 0) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				return;
			}
		}
	}
	
	private final void readFlags(DataInputStream stream) throws IOException {
		for (int i = 0; i < 17; i++) {
			trackEnabled[i] = stream.readBoolean();
		}
		for (int i = 0; i < 4; i++) {
			kartEnabled[i] = stream.readBoolean();
		}
	}
	
	private final void writeFlags(DataOutputStream stream) throws IOException {
		for (int i = 0; i < 17; i++) {
			stream.writeBoolean(trackEnabled[i]);
		}
		for (int i = 0; i < 4; i++) {
			stream.writeBoolean(kartEnabled[i]);
		}
	}
	
	/**
	 * The title is the localized name of selectedTrack. Each row adds a "rank." label, the name
	 * shortened to 12 characters and the formatted time, to columns 0, 1 and 2.
	 */
	public final void refreshList() {
		clearColumns();
		setText(Midlet.texts.lookup(OptionsMenu.language, trackIds[selectedTrack]));
		
		for (int i = 0; i < trackResults[selectedTrack].size(); i++) {
			ResultEntry entry = (ResultEntry) trackResults[selectedTrack].elementAt(i);
			addWidget(new TextItem(Midlet.gameFont.mapString(new StringBuffer().append(i + 1).append(". ").toString())), 0);
			addWidget(new TextItem(TextUtil.abbreviate(entry.name, 12)), 1);
			addWidget(new TextItem(RaceHud.formatTime(entry.time)), 2);
		}
	}

	/**
	 * Column weights 0.08, 0.42 and 0.4 match the rank, name and time columns used by refreshList.
	 * trackResults must be filled before refreshList is called below.
	 */
	public BestResultsMenu() {
		compactLayout = true;
		columns = new Vector();
		columns.addElement(new WeightedGroup(0.08F, 4));
		columns.addElement(new WeightedGroup(0.42F, 1));
		columns.addElement(new WeightedGroup(0.4F, 1));
		
		for (int i = 0; i < 17; i++) {
			trackResults[i] = new Vector();
		}
		
		selectable = false;
		setShowTitle(true);
		x = GameConfig.layout9Left;
		y = GameConfig.layout9Middle;
		width = GameConfig.layout9Right;
		height = GameConfig.layout10Top;
		
		refreshList();
		setTitles(
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"),
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK")
		);
	}
	
	protected final void onLayout() {
		refreshList();
		setTitles(
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_SELECT"),
			Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_BACK")
		);
	}
	
	public final void onItemChanged(int action, int index) {
	}
	
	public final void onItemSelected(int action) {
	}
	
	/**
	 * Leaving this screen creates a new main menu, makes it current and lays it out.
	 */
	protected final void onHide() {
		ListScreen menu = new MainMenu();
		Midlet.getInstance().getScreenManager().setCurrentScreen(menu);
		menu.onLayout();
	}
	
	protected final void onShow() {
	}
	
	/**
	 * UP moves forward and DOWN moves back, wrapping at both ends: from 16, UP gives 0, and from
	 * 0, DOWN gives 16.
	 */
	protected final void handleKeyUp(int keyCode) {
		switch (canvas.getGameAction(keyCode)) {
			case Canvas.UP:
				selectedTrack++;
				if (selectedTrack >= 17) {
					selectedTrack = 0;
				}
				refreshList();
				break;
			case Canvas.DOWN:
				selectedTrack--;
				if (selectedTrack < 0) {
					selectedTrack = 16;
				}
				refreshList();
				break;
		}
	}
}
