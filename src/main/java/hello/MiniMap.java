/*
 * Draws a rotating track map in a corner of the screen, centred on the player's kart. The
 * constructor also converts the centre line into integer points scaled to 48 by 48 and keeps the
 * bounds and scale factors in fields. render walks the live track graph from the player's waypoint
 * instead, drawing 20 segments ahead and 10 behind, all turned by the player's heading. It adds
 * yellow dots at marker waypoints and an animated red dot for the player, while setMarker records
 * which waypoint each marker slot shows.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MiniMap {

    /**
     * Counts render calls and selects the red dot's animation frame.
     */
    public int tick = 0;

    public float mapWidth = 48.0f;

    public float mapHeight = 48.0f;

    /**
     * Row 0 holds scaled x and row 1 holds scaled z, one column per centre-line point.
     */
    int[][] points = null;

    int pointCount;

    int offsetX;

    int minX;

    int maxX;

    int offsetY;

    int minY;

    int maxY;

    float scaleX;

    float scaleY;

    /**
     * Waypoint index for each marker slot; all start at 0 until setMarker changes them.
     */
    int[] markers;

    public MiniMap(int markerCount, Vector centerLine) {
        this.markers = new int[markerCount];
        // The ±65535 starting bounds are replaced by real points only for coordinates inside that
        // range.
        this.minY = 65535;
        this.minX = 65535;
        this.maxY = -65535;
        this.maxX = -65535;
        this.pointCount = centerLine.size();
        this.points = new int[2][this.pointCount];
        for (int i = 0; i < this.pointCount; i++) {
            TrackPoint p = (TrackPoint) centerLine.elementAt(i);
            int x = (int) p.position[0];
            int y = (int) p.position[2];
            this.points[0][i] = x;
            this.points[1][i] = y;
            if (x < this.minX) {
                this.minX = x;
            }
            if (y < this.minY) {
                this.minY = y;
            }
            if (x > this.maxX) {
                this.maxX = x;
            }
            if (y > this.maxY) {
                this.maxY = y;
            }
        }
        // Each point is shifted so the minimum becomes 0 and is then scaled to 48. An x range of
        // 10 to 110 gives scale 0.48, so x = 60 becomes 50 × 0.48 = 24.
        this.offsetX = -this.minX;
        this.offsetY = -this.minY;
        int width = this.maxX - this.minX;
        int height = this.maxY - this.minY;
        this.scaleX = this.mapWidth / width;
        this.scaleY = this.mapHeight / height;
        for (int i = 0; i < this.pointCount; i++) {
            this.points[0][i] += this.offsetX;
            this.points[1][i] += this.offsetY;
            int[] iArr = this.points[0];
            iArr[i] = (int) (iArr[i] * this.scaleX);
            int[] iArr2 = this.points[1];
            iArr2[i] = (int) (iArr2[i] * this.scaleY);
        }
    }

    /**
     * Saves the caller's clip and restores it at the end, because drawing is limited to the map
     * background inset by 3 pixels. Anchor 0x14 is TOP|LEFT, and anchor 3 centres an image on its
     * point.
     */
    public final void render(Graphics g) {
        float zoom = 0.75f;
        int midX = 0;
        int midY = 0;
        int halfWidth = 0;
        int halfHeight = 0;
        int radius = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int mx = 0;
        int my = 36;
        g.drawImage(GameCanvas.mapBackground, mx, my, 0x14);
        g.setClip(mx + 3, my + 3, GameCanvas.mapBackground.getWidth() - 6, GameCanvas.mapBackground.getHeight() - 6);
        // 16777215 is 0xFFFFFF, white, used for the track lines.
        g.setColor(16777215);
        int playerWp = Level.getPlayer().waypointIndex;
        int range = 20;
        int center = 20;
        float scrX = center;
        float scrY = center;
        // The rotation angle is the player's heading minus 90 degrees, applied to every segment
        // end.
        float wx = Level.getPlayer().getHeading() - 90.0f;
        int totalPoints = RaceTrack.centerLine.size();
        this.tick++;
        // Segments are chained from the map centre (20,20) by adding each centre-line delta scaled
        // by 0.75. This places the player's waypoint at the centre, and indices wrap by taking
        // them modulo the point count.
        for (int i = playerWp; i < playerWp + range; i++) {
            int idx = i;
            if (idx < 0) {
                idx += totalPoints;
            }
            TrackPoint p1 = Level.trackData.graph.getCenterPoint(idx % totalPoints);
            TrackPoint p2 = Level.trackData.graph.getCenterPoint((idx + 1) % totalPoints);
            float dx = p2.position[0] - p1.position[0];
            float dy = p2.position[2] - p1.position[2];
            float nextX = scrX + dx * zoom;
            float nextY = scrY + dy * zoom;
            float mdx = scrX - center;
            float mdy = scrY - center;
            float nextMdx = nextX - center;
            float nextMdy = nextY - center;
            // Both segment ends are rotated around the map centre by the kart's heading
            float rotX = mdx * (float) Math.cos(Math.toRadians(wx)) + mdy * (float) Math.sin(Math.toRadians(wx));
            float rotY = (-mdx) * (float) Math.sin(Math.toRadians(wx)) + mdy * (float) Math.cos(Math.toRadians(wx));
            float nextRotX = nextMdx * (float) Math.cos(Math.toRadians(wx)) + nextMdy * (float) Math.sin(Math.toRadians(wx));
            float nextRotY = (-nextMdx) * (float) Math.sin(Math.toRadians(wx)) + nextMdy * (float) Math.cos(Math.toRadians(wx));
            float drawX = rotX + center;
            float drawY = rotY + center;
            g.drawLine(mx + (int) drawX, my + (int) drawY, mx + (int) (nextRotX + center), my + (int) (nextRotY + center));
            // A marker is drawn at the start point of the segment whose first index it names.
            for (int m = 0; m < this.markers.length; m++) {
                if (this.markers[m] == idx % totalPoints) {
                    g.drawImage(GameCanvas.yellowDot, mx + (int) drawX, my + (int) drawY, 3);
                }
            }
            scrX = nextX;
            scrY = nextY;
        }
        scrX = center;
        scrY = center;
        // The backward walk covers 10 segments from the player's waypoint, and negative indices
        // wrap by adding the point count. The marker check uses idx + 1 because idx has already
        // stepped back to the segment's far end.
        for (int i = playerWp; i > playerWp - range / 2; i--) {
            int idx = i;
            if (idx < 0) {
                idx += totalPoints;
            }
            TrackPoint p1 = Level.trackData.graph.getCenterPoint(idx % totalPoints);
            idx--;
            if (idx < 0) {
                idx += totalPoints;
            }
            TrackPoint p2 = Level.trackData.graph.getCenterPoint(idx % totalPoints);
            float dx = p2.position[0] - p1.position[0];
            float dy = p2.position[2] - p1.position[2];
            float nextX = scrX + dx * zoom;
            float nextY = scrY + dy * zoom;
            float mdx = scrX - center;
            float mdy = scrY - center;
            float nextMdx = nextX - center;
            float nextMdy = nextY - center;
            float rotX = mdx * (float) Math.cos(Math.toRadians(wx)) + mdy * (float) Math.sin(Math.toRadians(wx));
            float rotY = (-mdx) * (float) Math.sin(Math.toRadians(wx)) + mdy * (float) Math.cos(Math.toRadians(wx));
            float nextRotX = nextMdx * (float) Math.cos(Math.toRadians(wx)) + nextMdy * (float) Math.sin(Math.toRadians(wx));
            float nextRotY = (-nextMdx) * (float) Math.sin(Math.toRadians(wx)) + nextMdy * (float) Math.cos(Math.toRadians(wx));
            float drawX = rotX + center;
            float drawY = rotY + center;
            g.drawLine(mx + (int) drawX, my + (int) drawY, mx + (int) (nextRotX + center), my + (int) (nextRotY + center));
            for (int m = 0; m < this.markers.length; m++) {
                if (this.markers[m] == (idx + 1) % totalPoints) {
                    g.drawImage(GameCanvas.yellowDot, mx + (int) drawX, my + (int) drawY, 3);
                }
            }
            scrX = nextX;
            scrY = nextY;
        }
        // The frame index (tick / 2) % 4 changes every second render. The dot sits at x 20, y 36 +
        // 20, which is the map centre where the player's waypoint is drawn.
        g.drawImage(GameCanvas.redDotImages[(this.tick / 2) % 4], center, 56, 3);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * markerID must be below the marker count given to the constructor.
     */
    public final void setMarker(int markerID, int waypointIdx) {
        this.markers[markerID] = waypointIdx;
    }
}
