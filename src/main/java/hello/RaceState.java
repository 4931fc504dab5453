/*
 * Runs the screens after a race as a ScreenListener. onStart shows the race results, sets the
 * frame scale to 20 and camera mode 2, and plays a crowd sound; onStop sets the scale back to 1.
 * In mode 3, soft button 1 moves from race results to championship standings, then to the next
 * race, the final exit or a game-over panel. In other modes it returns to the main menu. paint
 * draws the first non-null screen in the order raceScreen, resultScreen, gameOverDialog. Each step
 * in onKey sets one field and clears the one before it.
 */
package hello;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Manages the flow after a race: the race results, the championship
 * standings and the game-over panel.
 */
public final class RaceState implements ScreenListener {

    ResultsScreen raceScreen = null;
    ChampionshipResults resultScreen = null;
    TextPanel gameOverDialog = null;

    public final void onStart() {
        GameCanvas.frameScale = 20.0F;
        CameraController.setMode(2);
        raceScreen = new ResultsScreen();
        raceScreen.update();
        Midlet.getInstance().stopMusic();
        Midlet.getInstance().playMp3("/crowd.mp3");
        Midlet.getInstance().resumeMusic();
    }

    public final void onStop() {
        GameCanvas.frameScale = 1.0F;
    }

    public final void update(float dt) {
        if (!Midlet.getGameScene().isBlocked()) {
            if (raceScreen != null) {
                // Rows are rebuilt every unblocked frame, so the results follow ranking changes
                // while the screen is shown.
                raceScreen.rebuildRows();
                raceScreen.update();
            }
        }
    }

    public final void onEvent(Saveable event) {
        // 65 identifies a lap time record
        if (event.getType() == 65) {
            RacingCar enemy = Level.getOpponent();
            // The cast assumes any event of type 65 is a LapTimeRecord.
            enemy.applyLapTime((LapTimeRecord) event);
        }
    }

    public final void paint(Graphics g) {
        if (!Midlet.getGameScene().isBlocked()) {
            TextUtil.drawLabels(g, Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_NEXT"), Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_EXIT"));
            if (raceScreen != null) {
                raceScreen.paint(g);
            } else if (resultScreen != null) {
                resultScreen.paint(g);
            } else if (gameOverDialog != null) {
                gameOverDialog.paint(g);
            }
        }
    }

    public final void onKey(int key) {
        if (!Midlet.getGameScene().isBlocked()) {
            if (key == Midlet.softButton1Code) {
                // In mode 3, the step depends on which screen is showing. With the standings
                // showing, the player goes on to the next race only with a ranked index below 5;
                // otherwise the game-over panel is shown. Leaving through the final track or the
                // game-over panel also deletes the save.
                if (GameModeMenu2.selectedMode == 3) {
                    if (resultScreen != null) {
                        // last track of the championship
                        if (Level.levelIndex == 16) {
                            updateUnlocks();
                            GameCanvas.deleteSave();
                            Midlet.getInstance().showMainMenu();
                        } else if (Level.indexOfRanked(Level.getPlayer()) < 5) {
                            startNextRace();
                        } else {
                            showGameOver();
                        }
                        return;
                    }
                    if (gameOverDialog != null) {
                        updateUnlocks();
                        GameCanvas.deleteSave();
                        Midlet.getInstance().showMainMenu();
                        return;
                    } else {
                        // This branch runs while the race results are showing. Rankings are
                        // updated before the standings are built from them.
                        Level.updateRankings();
                        resultScreen = new ChampionshipResults();
                        resultScreen.update();
                        raceScreen = null;
                        return;
                    }
                } else {
                    Midlet.getInstance().showMainMenu();
                    return;
                }
            }
        }
        // This check sits outside the isBlocked test, so soft button 2 pauses even when the scene
        // is blocked.
        if (key == Midlet.softButton2Code) {
            Midlet.gameScene.pause();
        }
    }

    private final void showGameOver() {
        gameOverDialog = new TextPanel(false);
        gameOverDialog.setText2(Midlet.texts.lookup(OptionsMenu.language, "ID_GAMEOVER"));
        gameOverDialog.setScrollable(true);
        gameOverDialog.setPosition(GameConfig.layout3Left, GameConfig.layout3Middle);
        gameOverDialog.setWidth(GameConfig.layout3Right);
        gameOverDialog.setHeight(GameConfig.layout4Top);
        gameOverDialog.update();
        gameOverDialog.setTextLines(Midlet.texts.lookup(OptionsMenu.language, "ID_GAMEOVER_TEXT"), "+");
        resultScreen = null;
    }

    private final void startNextRace() {
        // repaint followed by serviceRepaints makes the loading screen appear before the
        // CountdownScreen for the next track is built.
        SplashCanvas2 loading = new SplashCanvas2(null, SplashCanvas2.fillColor, Midlet.texts.lookup(OptionsMenu.language, "ID_GAME_LOADING"));
        Display.getDisplay(Midlet.getInstance()).setCurrent(loading);
        loading.repaint();
        loading.serviceRepaints();
        // The next track is enabled in the track list before the race on it is set up.
        BestResultsMenu.trackEnabled[Level.levelIndex + 1] = true;
        Midlet.getGameScene().setListener(new CountdownScreen(Level.levelIndex + 1));
        loading.stop();
        Display.getDisplay(Midlet.getInstance()).setCurrent(Midlet.getGameScene());
    }

    /**
     * A run unlocks at most one kart. If kart 2 is still locked, finishing first or second unlocks
     * it. Once kart 2 is unlocked, only a win unlocks kart 3.
     */
    private final void updateUnlocks() {
        int rank = Level.indexOfRanked(Level.getPlayer());
        if (BestResultsMenu.kartEnabled[2]) {
            if (rank == 0) {
                BestResultsMenu.kartEnabled[3] = true;
            }
        } else if (rank < 2) {
            BestResultsMenu.kartEnabled[2] = true;
        }
    }

}
