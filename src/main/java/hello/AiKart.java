/*
 * Drives a computer kart each frame along a list of track waypoints. findKartAhead feeds
 * adjustLateral, which sets targetLateral and lerpRate; adjustLateral then moves lateralOffset
 * toward that target. update uses lateralOffset to blend the left and right boundary points at the
 * current waypoint into a steering target, turns the heading toward it, adjusts speed and moves
 * the kart. update reads path once the race has started, so setPath must be called before then.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * AI-controlled kart that follows a racing line and makes way for other vehicles.
 */
public final class AiKart extends Vehicle {

    Vector path;
    Boundary steering;

    private float targetLateral;  // target lane position 0-1
    private float lerpRate;       // speed of lateral movement

    public AiKart() {
        new Random();
        steering = new Boundary();
        targetLateral = 0.5F;
        lerpRate = 0.1F;
    }

    /** Sets the lateral offset and also updates the lane target. */
    public final void setLateralOffset(float offset) {
        lateralOffset = offset;
        targetLateral = offset;
    }

    /** Assigns the racing line path for this AI kart. */
    public final void setPath(Vector p) {
        path = p;
    }

    /**
     * Scans all vehicles and returns the nearest one lying against the heading
     * direction (within a squared distance of 100), or null.
     */
    private final Vehicle findKartAhead() {
        float closestDist = Float.MAX_VALUE;
        Vehicle closest = null;
        for (int i = 0; i < Level.objects.size(); i++) {
            Vehicle k = (Vehicle) Level.objects.elementAt(i);
            float dx = k.position[0] - position[0];
            float dz = k.position[2] - position[2];
            float dot = dx * (float) Math.cos(Math.toRadians(heading))
                      + dz * (float) Math.sin(Math.toRadians(heading));
            float dist = dx * dx + dz * dz;
            if (dot < 0 && dist < closestDist) {
                closestDist = dist;
                closest = k;
            }
        }
        if (closestDist < 100.0F) {
            return closest;
        }
        return null;
    }

    /** Moves aside for a nearby faster vehicle, otherwise drifts back to the lane centre. */
    private final void adjustLateral(float dt) {
        Vehicle ahead = findKartAhead();
        if (ahead != null) {
            if (speed < ahead.speed) {
                float aheadLat = ahead.getLateralOffset();
                if (aheadLat < 0.4F) {
                    targetLateral = 0.7F;
                } else if (aheadLat > 0.6F) {
                    targetLateral = 0.3F;
                } else if (lateralOffset < 0.5F) {
                    targetLateral = 0.3F;
                } else {
                    targetLateral = 0.7F;
                }
                lerpRate = 0.4F;
            }
        } else {
            targetLateral = 0.5F;
            lerpRate = 0.2F;
        }

        // The offset steps by lerpRate * dt and is clamped so it never passes the target. For
        // example, offset 0.5, target 0.7, rate 0.4 and dt 0.1 give 0.54.
        if (lateralOffset < targetLateral) {
            lateralOffset += lerpRate * dt;
            if (lateralOffset > targetLateral) {
                lateralOffset = targetLateral;
            }
        } else if (lateralOffset > targetLateral) {
            lateralOffset -= lerpRate * dt;
            if (lateralOffset < targetLateral) {
                lateralOffset = targetLateral;
            }
        }
    }

    /** Main update: follows waypoints, steers toward target lateral position. */
    public final void update(float dt) {
        if (Level.raceStarted) {
            updateDistance();
            adjustLateral(dt);

            // waypointIndex indexes both path and the two RaceTrack boundary lists, so all three
            // need an entry for each index up to path.size() - 1.
            if (waypointIndex >= path.size()) {
                waypointIndex = 0;
            }
            int prevIdx = waypointIndex - 1;
            if (prevIdx < 0) {
                prevIdx = path.size() - 1;
            }
            segment = ((TrackPoint) path.elementAt(prevIdx)).index;

            TrackPoint tpLeft = (TrackPoint) RaceTrack.leftBoundary.elementAt(waypointIndex);
            TrackPoint tpRight = (TrackPoint) RaceTrack.rightBoundary.elementAt(waypointIndex);
            // The offset weights the left point: 1 gives the left boundary, 0 gives the right. For
            // example, 0.3 gives 0.3*left + 0.7*right.
            float tx = tpLeft.position[0] * lateralOffset + tpRight.position[0] * (1.0F - lateralOffset);
            float ty = tpLeft.position[1] * lateralOffset + tpRight.position[1] * (1.0F - lateralOffset);
            float tz = tpLeft.position[2] * lateralOffset + tpRight.position[2] * (1.0F - lateralOffset);

            steering.setVector(tx - position[0], ty - position[1], tz - position[2]);
            float steerDist = steering.length();
            steering.normalize();

            float cosH = (float) Math.cos(Math.toRadians(heading));
            float sinH = (float) Math.sin(Math.toRadians(heading));
            // crossZ is the sine of the angle between the heading and the unit steering vector.
            // The heading therefore turns by at most 25 degrees per frame, and the turn does not
            // scale with dt.
            float crossZ = cosH * steering.z - sinH * steering.x;
            heading -= 25.0F * crossZ;

            // Before the last lap, speed changes by -brakeRate * dt while above minSpeed. After
            // the last lap, speed decays by a factor each frame, for example 10 to about 9.52.
            if (lapCount < Level.numLaps) {
                if (speed > minSpeed) {
                    speed -= brakeRate * dt;
                }
            } else {
                speed /= 1.05F;
            }

            position[0] += 10.0F * dt * speed * (float) Math.cos(Math.toRadians(heading));
            position[2] += 10.0F * dt * speed * (float) Math.sin(Math.toRadians(heading));

            // A kart within 2 units of the target takes the next waypoint. Because the index wraps
            // to 0 above, stepping to 1 marks a finished lap.
            if (steerDist < 2.0F) {
                waypointIndex++;
                if (waypointIndex == 1) {
                    completeLap();
                }
            }
            Level.hud.setMarker(slot, waypointIndex);
        }
    }

    /**
     * The leading int 1 is written ahead of the shared state; load begins directly with readState.
     */
    public final void save(DataOutputStream out) throws IOException {
        out.writeInt(1);
        writeState(out);
        out.writeInt(waypointIndex);
    }

    public final void load(DataInputStream in) throws IOException {
        readState(in);
        waypointIndex = in.readInt();
    }
}
