/*
 * Shows the options screen and holds the game settings in public static fields that other code
 * reads directly. readConfiguration fills these fields from the "Configuration" record store and
 * falls back to loadOptions and the application properties when the record cannot be read;
 * writeConfiguration stores them again in the same field order. The menu lists three toggle rows
 * (music, graphics effects, vibration) and is rebuilt after every change so its labels match the
 * fields. Selecting a row flips its setting, right and left keys set it on or off, and the
 * language index wraps within the string table's entry count. Hiding the screen returns to the
 * main menu or the pause menu, depending on whether a game is running.
 */
package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Options menu screen.
 */
public final class OptionsMenu extends ListScreen {

	/**
	 * Row index that the selection handlers skip; the constructor sets it to -1.
	 */
	public static int ignoredAction = 3;
	/**
	 * Row index that steps the language; the constructor sets it to 3.
	 */
	public static int nextAction = 4;

	public static boolean musicOn = true; // Background music option.
	public static boolean fxOn = true; // Sound effects option. 
	public static boolean gfxOn = true; // Additional fx option. 
	/**
	 * Kept between 2 and 5 by the input handlers.
	 */
	public static int cursor = 3;
	public static boolean vibrationOn = false;
	public static boolean autoAccelerate = true;
	public static boolean autoBreak = true;
	/**
	 * Index into the loaded string table; the handlers wrap it into the range 0 to entryCount-1.
	 */
	public static int language = 1;
	
	public static String netResultsUrl = new String();
	public static String netResultsLogin = new String();
	public static String netResultsPassword = new String();
	public static String netResultsCode = new String();
	
	private static final String languageStringIds[] ={
		"ID_LANGUAGE_POLISH",
		"ID_LANGUAGE_ENGLISH",
		"ID_LANGUAGE_FRENCH",
		"ID_LANGUAGE_GERMAN",
		"ID_LANGUAGE_ITALIAN",
		"ID_LANGUAGE_SPANISH",
		"ID_LANGUAGE_RUSSIAN",
		"ID_LANGUAGE_PORTUGUESE",
 	};
	

	/**
	 * Reads each setting from the Midlet's application properties, with a default for each missing
	 * key. A missing language key gives -1, which stays until a handler wraps it. The graphics
	 * default here is false, while the field starts as true.
	 */
	final public static void loadOptions() {
		language = Midlet.getInstance().getIntProperty("Options_Language", -1);
		musicOn = Midlet.getInstance().getBooleanProperty("Options_MusicOnOff", true);
		fxOn = Midlet.getInstance().getBooleanProperty("Options_FxOnOff", true);
		gfxOn = Midlet.getInstance().getBooleanProperty("Options_GFXOnOff", false);
		vibrationOn = Midlet.getInstance().getBooleanProperty("Options_Vibration", false);
		autoAccelerate = Midlet.getInstance().getBooleanProperty("Options_AutoAccelerate", true);
		autoBreak = Midlet.getInstance().getBooleanProperty("Options_AutoBreak", true);
		netResultsUrl = Midlet.getInstance().getStringProperty("netResultsURL", "http://results.example:8080/");
		netResultsLogin = Midlet.getInstance().getStringProperty("netResultsLogin", "Anonymous");
		netResultsPassword = Midlet.getInstance().getStringProperty("netResultsPassword", "");
		netResultsCode = Midlet.getInstance().getStringProperty("netResultsCode", "");
	}
	
	/**
	 * Reads game configuration from RecordStore.
	 */
	final public static boolean readConfiguration() {
		// Stays null if the store cannot be opened, so the close step below is skipped.
		RecordStore recordStore = null;

		// Get options. 
		try {
			byte[] recordData;
			DataInputStream dataInputStream;
			// The false argument opens an existing store only; a missing store throws and falls
			// back to the application properties.
			recordStore = RecordStore.openRecordStore("Configuration", false);
			recordStore.enumerateRecords(null, null, true);
			// Record 1 is the one writeConfiguration creates with addRecord in an empty store.
			recordData = recordStore.getRecord(1);
			ByteArrayInputStream record = new ByteArrayInputStream(recordData);
			dataInputStream = new DataInputStream(record);
			// Field order must match writeConfiguration: five booleans, one int, then four UTF
			// strings. fxOn is not in the record and keeps its current value.
			musicOn = dataInputStream.readBoolean();
			gfxOn = dataInputStream.readBoolean();
			vibrationOn = dataInputStream.readBoolean();
			autoAccelerate = dataInputStream.readBoolean();
			autoBreak = dataInputStream.readBoolean();
			language = dataInputStream.readInt();
		
			netResultsUrl = dataInputStream.readUTF();
			netResultsLogin = dataInputStream.readUTF();
			netResultsPassword = dataInputStream.readUTF();
			netResultsCode = dataInputStream.readUTF();
		}
		catch (Exception e) {
			// Fall back to the application properties.
			loadOptions();
		}
		
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
			
			// Returns false only if closing fails; a failed read still returns true after the
			// fallback.
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Writes the settings in the order readConfiguration expects. Five booleans take 5 bytes and
	 * the int takes 4, so the strings start at byte 9; each writeUTF adds a two-byte length, so
	 * "Anonymous" takes 11 bytes. IO and record store errors are ignored.
	 */
	final public static void writeConfiguration() {
		// Save options.
		ByteArrayOutputStream byteArrayOutputStream;
		DataOutputStream dataOutputStream;
		byte[] recordData;
		RecordStore recordStore;
		byteArrayOutputStream = new ByteArrayOutputStream();
		
		dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			dataOutputStream.writeBoolean(musicOn);
			dataOutputStream.writeBoolean(gfxOn);
			dataOutputStream.writeBoolean(vibrationOn);
			dataOutputStream.writeBoolean(autoAccelerate);
			dataOutputStream.writeBoolean(autoBreak);
			dataOutputStream.writeInt(language);
	
			dataOutputStream.writeUTF(netResultsUrl);
			dataOutputStream.writeUTF(netResultsLogin);
			dataOutputStream.writeUTF(netResultsPassword);
			dataOutputStream.writeUTF(netResultsCode);
			
		} catch (IOException ex) {
		}
		recordData = byteArrayOutputStream.toByteArray();
		
		try {
			// The true argument creates the store if it does not exist.
			recordStore = RecordStore.openRecordStore("Configuration", true);
			// A store with any records is assumed to hold record 1, which is overwritten in place.
			if (recordStore.getNumRecords() != 0) {
				recordStore.setRecord(1, recordData, 0, recordData.length);
			} else {
				recordStore.addRecord(recordData, 0, recordData.length);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException ex) {
		}
	}	
		
	// Add option name item to the first group; the image is not used.
	private final void addItem(String name, Image image) {
		itemAt(0).items.size();
		TextItem textItem = new TextItem(name);
		// Group 0 is the single WeightedGroup the constructor creates.
		addWidget(textItem, 0);
	}
	
	/**
	 * Adds rows in a fixed order: music at 0, graphics at 1, vibration at 2. These are the indices
	 * the selection and key handlers test.
	 */
	private final void rebuildMenu() {
		clearColumns(); // Remove old items from this menu.
		
		// On language change reload strings.
		if (language != StringTable.currentLanguage) {
			// Texts are reloaded only when the chosen language differs from
			// StringTable.currentLanguage.
			Midlet.texts = StringTable.load("/gameTexts.EEE", language);

			setText(Midlet.texts.lookup(language, "ID_OPTIONS"));
			setTitles(Midlet.texts.lookup(language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(language, "SOFT_BUTTON_BACK"));
			try {
				// Language 0 uses the PL logo and every other index uses the EN one. If loading
				// fails, the previous logo is kept.
				Image image = Image.createImage((language == 0) ? "/logoBackgroundPL.png" : "/logoBackgroundEN.png");	
				GameCanvas.logoBackground = image;
			}
			catch (Exception e) {}
		}
		if (musicOn) {
			addItem(Midlet.texts.lookup(language, "OPTIONS_SOUND_ON"), null);
		} else {
			addItem(Midlet.texts.lookup(language, "OPTIONS_SOUND_OFF"), null);
		}
		if (gfxOn) {
			addItem(Midlet.texts.lookup(language, "OPTIONS_GFX_ON"), null);
		} else {
			addItem(Midlet.texts.lookup(language, "OPTIONS_GFX_OFF"), null);
		}
		
		if (vibrationOn) {
			addItem(Midlet.texts.lookup(language, "OPTIONS_VIBRATION_ON"), null);
		} else {
			addItem(Midlet.texts.lookup(language, "OPTIONS_VIBRATION_OFF"), null);
		}
	}

	public OptionsMenu() {
		// Create helper columns objects holding menu items. 
		columns = new Vector();
		// One group with weight 1.0 holds all rows.
		columns.addElement(new WeightedGroup(1.0F, 1));
		wrapSelection = true;
		// Uses the current texts, which rebuildMenu may then replace if the language changed.
		setText(Midlet.texts.lookup(language, "ID_OPTIONS"));
		rebuildMenu();

		x = GameConfig.layout12Left;
		y = GameConfig.layout12Middle;
		width = GameConfig.layout12Right;
		height = GameConfig.layout13Top;

		selectionMode = 4;
		setTitles(Midlet.texts.lookup(language, "SOFT_BUTTON_SELECT"), Midlet.texts.lookup(language, "SOFT_BUTTON_BACK"));
		

		ignoredAction = -1;
		nextAction = 3;
	}

	/**
	 * Highlight changes need no action here.
	 */
	public final void onItemChanged(int selectedAction, int index) {
		
	}	
	
	/**
	 * Applies the action of the chosen row, wraps the language index and rebuilds the labels.
	 */
	public final void onItemSelected(int selectedAction) {
		if (selectedAction == 0) {
			// If you turn on sound and music was off, start playng music track again.
			if (!musicOn) {
				musicOn = true;
				if (!Midlet.getInstance().isRunning()) {
					// Game not started, we are in main menu so start next track.
					Midlet.getInstance().playMidiLoopUnchecked(Midlet.mainMenuTrack);
				}
				else {
					// If game started this determines whether we play music or other sounds.
					if (!fxOn) {
						Midlet.getInstance().playMidiLoopUnchecked(Midlet.musicTracks[Level.levelIndex]);
					}
					else {
						Midlet.getInstance().playWav("/hit.wav");
					}
				}
			} else {
				Midlet.getInstance().stopMusic();
				musicOn = false;
			}
		} else if (selectedAction == 1) {
			gfxOn = !gfxOn;
		} else if (selectedAction == 2) {
			vibrationOn = !vibrationOn;
		} else if (selectedAction == ignoredAction) {
			// Ignore this option.
		}
		else if (selectedAction == nextAction) {
			// If multilanguage is enabled.
			if (Midlet.multilanguageEnabled) {
				language++;
			}
		}
		
		if (cursor > 5) {
			cursor = 2;
		}

		// Wraps in both directions: with 8 entries, -1 becomes 7 and 8 becomes 0.
		if (language < 0) {
			language = Midlet.texts.getEntryCount() - 1;
		}	
		if (language >= Midlet.texts.getEntryCount()) {
			language = 0;
		}
		rebuildMenu();
	}

	/**
	 * Right sets the highlighted option on and left sets it off; on the language row they step the
	 * index up or down. Labels are then rebuilt.
	 */
	public final void onTick(int pressedKey) {
		if (pressedKey == Canvas.RIGHT) {
			// Keyboard and client mouse handling.
			if (selectedRow == 0) {
				// If you turn on sound and music was off, start playng music track again.
				if (!musicOn) {
					// Goes through onItemSelected so playback starts; that call also rebuilds the
					// menu before the rebuild at the end.
					onItemSelected(0);
				}
			} else if (selectedRow == 1) {
				gfxOn = true;                                                     
			} else if (selectedRow == 2) {
				vibrationOn = true;
			} else if (selectedRow == ignoredAction) {
				// Ignore this option.
			}
			else if (selectedRow == nextAction) {
				// If multilanguage is enabled.
				if (Midlet.multilanguageEnabled) {
					language++;
				}
			}
		} else if (pressedKey == Canvas.LEFT) {
			// Keyboard and client mouse handling.
			// If you turn off sound and music was on, stop playing music. 
			if (selectedRow == 0) {
				if (musicOn) {
					Midlet.getInstance().stopMusic();
					musicOn = false;
				}	
			} else if (selectedRow == 1) {
				gfxOn = false;
			} else if (selectedRow == 2) {
				vibrationOn = false;
			} else if (selectedRow == ignoredAction) {
				// Ignore this option.
			}
			else if (selectedRow == nextAction) {
				// If multilanguage is enabled.
				if (Midlet.multilanguageEnabled) {
					language--;
				}
			}
		}
		// Wraps cursor into 2..5: 6 becomes 2 and 1 becomes 5.
		if (cursor > 5) {
			cursor = 2;
		} else if (cursor < 2) {
			cursor = 5;
		}

		if (language < 0) {
			language = Midlet.texts.getEntryCount() - 1;
		}	
		if (language >= Midlet.texts.getEntryCount()) {
			language = 0;
		}
		rebuildMenu();
	}


	// Overrides the 'hide' callback to change screen.
	protected final void onHide() {
		// Outside a game the next screen is a new MainMenu, which also gets onLayout called after
		// it becomes current.
		if (!Midlet.getInstance().isRunning()) {
			// Game not started, set screen to main menu.
			ListScreen nextScreen = new MainMenu();
			Midlet.getInstance().getScreenManager().setCurrentScreen(nextScreen);
			nextScreen.onLayout();
		}
		else {
			// Return to pause menu.
			Midlet.getInstance().getScreenManager().setCurrentScreen(new PauseMenuScreen());			
		}
	}

	// Overrides the 'show' callback to apply the selected action.
	protected final void onShow() {
		// Showing the screen runs the action of the current row, so with row 1 selected gfxOn is
		// flipped.
		onItemSelected(selectedRow);
	}  	
}
