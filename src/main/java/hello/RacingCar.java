/*
 * Vehicle whose motion comes from network state rather than local input. applyState stores the
 * last reported position, heading, speed and timestamp, and update extrapolates along that heading
 * each frame. The new point is taken only if the move from the current position crosses neither
 * track boundary the graph checks; otherwise the car keeps its position. Lap records add to the
 * total time, best lap and lap count.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RacingCar extends Vehicle{

    public final void update(float timeSeconds) {
        waypointIndex = Level.trackData.graph.nearestCenterIndex(
                            position[0], position[2]);
        Level.hud.setMarker(slot, waypointIndex);

        // Time since the last reported state, treated as milliseconds because it is divided by
        // 1000 below.
        long dt = Level.getPlayer().getTotalTime();
        elapsedTime = dt - startTime;

        float dirCos = (float) Math.cos(Math.toRadians(heading2));
        float dirSin = (float) Math.sin(Math.toRadians(heading2));

        // e.g. 500 ms elapsed, speed2 2 and heading2 0 give testX = position2[0] + 0.5 * 10 * 2 *
        // 1, that is 10 units ahead of the reported point.
        float deltaSeconds = elapsedTime / 1000.0f;

        // extrapolate the remote car from its last reported state
        float testX = position2[0] +
                               deltaSeconds * (10.0f) * speed2 *
                               dirCos;
        float testZ = position2[2] +
                               deltaSeconds * (10.0f) * speed2 *
                               dirSin;

        int crossing = 0;
        // Boundaries are tested with flag true, then false; any crossing rejects the whole move,
        // including the Y value and heading.
        if (Level.trackData.graph.checkCrossing(
                    position[0],
                    position[2],
                    testX,
                    testZ, true)) {
            crossing = -1;
        }

        if (crossing == 0) {
            if (Level.trackData.graph.checkCrossing(
                        position[0],
                        position[2],
                        testX,
                        testZ, false)) {
                crossing = 1;
            }
        }

        if (crossing != 0) {
            return;
        }

        position[0] = testX;
        position[1] = position2[1];
        position[2] = testZ;
        heading = heading2;
    }

    /**
     * Writes only the value 2, and load reads nothing back, so no car state is persisted.
     */
    public final void save(DataOutputStream outputStream) throws IOException {
        outputStream.writeInt(2);
    }

    public final void load(DataInputStream inputStream) throws IOException {
    }


    public final void applyState(CarState carState) {
        position2[0] = carState.positionX;
        position2[1] = carState.positionY;
        position2[2] = carState.positionZ;
        heading2 = carState.heading;
        startTime = carState.timestamp;
        speed2 = carState.speed;
    }

    public final void applyLapTime(LapTimeRecord lapTime) {
        // The argument is discarded; the lap values come from the static LapTimeRecord.lapTime.
        lapTime = null;
        totalTime += LapTimeRecord.lapTime;
        if (LapTimeRecord.lapTime < bestLapTime) {
            bestLapTime = LapTimeRecord.lapTime;
        }
        lapCount++;
    }

    float heading2 = 0.0f;
    float speed2 = 0.0f;
    float[] position2 = new float[3];
    long startTime = 0;
    public static long elapsedTime = 0;
}
