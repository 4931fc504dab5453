package hello;

public final class KartSelectScreen extends MenuScreen {
	public static int selectedTeam = 0;

	public static int chosenTeam;

	public KartSelectScreen() {
		int[] itemIds = { 48, 52, 56, 59 };
		super.showCursor = false;
		refreshLabels();
		super.hasChild = true;
		super.boxX = Layout.tileSize;
		super.boxY = Layout.hudY;
		super.boxWidth = Layout.hudBottom;
		super.boxHeight = Layout.gaugeWidth;
		super.setSoftButtons(
				Midlet.texts.lookup(OptionsMenu.language,
						"SOFT_BUTTON_SELECT"), Midlet.texts.lookup(
						OptionsMenu.language, "SOFT_BUTTON_BACK"));
		super.child = new ModelPreviewScreen(
				Levels.kartNodes[selectedTeam]);
		super.child.setX(Layout.gaugeStep);
		super.child.setY(Layout.iconSize);
		super.child.setWidth(Layout.fullGauge);
		super.child.setHeight(Layout.barWidth);
		super.child.setShowTitle(true);
		super.child.setText(Midlet.texts.lookup(OptionsMenu.language,
				"ID_KART_SELECTION"));
		super.getItem(0).style = 4;
	}

	public final void onItemChanged(int itemIndex, int value) {
	}

	public final void onItemSelected(int itemIndex) {
	}

	protected final void onHide() {
		if (GameMode.current == 3) {
			Midlet.getInstance().getScreenManager()
					.setActiveScreen(new MainMenu());
		} else {
			Midlet.getInstance().getScreenManager()
					.setActiveScreen(new TrackSelectMenu());
		}
	}

	protected final void onShow() {
		if (BestResultsMenu.modeEnabled[selectedTeam]) {
			chosenTeam = selectedTeam;
			switch (GameMode.current) {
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
		super.clearItems();
		super.addItem(
				Midlet.texts.lookup(OptionsMenu.language, "ID_TRACK_NAME")
						+ Midlet.texts.lookup(OptionsMenu.language,
								"ID_TEAM_NAME" + (selectedTeam + 1)),
				Widget2.colorWhite);
		super.addItem(
				Midlet.texts.lookup(OptionsMenu.language, "ID_DRIVER_NAME")
						+ Midlet.texts.lookup(OptionsMenu.language,
								"ID_NAME" + (selectedTeam + 1)),
				Widget2.colorWhite);
		if (BestResultsMenu.modeEnabled[selectedTeam]) {
			super.setSoftButtons(
					Midlet.texts.lookup(OptionsMenu.language,
							"SOFT_BUTTON_SELECT"), Midlet.texts.lookup(
							OptionsMenu.language, "SOFT_BUTTON_BACK"));
		} else {
			super.setSoftButtons(
					Midlet.shopEnabled ? Midlet.texts.lookup(
							OptionsMenu.language, "ID_SHOP") : null,
					Midlet.texts.lookup(OptionsMenu.language,
							"SOFT_BUTTON_BACK"));
		}
	}

	protected final void handleKeyUp(int keyCode) {
		int gameAction;
		switch (gameAction = Keys.getGameAction(keyCode)) {
		case 1:
			selectedTeam++;
			if (selectedTeam >= 4) {
				selectedTeam = 0;
			}
			refreshLabels();
			break;
		case 8:
			onShow();
			break;
		case 6:
			selectedTeam--;
			if (selectedTeam < 0) {
				selectedTeam = 4 - 1;
			}
			refreshLabels();
		default:
			break;
		}

		ModelPreviewScreen modelScreen;
		(modelScreen = (ModelPreviewScreen) super.child)
				.setNode(Levels.kartNodes[selectedTeam]);
	}
}
