/*
 * Holds the race's shared static state: the vehicle list, the points ranking, the player and duel
 * opponent, the loaded track, the minimap, the lap count and the level index. loadLevel either
 * reads a track resource and builds the field for the selected game mode, or restores a saved race
 * through loadGame. updateObjects keeps the vehicle list in race order and ticks each vehicle,
 * renderScene draws the 3D background, track and vehicles, and paintFrame draws the 2D cockpit and
 * border overlay. Campaign levels after the first reuse the vehicles and rankings left by the
 * previous level, so the static fields carry state from one race to the next.
 */
package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Handles scene rendering, object management,
 * HUD drawing, and level/game state transitions.
 */
public final class Level
{
	//	General
	private static boolean sceneEnabled = true;

	//	Scene fields.
	public static Background background = new Background();
	/**
	 * Vehicles in race order. Each setup method and readState rebuild it, and updateObjects
	 * re-sorts it every frame except in mode 5.
	 */
	public static SortableVector objects = null;
	/**
	 * The same vehicles ordered by accumulated points. Only campaign setup on level 0, or
	 * readState in mode 3, builds it; indexOfRanked and updateRankings need it non-null.
	 */
	public static SortableVector rankedObjects = null;

	//	The player's vehicle.
	public static Vehicle player = null;

	//	Opponent
	public static RacingCar opponent = null;

	//	Track scene data.
	public static SceneData trackData = null;

	//	HUD minimap.
	public static MiniMap hud = null;

	//	When set, objects also advance their timers on each update.
	public static boolean raceStarted = false;

	//	Number of laps in the current level.
	public static int numLaps = 0;

	//	Index of the current level.
	public static int levelIndex;

	/**
	 * Get a reference to the player's vehicle.
	 */
	public final static Vehicle getPlayer()
	{
		return player;
	}
	public final static RacingCar getOpponent()
	{
		// Only setupDuel assigns this, so it stays null or keeps an earlier value after the other
		// setups and after readState.
		return opponent;
	}
	//	Paints the 2D HUD overlay on the framebuffer.
	public final void paintFrame(final Graphics g)
	{
		//	Draw a lens flare effect when the sun is visible.
		if (!Midlet.getGameScene().isBlocked())
		{
			// The same blocked flag that suppresses the flare also enables the scanlines and the
			// bottom bar drawn at the end.
			this.drawLensFlare(g);
		}
		int h;
		int w;
		//	left borders
		g.drawImage(GameCanvas.hudImages[3], 0, 0,
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameCanvas.hudImages[4],
				GameCanvas.hudImages[3].getWidth(), 0, Graphics.TOP
						| Graphics.LEFT);
		// h and w act as a cursor for a second row of border pieces. The row starts below piece 3,
		// and each piece starts where the previous one ended: if piece 5 is 10 wide and piece 6 is
		// 12 wide, piece 7 starts at x = 22.
		h = GameCanvas.hudImages[3].getHeight();
		w = 0;
		g.drawImage(GameCanvas.hudImages[5], w, h,
				Graphics.TOP | Graphics.LEFT);
		w += GameCanvas.hudImages[5].getWidth();
		g.drawImage(GameCanvas.hudImages[6], w, h,
				Graphics.TOP | Graphics.LEFT);
		w += GameCanvas.hudImages[6].getWidth();
		g.drawImage(GameCanvas.hudImages[7], w, h,
				Graphics.TOP | Graphics.LEFT);
		w += GameCanvas.hudImages[7].getWidth();
		g.drawImage(GameCanvas.hudImages[6], w, h,
				Graphics.TOP | Graphics.LEFT);
		//	right borders
		g.drawImage(GameCanvas.hudImages[0], Midlet.screenWidth,
				0, Graphics.RIGHT | Graphics.TOP);
		// Right-side pieces are anchored by their right edge at the screen width, with piece 1
		// placed directly under piece 0.
		h = GameCanvas.hudImages[0].getHeight();
		g.drawImage(GameCanvas.hudImages[1], Midlet.screenWidth,
				h, Graphics.RIGHT | Graphics.TOP);
		int dx;
		int dy;
		// Cockpit image 1 is drawn at the bottom-left and mirrored at the bottom-right. Its width
		// dx is also the x at which the centre piece starts.
		dx = GameCanvas.cockpitImages[1].getWidth();
		dy = GameCanvas.cockpitImages[1].getHeight();
		//	med
		g.drawImage(GameCanvas.cockpitImages[1], 0,
				Midlet.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		//	med2
		g.drawRegion(GameCanvas.cockpitImages[1], 0, 0,
				dx, dy, Sprite.TRANS_MIRROR, Midlet.screenWidth,
				Midlet.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
		// Centre piece selection: image 2 as-is when right is pressed, image 2 mirrored on a
		// client when right is not pressed, and image 0 otherwise.
		if (Midlet.isRightPressed())
		{
			//	left
			g.drawImage(GameCanvas.cockpitImages[2], dx,
					Midlet.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}
		else if (Midlet.isClient())
		{
			g.drawRegion(GameCanvas.cockpitImages[2], 0, 0,
					GameCanvas.cockpitImages[2].getWidth(),
					GameCanvas.cockpitImages[2].getHeight(),
					Sprite.TRANS_MIRROR, dx, Midlet.screenHeight, Graphics.LEFT
							| Graphics.BOTTOM);
		}
		else
		{
			g.drawImage(GameCanvas.cockpitImages[0], dx,
					Midlet.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}

		// Painting every second row black, starting at y = 0, gives an interlaced look over the
		// whole frame while blocked.
		if (Midlet.getGameScene().isBlocked() )
		{
			g.setColor(0);
			//	Draw black interlacing lines.
			for (int y = 0; y < Midlet.screenHeight; y += 2)
				g.drawLine(0, y, Midlet.screenWidth, y);
		}
		// Over the scanlines, the bottom 11 pixel rows are filled solid black.
		if (Midlet.getGameScene().isBlocked() )
		{
			g.setColor(0);
			g.fillRect(0, (Midlet.screenHeight - 11), Midlet.screenWidth, 11);
		}
	}

	/**
	 * Linear search by reference identity, not equals. Returns -1 when the vehicle is not in the
	 * ranking.
	 */
	public final static int indexOfRanked(final Vehicle object)
	{
		for (int i = 0; i < rankedObjects.size(); i++)
		{
			if (rankedObjects.elementAt(i) == object)
			{
				return i;
			}
		}
		return -1;
	}

	public static final void updateRankings()
	{
		// Points come from the vehicle's index in objects, so objects must already be in finishing
		// order. placePoints must have at least objects.size() entries: the first vehicle gets
		// placePoints[0], the second placePoints[1], and so on.
		for (int i = 0; i < objects.size(); i++)
		{
			Vehicle vehicle = (Vehicle) objects.elementAt(i);
			vehicle.points += RaceTuning.placePoints[i];
		}
		// Re-sorting after the points are added puts the new championship order into
		// rankedObjects.
		rankedObjects.sort();
	}

	////////////////////////////
	//	STATE

	public static final void saveGame() throws RecordStoreException, IOException
	{
		// The whole state is serialized into memory first, so if writeState throws, the record
		// store is never opened or changed.
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		writeState(new DataOutputStream(outputStream));
		RecordStore recordStore;
		recordStore = RecordStore.openRecordStore("GameState", true);
		byte[] data;
		data = outputStream.toByteArray();
		// The store holds a single save. An existing record 1 is overwritten; otherwise the save
		// is added, and the first record added to a new MIDP store gets id 1, which is the id
		// loadGame reads.
		if (recordStore.getNumRecords() != 0)
		{
			recordStore.setRecord(1, data, 0, data.length);
		}
		else
		{
			recordStore.addRecord(data, 0, data.length);
		}
		recordStore.closeRecordStore();
	}

	public static final void loadGame()
			throws RecordStoreException, IOException
	{
		RecordStore recordStore;
		// Opening with create set to true makes an empty store when none exists, and that store
		// then has no records, so the game state is left untouched.
		if ((recordStore = RecordStore.openRecordStore("GameState", true)) != null)
		{
			if (recordStore.getNumRecords() != 0)
			{
				Midlet.logMessage(2, new StringBuffer()
						.append("Num records:").append(
								recordStore.getNumRecords()).toString());
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						recordStore.getRecord(1));
				// readState consumes fields in exactly the order writeState produced them.
				readState(new DataInputStream(byteArrayInputStream));
			}
		}
		recordStore.closeRecordStore();
	}

	private static final void writeState(final DataOutputStream outputStream)
			throws IOException
	{
		// This write order is the save format: mode, level index, laps, track graph index, camera
		// mode, camera yaw, vehicle count, then one entry per vehicle. readState reads an int type
		// before each vehicle's load (0 means the player's Kart), so each vehicle entry must begin
		// with that value.
		outputStream.writeInt(GameModeMenu2.selectedMode);
		outputStream.writeInt(Level.levelIndex);
		outputStream.writeInt(Level.numLaps);
		outputStream.writeInt(Level.trackData.graph.currentIndex);
		outputStream.writeInt(CameraController.getMode());
		outputStream.writeFloat(CameraController.getYaw());
		outputStream.writeInt(Level.objects.size());
		for (int i = 0; i < Level.objects.size(); i++)
		{
			((Vehicle) Level.objects.elementAt(i)).save(outputStream);
		}
	}

	/**
	 * Indexed by level number. The same index also selects GameCanvas.backgroundImages and
	 * colorPalette in loadLevel and readState.
	 */
	private final static String[] trackFiles = { "/bahrajn.be",
			"/chiny.be",
			"/australia.be", "/malezja.be", "/hiszpania.be", "/monako.be",
			"/turcja.be",
			"/gbr.be", "/niemcy.be", "/wegry.be", "/europa.be",
			"/belgia.be",
			"/wlochy.be", "/singapur.be", "/japonia.be", "/brazylia.be",
			"/abuzabi.be", "/menuLevelCity.be" };

	private static final void readState(DataInputStream inputStream)
			throws IOException
	{
		GameModeMenu2.selectedMode = inputStream.readInt();
		Level.levelIndex = inputStream.readInt();
		// The background follows the restored level index before the track for that index is
		// loaded.
		background.setImage(GameCanvas.backgroundImages[levelIndex]);
		background.setColor(GameCanvas.colorPalette[levelIndex]);
		Level.numLaps = inputStream.readInt();
		// The track geometry is re-read from the resource rather than from the save. Only the
		// graph's currentIndex is restored, so that assignment has to follow SceneData.load.
		DataInputStream dataInputStream = new DataInputStream(Midlet.instance
				.getClass().getResourceAsStream(trackFiles[Level.levelIndex]));
		trackData = SceneData.load(dataInputStream);
		dataInputStream.close();
		trackData.graph.currentIndex = inputStream.readInt();
		CameraController.setMode(inputStream.readInt());
		CameraController.setYaw(inputStream.readFloat());
		// Race-order test, where matches is strict and overlaps also accepts ties. If both
		// vehicles have lapCount equal to numLaps, the lower totalTime is ahead; otherwise more
		// laps wins, then a higher segment, then a smaller distanceSquared. Example: A on lap 2
		// segment 5 is ahead of B on lap 2 segment 3, and on equal lap and segment the vehicle
		// with distanceSquared 4 beats one with 9.
		Level.objects = new SortableVector(new PairTest()
		{
			public final boolean matches(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime < vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared < vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}

			public final boolean overlaps(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime <= vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared <= vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}
		});
		// The loop reads exactly the count that writeState stored. Type 0 rebuilds the player as a
		// Kart and assigns Level.player; any other type becomes an AiKart following the track
		// centre line.
		int count = inputStream.readInt();
		Vehicle object;
		for (int i = 0; i < count; i++)
		{
			int type = inputStream.readInt();
			if (type == 0)
			{
				(Level.player = new Kart()).load(inputStream);
				object = Level.player;
			}
			else
			{
				object = new AiKart();
				((AiKart) object).setPath(RaceTrack.centerLine);
				object.speed = -0.5f;
				object.load(inputStream);
			}
			Level.objects.addElement(object);
		}

		// Only campaign mode rebuilds the points ranking from the restored vehicles. The other
		// modes leave rankedObjects as it was.
		if (GameModeMenu2.selectedMode == 3)
		{
			// Points-order test: more points is ahead, and overlaps also treats equal points as
			// ahead.
			Level.rankedObjects = new SortableVector(new PairTest()
			{
				public final boolean matches(final Object activator,
						final Object activated)
				{
					Vehicle activatorVehicle, activatedVehicle;
					activatedVehicle = (Vehicle) activated;
					activatorVehicle = (Vehicle) activator;
					if (activatorVehicle.points > activatedVehicle.points)
					{
						return true;
					}
					return false;
				}

				public final boolean overlaps(Object activator, Object activated)
				{
					Vehicle activatorVehicle, activatedVehicle;
					activatedVehicle = (Vehicle) activated;
					activatorVehicle = (Vehicle) activator;
					if (activatorVehicle.points >= activatedVehicle.points)
					{
						return true;
					}
					return false;
				}
			});
			for (int i = 0; i < objects.size(); i++)
			{
				rankedObjects.addElement(objects.elementAt(i));
			}
			rankedObjects.sort();
		}
		// The minimap is sized from the saved vehicle count rather than from a fixed mode size.
		hud = new MiniMap(count, RaceTrack.centerLine);
	}

	public final void loadLevel(int number)
	{
		// Clearing the image first means a failed load leaves only the background colour, not the
		// previous level's picture.
		background.setImage(null);
		try
		{
			if (number != -1)
			{
				// In mode 5, levelIndex keeps its previous value even though number still chooses
				// the background and the track file.
				if (GameModeMenu2.selectedMode != 5)
				{
					levelIndex = number;
				}
				background.setImage(GameCanvas.backgroundImages[number]);
				background.setColor(GameCanvas.colorPalette[number]);
				DataInputStream dataInputStream = new DataInputStream(
						Midlet.instance.getClass().getResourceAsStream(
								trackFiles[number]));
				trackData = SceneData.load(dataInputStream);
				dataInputStream.close();
				// Must run after trackData is set, because the setups place vehicles with
				// trackData.setSlotPosition.
				setupForMode();
			}
			else
			{
				// A number of -1 means resuming the saved race instead of loading a fresh level.
				loadGame();
			}
		}
		catch (Exception exception)
		{
		}
		// Any exception from loading ends the try block silently, leaving whatever state was
		// reached, and the background image mode is still applied afterwards.
		background.setImageMode(Background.REPEAT,
				Background.BORDER);
	}

	public final void updateObjects(final float delay)
	{
		// Sorting every frame keeps objects in current race order, which updateRankings and the
		// placement logic rely on. Mode 5 keeps its existing order.
		if (GameModeMenu2.selectedMode != 5)
		{
			objects.sort();
		}
		for (int i = 0; i < objects.size(); i++)
		{
			Vehicle object;
			// Race clocks advance only once raceStarted is set. The delay is scaled by 1000 and
			// truncated, so a delay of 0.0333 adds 33.
			if (Level.raceStarted)
			{
				object = (Vehicle) objects.elementAt(i);
				object.addTime((long) (delay * 1000));
			}
			else
			{
				object = (Vehicle) objects.elementAt(i);
			}
			//	Update position, etc.
			object.tick(delay);
		}
	}

	public final void renderScene(final Graphics3D renderer)
	{
		// The background crop scrolls horizontally with camera yaw: 4 units per yaw unit in mode 0
		// and the default case, 80 in mode 4. A yaw of 10 gives x = 40 or x = 800. The vertical
		// offset is -35, -10 or 0, and the default case uses a fixed height of 160.
		if (sceneEnabled && GameCanvas.renderBackground)
		{
			if (CameraController.getMode() == 0)
			{
				background.setCrop(
						(int) (4 * CameraController.getYaw()),
						-35, Midlet.screenWidth,
						Midlet.screenHeight);
			}
			else if (CameraController.getMode() == 4)
			{
				background.setCrop(
						(int) (80 * CameraController.getYaw()),
						-10, Midlet.screenWidth,
						Midlet.screenHeight);
			}
			else
			{
				background.setCrop(
						(int) (4 * CameraController.getYaw()), 0,
						Midlet.screenWidth, 160);
			}
		}
		else
		{
			// With the scene or background disabled, the image is removed and clear uses only the
			// background colour.
			background.setImage(null);
		}
		renderer.clear(background);
		// When this flag is set, only the cleared background is shown, with no track or vehicles.
		if (GameCanvas.cheat103Enabled)
			return;
		//	Render the scene.
		Vehicle vehicle = null;
		trackData.render(renderer);
		for (int i = 0; i < objects.size(); i++)
		{
			// In camera mode 1 the player's own vehicle is skipped; every other vehicle is always
			// drawn.
			if ((vehicle = (Vehicle) objects.elementAt(i)) != getPlayer()
					|| CameraController.getMode() != 1)
			{
				vehicle.render(renderer);
			}
		}
	}

	//	SCENE SETUP
	private final void setupForMode()
	{
		// Timers stay stopped in a new race until raceStarted is set again elsewhere.
		Level.raceStarted = false;
		switch (GameModeMenu2.selectedMode)
		{
		case 1:
			setupSingle();
			break;
		case 2:
			setupMultiplayer();
			break;
		case 3:
			setupCampaign();
			break;
		case 4:
			setupDuel();
			break;
		// Mode 5 builds nothing, so it keeps the objects, player and minimap from before. Unknown
		// modes fall back to the single-player setup.
		case 5:
			break;
		default:
			setupSingle();
			break;
		}
	}

	private final void setupDuel()
	{
		// setSlotPosition fills this buffer; [0] and [1] become the x and z of a vehicle's
		// position, and setupMultiplayer also uses [2] as a lateral offset.
		float[] tmp = new float[3];
		// Same race-order rules as the comparator built in readState.
		objects = new SortableVector(new PairTest()
		{
			public final boolean matches(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime < vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared < vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}

			public final boolean overlaps(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime <= vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared <= vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}
		});
		//	Player comes 1st.
		player = new Kart();
		// The local player is always slot 0 and first in objects; the opponent is always slot 1.
		Level.player.slot = 0;
		objects.addElement(player);
		//	Opponent comes 2nd.
		opponent = new RacingCar();
		// Grid places swap on a client: the local player takes grid slot 1 and the opponent grid
		// slot 0. The host uses the opposite assignment.
		if (!Midlet.isClient())
		{
			trackData.setSlotPosition(tmp, 0);
			player.setPosition(tmp[0], 0.0f, tmp[1]);
			trackData.setSlotPosition(tmp, 1);
			opponent.setPosition(tmp[0], 0.0f, tmp[1]);
			player.modelVariant = 0;
			opponent.modelVariant = 0;
		}
		else
		{
			trackData.setSlotPosition(tmp, 1);
			player.setPosition(tmp[0], 0.0f, tmp[1]);
			trackData.setSlotPosition(tmp, 0);
			opponent.setPosition(tmp[0], 0.0f, tmp[1]);
			opponent.modelVariant = 0;
			player.modelVariant = 0;
		}
		opponent.slot = 1;
		objects.addElement(opponent);
		//	HUD minimap.
		hud = new MiniMap(2, RaceTrack.centerLine);
		Level.numLaps = EditPlayersScreen.numLaps;
		//	Set player and opponent names.
		Level.player.setName(Midlet.gameFont.mapString((String) GameModeMenu.items.elementAt(Midlet.isClient() ? 1 : 0)));
		opponent.setName(Midlet.gameFont.mapString((String) GameModeMenu.items.elementAt(Midlet.isClient() ? 0 : 1)));
	}

	private final void setupSingle()
	{
		// Same race-order rules as the comparator built in readState.
		objects = new SortableVector(new PairTest()
		{
			public final boolean matches(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime < vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared < vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}

			public final boolean overlaps(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime <= vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared <= vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}
		});
		player = new Kart();
		Level.player.slot = 0;
		// The single player starts at the origin rather than at a grid slot, and is the only
		// vehicle, so the minimap tracks one.
		Level.player.setPosition(0.0f, 0.0f, 0.0f);
		// The name key is built from the team index plus one: team 0 looks up "ID_NAME1". The same
		// team index picks the model variant.
		Level.player.setName(Midlet.texts.lookup(OptionsMenu.language, "ID_NAME"
				+ (KartSelectScreen.chosenTeam + 1)));
		Level.player.modelVariant = KartSelectScreen.chosenTeam;
		objects.addElement(player);
		hud = new MiniMap(1, RaceTrack.centerLine);
		Level.numLaps = EditPlayersScreen.numLaps;
	}

	private final void setupMultiplayer()
	{
		float[] tmp = new float[3];
		// Same race-order rules as the comparator built in readState.
		objects = new SortableVector(new PairTest()
		{
			public final boolean matches(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime < vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared < vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}

			public final boolean overlaps(Object a, Object b)
			{
				Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
				if (vehicle.lapCount == Level.numLaps
						&& vehicle2.lapCount == Level.numLaps)
				{
					if (vehicle.totalTime <= vehicle2.totalTime)
					{
						return true;
					}
					return false;
				}
				if (vehicle.lapCount > vehicle2.lapCount)
				{
					return true;
				}
				if (vehicle.lapCount < vehicle2.lapCount)
				{
					return false;
				}
				if (vehicle.segment > vehicle2.segment)
				{
					return true;
				}
				if (vehicle.segment < vehicle2.segment)
				{
					return false;
				}
				if (vehicle.distanceSquared <= vehicle2.distanceSquared)
				{
					return true;
				}
				return false;
			}
		});
		//	Player comes 8th.
		player = new Kart();
		// The player takes the last grid slot, 7, while the seven AI karts take grid slots 0 to 6
		// and object slots 1 to 7.
		trackData.setSlotPosition(tmp, 7);
		player.setPosition(tmp[0], 0.0f, tmp[1]);
		player.slot = 0;
		player.setName(Midlet.texts.lookup(OptionsMenu.language, "ID_NAME"
				+ (KartSelectScreen.chosenTeam + 1)));
		objects.addElement(player);
		player.modelVariant = KartSelectScreen.chosenTeam;
		// modelVar skips the player's team once. With chosenTeam 2, the AI use 0, 1, 3, 4, 5, 6
		// and 7, and the last one gets name key "ID_NAME8" and variant 7 % 7 = 0.
		int modelVar = 0;
		int i = 0;
		for (; i < 7; i++)
		{
			if (modelVar == KartSelectScreen.chosenTeam)
			{
				modelVar++;
			}
			AiKart object;
			(object = new AiKart()).setPath(RaceTrack.centerLine);
			object.slot = i + 1;
			// Each AI's minimum speed and brake rate come from the tuning tables at its loop
			// index, so the seven AI drive differently.
			object.setMinSpeed(RaceTuning.lowOffsets[i % 7]);
			object.setBrakeRate(RaceTuning.highOffsets[i % 7]);
			object.setName(Midlet.texts.lookup(OptionsMenu.language, "ID_NAME"
					+ (modelVar + 1)));
			object.modelVariant = modelVar++ % 7;
			trackData.setSlotPosition(tmp, i);
			object.setLateralOffset(tmp[2]);
			object.setPosition(tmp[0], 0.0f, tmp[1]);
			objects.addElement(object);
		}
		hud = new MiniMap(8, RaceTrack.centerLine);
		Level.numLaps = EditPlayersScreen.numLaps;
	}

	private final void setupCampaign()
	{
		float[] tmp = new float[3];
		if (levelIndex == 0)
		{
			// Same race-order rules as the comparator built in readState.
			objects = new SortableVector(new PairTest()
			{
				public final boolean matches(Object a, Object b)
				{
					Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
					if (vehicle.lapCount == Level.numLaps
							&& vehicle2.lapCount == Level.numLaps)
					{
						if (vehicle.totalTime < vehicle2.totalTime)
						{
							return true;
						}
						return false;
					}
					if (vehicle.lapCount > vehicle2.lapCount)
					{
						return true;
					}
					if (vehicle.lapCount < vehicle2.lapCount)
					{
						return false;
					}
					if (vehicle.segment > vehicle2.segment)
					{
						return true;
					}
					if (vehicle.segment < vehicle2.segment)
					{
						return false;
					}
					if (vehicle.distanceSquared < vehicle2.distanceSquared)
					{
						return true;
					}
					return false;
				}

				public final boolean overlaps(Object a, Object b)
				{
					Vehicle vehicle = (Vehicle) a, vehicle2 = (Vehicle) b;
					if (vehicle.lapCount == Level.numLaps
							&& vehicle2.lapCount == Level.numLaps)
					{
						if (vehicle.totalTime <= vehicle2.totalTime)
						{
							return true;
						}
						return false;
					}
					if (vehicle.lapCount > vehicle2.lapCount)
					{
						return true;
					}
					if (vehicle.lapCount < vehicle2.lapCount)
					{
						return false;
					}
					if (vehicle.segment > vehicle2.segment)
					{
						return true;
					}
					if (vehicle.segment < vehicle2.segment)
					{
						return false;
					}
					if (vehicle.distanceSquared <= vehicle2.distanceSquared)
					{
						return true;
					}
					return false;
				}
			});
			// setupMultiplayer builds the eight-car field, the minimap and numLaps for the first
			// campaign race.
			setupMultiplayer();
			// The championship ranking starts with the same vehicles, in the order they were
			// added, unsorted.
			rankedObjects = new SortableVector(new PairTest()
			{
				public final boolean matches(final Object activator,
						final Object activated)
				{
					Vehicle activatorVehicle, activatedVehicle;
					activatedVehicle = (Vehicle) activated;
					activatorVehicle = (Vehicle) activator;
					if (activatorVehicle.points > activatedVehicle.points)
					{
						return true;
					}
					return false;
				}

				public final boolean overlaps(Object activator, Object activated)
				{
					Vehicle activatorVehicle, activatedVehicle;
					activatedVehicle = (Vehicle) activated;
					activatorVehicle = (Vehicle) activator;
					if (activatorVehicle.points >= activatedVehicle.points)
					{
						return true;
					}
					return false;
				}
			});
			for (int i = 0; i < objects.size(); i++)
			{
				rankedObjects.addElement(objects.elementAt(i));
			}
			// Returning here skips the reset loop, which only applies to vehicles carried over
			// from an earlier level.
			return;
		}
		// Later levels reuse the previous field. Each vehicle's grid slot is its index in
		// rankedObjects, so the points leader starts on slot 0; this requires every vehicle in
		// objects to also be in rankedObjects.
		for (int i = 0; i < objects.size(); i++)
		{
			Vehicle vehicle;
			int idx = indexOfRanked((Vehicle) (vehicle = (Vehicle) objects
					.elementAt(i)));
			trackData.setSlotPosition(tmp, idx);
			vehicle.setPosition(tmp[0], 0.0f, tmp[1]);
			// Per-race counters and timers are reset, but points are not, so they accumulate
			// across levels.
			vehicle.lapCount = 0;
			vehicle.heading = 0.0f;
			vehicle.segment = 0;
			vehicle.bestLapTime = 600000;
			vehicle.lapTime = 0;
			vehicle.totalTime = 0;
			// Tuning uses the vehicle's position in objects modulo 7: with eight vehicles, the one
			// at index 7 reuses table entry 0.
			vehicle.setMinSpeed(RaceTuning.lowOffsets[i % 7]);
			vehicle.setBrakeRate(RaceTuning.highOffsets[i % 7]);
			vehicle.waypointIndex = 1;
			// Only AI karts get their path reset; the player is not an AiKart.
			if (vehicle != player)
			{
				((AiKart) vehicle).setPath(RaceTrack.centerLine);
			}
		}
		// numLaps is not reassigned here, so it keeps the value from the previous level.
		hud = new MiniMap(8, RaceTrack.centerLine);
	}

	static private Image[] lensFlares = null;

	public final static void loadLensImages()
	{
		try
		{
			Image image;
			// Image.createImage throws rather than returning null when a resource cannot be read.
			// If flare1 fails, lensFlares stays null and drawLensFlare draws nothing.
			if ((image = Image.createImage("/flare1.png")) != null)
			{
				lensFlares = new Image[4];
				lensFlares[0] = image;
				lensFlares[1] = Image.createImage("/flare2.png");
				lensFlares[2] = Image.createImage("/flare3.png");
				lensFlares[3] = Image.createImage("/flare4.png");
			}
		}
		catch (Exception exception)
		{
			Midlet.logMessage(1,
					"Lens image loading failed!");
		}
	}

	/**
	 * A homogeneous world point (20, 20, 20, 1), reset before each projection because
	 * projectToScreen overwrites it. Afterwards, [0] and [1] are read as screen coordinates.
	 */
	float[] lensScreenPos = new float[4];

	private final void drawLensFlare(final Graphics g)
	{
		if (!OptionsMenu.gfxOn)
		{
			return;
		}
		if (lensFlares == null)
		{
			return;
		}
		this.lensScreenPos[0] = 20.0f;
		this.lensScreenPos[1] = 20.0f;
		this.lensScreenPos[2] = 20.0f;
		this.lensScreenPos[3] = 1.0f;
		// Flares are drawn only when the projection returns true.
		if (GeometryUtil.projectToScreen(CameraController.getCamera(),
				Midlet.gameWidth, Midlet.gameHeight, this.lensScreenPos))
		{
			// The flare appears only on the first lap while the player's segment is below 8.
			if (player.lapCount == 0 && player.segment < 8)
			{
				final float baseX;
				// base points from the projected point to the centre of the game area. Each flare
				// is drawn at centre + direction × length / k, and negative k places flares on the
				// far side. With centre (120, 160) and a point at (40, 60), base is (80, 100); its
				// y direction is flipped to negative, flare 0 lands at (200, 60) and the /-2 flare
				// at (80, 210).
				baseX = Midlet.gameWidth / 2 - this.lensScreenPos[0];
				final float baseY;
				baseY = Midlet.gameHeight / 2 - this.lensScreenPos[1];
				final float length;
				length = (float) Math.sqrt(baseX * baseX + baseY * baseY);
				float baseXnom;
				baseXnom = baseX / length;
				float baseYnom;
				baseYnom = baseY / length;
				// Forcing the y direction to be non-positive keeps the k = 1 flare on or above the
				// centre line.
				if (baseYnom > 0.0f)
					baseYnom *= -1.0f;
				int xAdd;
				int yAdd;
				xAdd = (int) (baseXnom * length + Midlet.gameWidth / 2);
				yAdd = (int) (baseYnom * length + Midlet.gameHeight / 2);
				g.drawImage(lensFlares[0], xAdd, yAdd,
						Graphics.VCENTER | Graphics.HCENTER);
				xAdd = (int) (baseXnom * length / 2 + Midlet.gameWidth / 2);
				yAdd = (int) (baseYnom * length / 2 + Midlet.gameHeight / 2);
				g.drawImage(lensFlares[1], xAdd, yAdd,
						Graphics.VCENTER | Graphics.HCENTER);
				xAdd = (int) (baseXnom * length / 3 + Midlet.gameWidth / 2);
				yAdd = (int) (baseYnom * length / 3 + Midlet.gameHeight / 2);
				g.drawImage(lensFlares[2], xAdd, yAdd,
						Graphics.VCENTER | Graphics.HCENTER);
				xAdd = (int) (baseXnom * length / 8 + Midlet.gameWidth / 2);
				yAdd = (int) (baseYnom * length / 8 + Midlet.gameHeight / 2);
				g.drawImage(lensFlares[3], xAdd, yAdd,
						Graphics.VCENTER | Graphics.HCENTER);
				xAdd = (int) (baseXnom * length / -2 + Midlet.gameWidth / 2);
				yAdd = (int) (baseYnom * length / -2 + Midlet.gameHeight / 2);
				g.drawImage(lensFlares[2], xAdd, yAdd,
						Graphics.VCENTER | Graphics.HCENTER);
				xAdd = (int) (baseXnom * length / -4 + Midlet.gameWidth / 2);
				yAdd = (int) (baseYnom * length / -4 + Midlet.gameHeight / 2);
				g.drawImage(lensFlares[3], xAdd, yAdd,
						Graphics.VCENTER | Graphics.HCENTER);
				// If the point projects exactly onto the centre, length is 0, the normalised
				// values are NaN, and every int cast gives 0, so all flares land at (0, 0).
				xAdd = (int) (baseXnom * length / -5.5 + Midlet.gameWidth / 2);
				yAdd = (int) (baseYnom * length / -5.5 + Midlet.gameHeight / 2);
				g.drawImage(lensFlares[1], xAdd, yAdd,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		return;
	}
}
