/*
 * Acts as the game scene's listener during the race. Each update rebuilds the HUD texts from the
 * player's kart, and paint draws them along with the speed readout, the hud overlay, a blinking
 * finish flag and a speed gauge. Text buffers are reused and refreshed only when their value
 * changes, except the running lap time, which is rebuilt on every frame. Opponent state and lap
 * times arrive as records through onEvent. Once the player's lap count reaches Level.numLaps with
 * speed above -0.1, the listener is replaced by a RaceState.
 */
package hello;

import javax.microedition.lcdui.Graphics;

public final class RaceHud implements ScreenListener {
    private StringBuffer timeText = new StringBuffer(30);
    private StringBuffer positionText = new StringBuffer(30);
    private StringBuffer lapText = new StringBuffer(30);
    private StringBuffer rankText = new StringBuffer(30); // miejsce
    /**
     * Last lap count written to lapText; the initial -1 forces the first build.
     */
    int lastPosition = -1;
    /**
     * Last player index in Level.objects that was written to rankText.
     */
    int lastLap = -1;
    /**
     * Last best lap time that was written to timeText.
     */
    long lastTime = -1;

    /**
     * Counts paint calls, because isBlinking increments it once per paint.
     */
    private int blinkTick = 0;

    public final void onStop() {
    }

    public RaceHud(int startDelay) {
        new StringBuffer(30);

        blinkTick = 0;

        timeText.ensureCapacity(50);
        positionText.ensureCapacity(50);
        lapText.ensureCapacity(50);
        rankText.ensureCapacity(50);
    }

    public final void onStart() {
        Level.raceStarted = true;

        for (int i = 0; i < Level.objects.size(); ++i) {
            Level.objects.elementAt(i);
        }
    }

    public final void onEvent(Saveable record) {
        // Type 64 carries a CarState and type 65 a LapTimeRecord for the opponent; other types are
        // ignored.
        if (record.getType() == 64) {
            Level.getOpponent().applyState((CarState)record);
        } else if (record.getType() == 65) {
            RacingCar opponent = Level.getOpponent();
            opponent.applyLapTime((LapTimeRecord)record);
        }
    }

    public final void update(float delta) {
        // With cheat555Enabled, the texts are left as they were.
        if (!GameCanvas.cheat555Enabled) {
            Kart player = (Kart)Level.getPlayer();

            if (lastTime != player.getBestLapTime()) {
                lastTime = player.getBestLapTime();

                timeText.setLength(0);

                appendTime(timeText, player.getBestLapTime());
            }

            positionText.setLength(0);

            appendTime(positionText, player.getLapTime());

            if (lastPosition != player.lapCount) {
                lastPosition = player.lapCount;

                lapText.setLength(0);
                lapText.append(player.lapCount);
                lapText.append("/");
                lapText.append(Level.numLaps);
                Midlet.gameFont.mapChars(lapText);
            }

            // The rank shown is the player's index in Level.objects plus one, so index 0 shows 1.
            if (lastLap != Level.objects.indexOf(Level.getPlayer())) {
                lastLap = Level.objects.indexOf(Level.getPlayer());
                rankText.setLength(0);
                rankText.append(Level.objects.indexOf(Level.getPlayer()) + 1);
                Midlet.gameFont.mapChars(rankText);
            }
        }

        if ((Level.getPlayer().lapCount == Level.numLaps) &&
                (Level.getPlayer().speed > -0.1f)) {
            Midlet.getGameScene().setListener(new RaceState());
        }
    }

    public static final String formatTime(long timeMs) {
        return Midlet.gameFont.mapString(toTimeString(timeMs));
    }

    /**
     * Appends minutes:seconds:hundredths, each field padded to two digits: 83456 ms gives
     * 01:23:45, and 45 ms in the last field gives 04. Minutes of 100 or more print in full. The
     * whole buffer is mapped through the game font, so callers clear it first.
     */
    public static final void appendTime(StringBuffer sb, long timeMs) {
        long totalSeconds = timeMs / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        long milliseconds = timeMs % 1000;
        if (minutes < 10) {
            sb.append(0);
        }

        sb.append(minutes);
        sb.append(":");
        if (seconds < 10) {
            sb.append(0);
        }

        sb.append(seconds);
        sb.append(":");
        if (milliseconds < 100) {
            sb.append(0);
        }

        sb.append(milliseconds / 10);
        Midlet.gameFont.mapChars(sb);
    }

    /**
     * Uses the same format as appendTime but returns plain text, without font mapping.
     */
    public static final String toTimeString(long timeMs) {
        StringBuffer sb = new StringBuffer();

        long totalSeconds = timeMs / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        long milliseconds = timeMs % 1000;

        if (minutes < 10) {
            sb.append(0);
        }

        sb.append(minutes);
        sb.append(":");

        if (seconds < 10) {
            sb.append(0);
        }

        sb.append(seconds);
        sb.append(":");

        if (milliseconds < 100) {
            sb.append(0);
        }

        sb.append(milliseconds / 10);

        return sb.toString();
    }

    public final void paint(Graphics g) {
        if (Midlet.getGameScene().isBlocked()) {
            return;
        }

        TextUtil.drawLabels(g, null,
            Midlet.texts.lookup(OptionsMenu.language, "SOFT_BUTTON_PAUSE"));

        Widget2.drawStringBuffer(g, positionText, 0xc,
            -1, 0, 0);
        Widget2.drawStringBuffer(g, lapText, 0x28, 0x8, 0, 0);
        Widget2.drawStringBuffer(g, rankText, 0x10, 0x8, 0, 0); // miejsce

        float currentSpeed = Level.getPlayer().speed;
        float maxSpeed = Kart.steerLimits[KartSelectScreen.chosenTeam];

        // Speed is shown as speed × -250, so -0.2 reads as 50.
        float speedValue = currentSpeed * -250f;

        Midlet.textFont.drawNumber(g, (int)speedValue,
            Midlet.screenWidth - Midlet.textFont.getLineHeight() * 3, 0, 24);
        Level.hud.render(g);

        // The wipe is shown for the first 10 paints, and only while the midlet is not running.
        if ((blinkTick < 10) && !Midlet.getInstance().isRunning()) {
            WipeEffect.setWipeStep(5);
            WipeEffect.paint(g);
        }

        if (isBlinking()) {
            g.drawImage(GameCanvas.doubleFlag, Midlet.gameWidth,
                Midlet.gameHeight - 11, Graphics.RIGHT | Graphics.BOTTOM);
        }

        int y = GameCanvas.hudImages[0].getHeight();
        int xRight = GameCanvas.hudImages[2].getWidth();

        // The gauge reveals |speed / maxSpeed| of the image width, because |1 − (max − speed)/max|
        // = |speed/max|; at half of maxSpeed, half the width shows, measured from the image's left
        // edge.
        float gaugeFill = (maxSpeed - currentSpeed) / maxSpeed;
        float gaugeOffset = Math.abs(1.0f - gaugeFill);
        int dx = (int)(gaugeOffset * xRight);

        g.setClip(Midlet.screenWidth - xRight, y,
            dx, GameCanvas.hudImages[2].getHeight());

        g.drawImage(GameCanvas.hudImages[2], Midlet.screenWidth, y,
            Graphics.RIGHT | Graphics.TOP);
    }

    private final boolean isBlinking() {
        ++blinkTick;

        Vehicle kart = Level.getPlayer();

        int graphLength = Level.trackData.graph.centerCount();

        // On the last lap, within the final 20 waypoints, the flag blinks faster as the kart nears
        // the end: with 100 waypoints, index 90 gives a divisor of 6 and toggles every 6 paints,
        // while index 99 gives 1 and toggles on every paint.
        if (kart.lapCount + 1 == Level.numLaps) {
            int threshold = graphLength - 20;

            if (kart.waypointIndex > threshold) {
                int divisor = 1 + (graphLength - kart.waypointIndex) / 2;

                if ((blinkTick / divisor) % 2 == 0) {
                    return true;
                }
            }
        } else if (kart.lapCount == Level.numLaps) {
            // After the final lap the flag stays on.
            return true;
        }

        return false;
    }

    public final void onKey(int keyCode) {
        if (keyCode == Midlet.softButton2Code) { // right
            Midlet.gameScene.pause();
        }
    }
}
