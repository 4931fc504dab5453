/*
 * Simulates the player's kart for one frame. While the race runs, update reads the steering and
 * throttle keys and finds the kart on the track centre line. It then predicts the next position,
 * pushes that point away from each other vehicle in Level.objects, and moves the kart unless the
 * path crosses a track edge. Every heading change, from steering, collisions or wall bounces,
 * passes through alignHeading, which keeps the earlier heading unless the new one points against
 * the local centre-line segment. The static tuning arrays are indexed by
 * KartSelectScreen.chosenTeam, so that index must lie in 0 to 3.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Kart extends Vehicle {

    /**
     * applyInput uses these as the lowest value speed may reach for each team; speed is driven
     * negative, so they bound its magnitude.
     */
    public static float[] steerLimits = { -1.3f, -1.35f, -1.4f, -1.45f };

    /**
     * Subtracted from speed per second of dt while on the road, and half of it while off road
     * above half the limit.
     */
    public static float[] maxSpeeds = { 0.8f, 1.0f, 1.4f, 1.5f };

    public static float[] turnRates = { 50.0f, 60.0f, 70.0f, 80.0f };

    /**
     * Added to speed per second while braking from a negative speed, and half of it off road when
     * speed is below half the limit.
     */
    public static float[] accelRates = { 1.0f, 1.6f, 1.8f, 2.2f };

    public static float[] frictions = { 0.3f, 0.3f, 0.3f, 0.3f };

    /**
     * Set each frame when the lateral offset from the track graph falls outside 0.2 to 0.8.
     */
    public boolean offRoad = false;

    /**
     * Writes a leading zero int before the shared vehicle state; load does not read it, so the
     * stream must already be past it when load runs.
     */
    public final void save(DataOutputStream out) throws IOException {
        out.writeInt(0);
        writeState(out);
    }

    public final void load(DataInputStream in) throws IOException {
        readState(in);
    }

    public final void update(float dt) {
        if (Level.raceStarted) {
            float originalHeading = heading;
            updateDistance();
            applyInput(dt);
            // Recomputed after applyInput, which still aligned against the previous frame's index;
            // the HUD marker, the lateral offset and the alignHeading calls below use this new
            // one.
            waypointIndex = Level.trackData.graph.nearestCenterIndex(position[0], position[2]);
            Level.hud.setMarker(0, waypointIndex);
            lateralOffset = Level.trackData.graph.progressAt(waypointIndex, position[0], position[2]);
            offRoad = lateralOffset < 0.2f || lateralOffset > 0.8f;
            // Direction is taken once, before collisions may change the heading
            float cosHeading = (float) Math.cos(Math.toRadians(heading));
            float sinHeading = (float) Math.sin(Math.toRadians(heading));
            // Speed is scaled by 10 world units per second: at speed -1.0 and dt 0.05, the kart
            // moves 0.5 units opposite its heading.
            float velocity = 10.0f;
            float nextX = position[0] + velocity * dt * speed * cosHeading;
            float nextZ = position[2] + velocity * dt * speed * sinHeading;
            int skipped = 0;
            float minDist = 1.5f;
            float minDistSq = minDist * minDist;
            // Every element is cast to Vehicle, so Level.objects may hold only vehicles. Each
            // other vehicle is tested twice against a 1.5-unit radius, once at the predicted
            // position and once at the current one, and either hit pushes the predicted point
            // outward.
            for (int i = 0; i < Level.objects.size(); i++) {
                Vehicle other = (Vehicle) Level.objects.elementAt(i);
                if (other == this) {
                    continue;
                }
                float dx = nextX - other.position[0];
                float dz = nextZ - other.position[2];
                float distSq = dx * dx + dz * dz;
                // The predicted point moves out along the separation direction by the overlap, so
                // at distance 1.0 it moves 0.5 units. Speed becomes the mean of both speeds plus
                // 0.3 only when the separation points along the heading. The heading copies the
                // other vehicle's and is then checked by alignHeading.
                if (distSq < minDistSq) {
                    float dist = (float) Math.sqrt(distSq);
                    float avgSpeed = (other.speed + speed) / 2.0f;
                    float ux = dx / dist;
                    float uz = dz / dist;
                    float dot = ux * cosHeading + uz * sinHeading;
                    if (dot > 0.0f) {
                        speed = avgSpeed + 0.3f;
                    }
                    nextX += ux * (minDist - dist);
                    nextZ += uz * (minDist - dist);
                    heading = other.heading;
                    heading = alignHeading(originalHeading, heading, waypointIndex);
                }
                dx = position[0] - other.position[0];
                dz = position[2] - other.position[2];
                distSq = dx * dx + dz * dz;
                if (distSq < minDistSq) {
                    float dist = (float) Math.sqrt(distSq);
                    float avgSpeed = (other.speed + speed) / 2.0f;
                    float ux = dx / dist;
                    float uz = dz / dist;
                    float dot = ux * cosHeading + uz * sinHeading;
                    if (dot > 0.0f) {
                        speed = avgSpeed + 0.3f;
                    }
                    nextX += ux * (minDist - dist);
                    nextZ += uz * (minDist - dist);
                    heading = other.heading;
                    heading = alignHeading(originalHeading, heading, waypointIndex);
                }
            }
            // A stationary kart skips the edge test. Crossing the true-flagged edge bounces the
            // heading one way and the other edge bounces it the opposite way; with getLastDot at
            // 0.5 the heading turns 60 × 0.6 = 36 degrees.
            if (speed != 0.0f) {
                int wallHit = 0;
                if (Level.trackData.graph.checkCrossing(position[0], position[2], nextX, nextZ, true)) {
                    wallHit = -1;
                }
                if (wallHit == 0 && Level.trackData.graph.checkCrossing(position[0], position[2], nextX, nextZ, false)) {
                    wallHit = 1;
                }
                if (wallHit != 0) {
                    float str = 1.1f - Level.trackData.graph.getLastDot();
                    heading += 60.0f * str * wallHit;
                    Midlet.vibrate2(50);
                    heading = alignHeading(originalHeading, heading, waypointIndex);
                    // Returning here leaves the position unchanged, so a wall hit costs this
                    // frame's move but keeps any speed change.
                    return;
                }
            }
            position[0] = nextX;
            position[2] = nextZ;
        }
    }

    /**
     * Turns by turnRate degrees per second, so team 2 at dt 0.05 turns 3.5 degrees, and then
     * updates speed. Once lapCount reaches Level.numLaps, speed only shrinks by a factor of 1.1
     * per call.
     */
    private final void applyInput(float dt) {
        float maxSpeed = maxSpeeds[KartSelectScreen.chosenTeam];
        float acceleration = accelRates[KartSelectScreen.chosenTeam];
        float reverseLimit = steerLimits[KartSelectScreen.chosenTeam];
        float turnRate = turnRates[KartSelectScreen.chosenTeam];
        float originalSpeed = 0.0f;
        float originalHeading = heading;
        if (Midlet.isLeftPressed()) {
            heading -= turnRate * dt;
        }
        if (Midlet.isRightPressed()) {
            heading += turnRate * dt;
        }
        heading = alignHeading(originalHeading, heading, waypointIndex);
        if (lapCount < Level.numLaps) {
            boolean drivingBackward = false;
            // Braking applies only while speed is negative; pressing down at zero or positive
            // speed still drives speed further negative.
            if (Midlet.isDownPressed() && speed < 0.0f) {
                drivingBackward = true;
            }
            if (!drivingBackward) {
                // Off road, speed is pushed toward half the limit from both sides. For team 0 the
                // limit is -1.3: below -0.65 speed rises, and above it speed falls.
                if (!offRoad) {
                    speed -= maxSpeed * dt;
                } else if (speed < reverseLimit / 2.0f) {
                    speed += acceleration / 2.0f * dt;
                } else {
                    speed -= maxSpeed / 2.0f * dt;
                }
                // The clamp runs after both the road and off-road cases, so on this path speed
                // never drops below the team's steerLimits value.
                if (speed < reverseLimit) {
                    speed = reverseLimit;
                }
            } else {
                speed += acceleration * dt;
            }
        } else {
            speed /= 1.1f;
        }
    }

    /**
     * Builds the unit vector of the centre-line segment from pointIdx to the next point, wrapping
     * at the end, and compares it with the candidate heading's direction. The -0.4 threshold
     * accepts headings more than about 114 degrees away from the segment direction; any other
     * heading is replaced by the caller's earlier one.
     */
    private final float alignHeading(float originalHeading, float heading, int pointIdx) {
        TrackPoint p1 = (TrackPoint) RaceTrack.centerLine.elementAt(pointIdx);
        TrackPoint p2 = (TrackPoint) RaceTrack.centerLine.elementAt((pointIdx + 1) % RaceTrack.centerLine.size());
        float dx = p2.position[0] - p1.position[0];
        float dz = p2.position[2] - p1.position[2];
        float norm = (float) Math.sqrt(dx * dx + dz * dz);
        dx /= norm;
        dz /= norm;
        float dot = (dx * (float) Math.cos(Math.toRadians(heading)) + dz * (float) Math.sin(Math.toRadians(heading)));
        // The new heading is accepted only while it points against the segment direction
        if (dot < -0.4) {
            return heading;
        }
        return originalHeading;
    }
}
