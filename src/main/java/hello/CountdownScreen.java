/*
 * Runs the pre-race countdown as the game scene's listener. It counts whole seconds from
 * startTime, beeps and resumes music as each second passes, and after five seconds replaces itself
 * with a RaceHud. In mode 4 the count waits for a start signal: the host starts when at least one
 * player is ready and broadcasts a Counter, and a client starts when onEvent receives a type-67
 * record. onStart switches the camera to close mode and, on a client, broadcasts an EmptyRecord.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class CountdownScreen implements ScreenListener {
    int playerIndex;
    long startTime;
    int secondsElapsed = 0;

    boolean started = false;

    public CountdownScreen() {
    }

    public CountdownScreen(int playerIndex) {
        this.playerIndex = playerIndex;

        Midlet.getInstance().stopMusic();

        // With effects on, the first beep plays; with effects off, the music track indexed by
        // playerIndex loops instead.
        if (OptionsMenu.fxOn) {
            Midlet.getInstance().playWav("/beep1.wav");
        } else {
            Midlet.getInstance().playMidiLoopUnchecked(Midlet.musicTracks[
                    playerIndex]);
        }

        GameCanvas.frameScale = 1.0f;

        // In mode 3, a positive playerIndex restarts the scene for that player before the
        // countdown begins.
        if ((GameModeMenu2.selectedMode == 3) &&
                (playerIndex > 0)) {
            Midlet.gameScene.restart(playerIndex);
        }

        startTime = System.currentTimeMillis();
    }

    public final void update(float delta) {
        CameraController.setYaw(0.0f);

        if (GameModeMenu2.selectedMode == 4) {
            if (Midlet.isHost() && (GameCanvas.readyCount > 0) && !started) {
                started = true;

                startTime = System.currentTimeMillis();

                Counter countdown = new Counter();

                BluetoothLink link = Midlet.getInstance().getLink();
                link.broadcast(countdown);
            }

            // Until the start signal arrives, secondsElapsed is held at 0, so the wipe stays on
            // its first step and no beep fires.
            if (!started) {
                secondsElapsed = 0;

                return;
            }
        }

        // Whole seconds since startTime; for example, 2.7 s gives 2.
        int seconds = (int)((System.currentTimeMillis() - startTime) / 1000L);

        // Acts once per new second; the first change comes at 1 s because secondsElapsed starts at
        // 0.
        if (seconds != secondsElapsed) {
            secondsElapsed = seconds;

            if (OptionsMenu.fxOn) {
                // Seconds 1 to 4 only resume the music; from second 5 on, the music is stopped
                // around the second beep.
                if (secondsElapsed < 5) {
                    Midlet.getInstance().resumeMusic();
                } else {
                    Midlet.getInstance().stopMusic();
                    Midlet.getInstance().playWav("/beep2.wav");
                    Midlet.getInstance().resumeMusic();
                }
            }
        }

        // 5 seconds elapsed, so start the race
        if (secondsElapsed >= 5) {
            // In mode 5 the countdown screen stays in place after five seconds.
            if (GameModeMenu2.selectedMode == 5) {
                return;
            }

            Midlet.getGameScene().setListener(new RaceHud(playerIndex));
        }
    }

    public final void onStop() {
    }

    public final void onEvent(Saveable record) {
        // Only a client reacts, and only to record type 67; it restarts the count from the moment
        // the record arrives.
        if (Midlet.isClient() &&
                (record.getType() == 67)) {
            startTime = System.currentTimeMillis();

            started = true;
        }
    }

    public final void paint(Graphics g) {
        if (Midlet.getGameScene().isBlocked()) {
            return;
        }

        // The left soft label is shown only on the host.
        TextUtil.drawLabels(g,
            (Midlet.isHost()) ? Midlet.texts.lookup(OptionsMenu.language,
                    "SOFT_BUTTON_NEXT") : null,
            Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_PAUSE"));

        // The wipe advances one step per elapsed second.
        WipeEffect.setWipeStep(secondsElapsed);
        WipeEffect.paint(g);

        BluetoothLink link = Midlet.getInstance().getLink();

        // A server link also shows how many players are ready.
        if ((link != null) && link.isServer()) {
            String s = Midlet.texts.lookup(OptionsMenu.language,
                    "BLUETOOTH_NO_PLAYERS_READY") + GameCanvas.readyCount;
            Widget2.drawString(g, s, 0, 0, 0, 0);
        }
    }

    public final void onKey(int key) {
        if (key == Midlet.softButton2Code) {
            Midlet.gameScene.pause();
        }
    }

    public final void onStart() {
        Midlet.runGc();

        CameraController.setMode(1);

        // A client broadcasts an empty record when this screen starts.
        if (Midlet.isClient()) {
            Midlet.getInstance().getLink().broadcast(new EmptyRecord());
        }
    }
}
