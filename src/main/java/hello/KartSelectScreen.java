/*
 * Lets the player pick one of four karts. Up and down cycle selectedTeam, refreshing the name
 * labels, soft button titles and model preview, and fire starts a race only if that kart is
 * enabled. selectedTeam is static, so the choice survives leaving and re-creating the screen,
 * while chosenTeam records the kart the race actually uses.
 */
package hello;

import javax.microedition.lcdui.Canvas;

public final class KartSelectScreen extends ListScreen {
	public static int selectedTeam = 0;

	public static int chosenTeam;

	public KartSelectScreen() {
		int[] itemIds = { 48, 52, 56, 59 };
		super.showIcon = false;
		super.showHeader = true;
		super.x = GameConfig.tileSize;
		super.y = GameConfig.hudY;
		super.width = GameConfig.hudBottom;
		super.height = GameConfig.gaugeWidth;
		super.setTitles(
				Midlet.texts.lookup(OptionsMenu.language,
						"SOFT_BUTTON_SELECT"), Midlet.texts.lookup(
						OptionsMenu.language, "SOFT_BUTTON_BACK"));
		refreshLabels();
		super.child = new ModelPreviewScreen(
				Levels.kartBodies[selectedTeam]);
		super.child.setX(GameConfig.gaugeStep);
		super.child.setY(GameConfig.iconSize);
		super.child.setWidth(GameConfig.fullGauge);
		super.child.setHeight(GameConfig.barWidth);
		super.child.setShowTitle(true);
		super.child.setText(Midlet.texts.lookup(OptionsMenu.language,
				"ID_KART_SELECTION"));
		super.itemAt(0).count = 4;
	}

	public final void onItemChanged(int itemIndex, int value) {
	}

	public final void onItemSelected(int itemIndex) {
	}

	protected final void onHide() {
		// Back leads to the main menu in mode 3 and to track selection in every other mode.
		if (GameModeMenu2.selectedMode == 3) {
			Midlet.getInstance().getScreenManager()
					.setCurrentScreen(new MainMenu());
		} else {
			Midlet.getInstance().getScreenManager()
					.setCurrentScreen(new TrackSelectMenu());
		}
	}

	protected final void onShow() {
		// A locked kart does nothing here; its left soft button shows the shop label instead.
		if (BestResultsMenu.kartEnabled[selectedTeam]) {
			chosenTeam = selectedTeam;
			// Modes 2 and 3 race two laps, every other mode one.
			switch (GameModeMenu2.selectedMode) {
			default:
				EditPlayersScreen.numLaps = 1;
				break;
			case 2:
				EditPlayersScreen.numLaps = 2;
				break;
			case 3:
				EditPlayersScreen.numLaps = 2;
			}

			Midlet.getInstance().startNewGame();
		}
	}

	private final void refreshLabels() {
		super.clearColumns();
		// Text keys are numbered from 1, so team index 2 reads ID_TEAM_NAME3 and ID_NAME3.
		super.addText(
				Midlet.texts.lookup(OptionsMenu.language, "ID_TRACK_NAME")
						+ Midlet.texts.lookup(OptionsMenu.language,
								"ID_TEAM_NAME" + (selectedTeam + 1)),
				Widget2.colorWhite);
		super.addText(
				Midlet.texts.lookup(OptionsMenu.language, "ID_DRIVER_NAME")
						+ Midlet.texts.lookup(OptionsMenu.language,
								"ID_NAME" + (selectedTeam + 1)),
				Widget2.colorWhite);
		if (BestResultsMenu.kartEnabled[selectedTeam]) {
			super.setTitles(
					Midlet.texts.lookup(OptionsMenu.language,
							"SOFT_BUTTON_SELECT"), Midlet.texts.lookup(
							OptionsMenu.language, "SOFT_BUTTON_BACK"));
		} else {
			// With the shop disabled the left label is null.
			super.setTitles(
					Midlet.shopEnabled ? Midlet.texts.lookup(
							OptionsMenu.language, "ID_SHOP") : null,
					Midlet.texts.lookup(OptionsMenu.language,
							"SOFT_BUTTON_BACK"));
		}
	}

	protected final void handleKeyUp(int keyCode) {
		switch (canvas.getGameAction(keyCode)) {
		case Canvas.UP:
			// Both directions wrap within 0..3: up from 3 gives 0, down from 0 gives 3.
			selectedTeam++;
			if (selectedTeam >= 4) {
				selectedTeam = 0;
			}
			refreshLabels();
			break;
		case Canvas.FIRE:
			onShow();
			break;
		case Canvas.DOWN:
			selectedTeam--;
			if (selectedTeam < 0) {
				selectedTeam = 4 - 1;
			}
			refreshLabels();
		default:
			break;
		}

		((ModelPreviewScreen) super.child)
				.setNode(Levels.kartBodies[selectedTeam]);
	}
}
