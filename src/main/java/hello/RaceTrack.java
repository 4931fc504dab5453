/*
 * Loads a track as a ring of Body segments, then builds left and right boundary polylines in world
 * space from per-type templates. A centerline is formed by averaging the paired boundary points.
 * Each frame, updateState advances currentIndex when the next segment picks the player's position,
 * fires a lap when it wraps to 0, and sets segment visibility by camera mode. checkCrossing and
 * progressAt measure motion against the boundaries. The boundary and centerline Vectors are
 * static, so the last loaded track is shared by all instances.
 */
package hello;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

public final class RaceTrack {
	
	Vector segments;
	
	public static Vector centerLine = new Vector();
	
	static Vector leftBoundary = new Vector();
	static Vector rightBoundary = new Vector();
	
	public int currentIndex = 0;
	private int ticks = 0;
	private static float[] tmpVector;
	private float lastDot = 0.0F;
	
	public final int centerCount() {
		return centerLine.size();
	}
	
	/**
	 * Wraps around the segment ring, so the last segment's successor is 0.
	 */
	public final int nextIndex(int i) {
		return (i + 1) % segments.size();
	}
	
	public final Body getSegment(int index) {
		return (Body)segments.elementAt(index);
	}
	
	public final TrackPoint getCenterPoint(int index) {
		return (TrackPoint)centerLine.elementAt(index);
	}

	/**
	 * Segments must be read before the boundaries are built. Centerline point i averages left
	 * point i with right point i, so both boundaries must have equal counts. Each center point
	 * inherits the left point's segment index.
	 */
	public static final RaceTrack load(DataInputStream dis) throws IOException {
		RaceTrack track = new RaceTrack();
		track.readSegments(dis);
		
		centerLine = new Vector();
		leftBoundary = new Vector();
		rightBoundary = new Vector();
		
		track.buildBoundary(leftBoundary, true);
		track.buildBoundary(rightBoundary, false);
		
		centerLine = new Vector();
		for (int i = 0; i < leftBoundary.size(); i++) {
			TrackPoint left = (TrackPoint)leftBoundary.elementAt(i);
			TrackPoint right = (TrackPoint)rightBoundary.elementAt(i);
			TrackPoint center = new TrackPoint(left.index);
			center.position[0] = (left.position[0] + right.position[0]) / 2.0F;
			center.position[1] = (left.position[1] + right.position[1]) / 2.0F;
			center.position[2] = (left.position[2] + right.position[2]) / 2.0F;
			centerLine.addElement(center);
		}
		return track;
	}
	
	/**
	 * Compares squared XZ distance. Point 0 seeds the search whether or not its segment is
	 * visible; later points count only when their segment is visible.
	 */
	public final int nearestCenterIndex(float x, float z) {
		int bestIndex = 0;
		TrackPoint first = (TrackPoint)centerLine.elementAt(0);
		float dx = first.position[0] - x;
		float dz = first.position[2] - z;
		float bestDist = dx * dx + dz * dz;
		
		for (int i = 1; i < centerLine.size(); i++) {
			TrackPoint pt = (TrackPoint)centerLine.elementAt(i);
			if (isSegmentVisible(pt.index)) {
				dx = pt.position[0] - x;
				dz = pt.position[2] - z;
				float dist = dx * dx + dz * dz;
				if (dist < bestDist) {
					bestDist = dist;
					bestIndex = i;
				}
			}
		}
		return bestIndex;
	}
	
	/**
	 * Each template point (x, 0, z, 1) is moved into world space by the segment's transform. A
	 * nonzero flag mirrors the segment: it swaps the left and right templates and walks them
	 * backwards. The forward walk takes template points 0..size-2 and the reversed walk takes
	 * size-1 down to 1, so one end point per segment is skipped. segment.id records where the
	 * segment's points start in the list.
	 */
	private final void buildBoundary(Vector points, boolean isLeft) {
		float[] pt = new float[] {0.0F, 0.0F, 0.0F, 1.0F};
		String typeName = null;
		for (int i = 0; i < segments.size(); i++) {
			Body segment = (Body)segments.elementAt(i);
			segment.id = points.size();
			
			String nodeName = SceneData.getNodeName(segment.kind);
			int boundaryType = Levels.getType(nodeName);
			
			Vector boundary;
			if (!isLeft) {
				boundary = (Vector)Levels.rightBoundaries.elementAt(boundaryType);
				if (segment.flags != 0) {
					boundary = (Vector)Levels.leftBoundaries.elementAt(boundaryType);
				}
			} else {
				boundary = (Vector)Levels.leftBoundaries.elementAt(boundaryType);
				if (segment.flags != 0) {
					boundary = (Vector)Levels.rightBoundaries.elementAt(boundaryType);
				}
			}
			
			if (segment.flags == 0) {
				for (int j = 0; j < boundary.size() - 1; j++) {
					Boundary b = (Boundary)boundary.elementAt(j);
					pt[0] = b.x;
					pt[1] = 0.0F;
					pt[2] = b.z;
					pt[3] = 1.0F;
					segment.getTransform().transform(pt);
					TrackPoint tp = new TrackPoint(i);
					tp.position[0] = pt[0];
					tp.position[1] = pt[1];
					tp.position[2] = pt[2];
					points.addElement(tp);
				}
			} else {
				for (int j = boundary.size() - 1; j >= 1; j--) {
					Boundary b = (Boundary)boundary.elementAt(j);
					pt[0] = b.x;
					pt[1] = 0.0F;
					pt[2] = b.z;
					pt[3] = 1.0F;
					segment.getTransform().transform(pt);
					TrackPoint tp = new TrackPoint(i);
					tp.position[0] = pt[0];
					tp.position[1] = pt[1];
					tp.position[2] = pt[2];
					points.addElement(tp);
				}
			}
		}
	}
	
	public final void readSegments(DataInputStream dis) throws IOException {
		int count = dis.readInt();
		segments = new Vector();
		for (int i = 0; i < count; i++) {
			segments.addElement(Body.readFrom(dis));
		}
	}
	
	public final void render(Graphics3D g) {
		update();
		for (int i = 0; i < segments.size(); i++) {
			Body segment = (Body)segments.elementAt(i);
			if (segment.isVisible()) {
				segment.render(g);
			}
		}
	}
	
	public final void update() {
		updateState();
	}

	public final boolean isSegmentVisible(int i) {
		return ((Body)segments.elementAt(i)).isVisible();
	}
	
	/**
	 * The current segment can only advance to its immediate successor, and only once the current
	 * segment no longer picks the player. All segments are hidden first, then the visible set is
	 * chosen by camera mode.
	 */
	public final void updateState() {
		Level.getPlayer().getPosition(tmpVector);
		Body currentSegment = (Body)segments.elementAt(currentIndex);
		if (!currentSegment.pick2(tmpVector)) {
			int next = (currentIndex + 1) % segments.size();
			Body nextSegment = (Body)segments.elementAt(next);
			if (nextSegment.pick2(tmpVector)) {
				currentIndex = next;
				ticks = 0;
				if (currentIndex == 0) {
					Level.getPlayer().completeLap();
				}
				Level.getPlayer().segment = currentIndex;
			}
		}

		int count = segments.size();
		for (int i = 0; i < count; i++) {
			Body seg = (Body)segments.elementAt(i);
			seg.setVisible(false);
		}

		if (CameraController.getMode() == 2) {
			// Shows the previous, current and next segments. Java's % can be negative, hence the
			// correction: -1 with 20 segments becomes 19.
			for (int i = currentIndex - 1; i <= currentIndex + 1; i++) {
				int index = i % count;
				if (index < 0) {
					index += count;
				}
				Body visible = (Body)segments.elementAt(index);
				visible.setVisible(true);
			}
		} else if (CameraController.getMode() == 4) {
			for (int i = 0; i < count; i++) {
				Body seg = (Body)segments.elementAt(i);
				seg.setVisible(true);
			}
		} else {
			// Shows OptionsMenu.cursor segments from the current one, starting one behind during
			// the first 3000 ms of total time. For example, currentIndex 0 with 20 segments shows
			// index 19 as well.
			ticks++;
			int startOffset = 0;
			if (Level.getPlayer().getTotalTime() < 3000L) {
				System.out.println("-1 jest");
				startOffset = -1;
			}
			for (int i = currentIndex + startOffset; i < currentIndex + OptionsMenu.cursor; i++) {
				int index = i;
				if (i < 0) {
					index += count;
				}
				Body seg = (Body)segments.elementAt(index % count);
				seg.setVisible(true);
			}
		}
	}

	public final float getLastDot() {
		return lastDot;
	}
	
	/**
	 * Gives the perpendicular distance to the right-boundary edge from index to index+1, scaled so
	 * 9 units equals 1 and clamped to 0..1. A distance of 4.5 gives 0.5.
	 */
	public final float progressAt(int index, float x, float z) {
		Vector boundary = rightBoundary;
		int n = boundary.size();
		TrackPoint a = (TrackPoint)boundary.elementAt(index);
		TrackPoint b = (TrackPoint)boundary.elementAt((index + 1) % n);
		float dist = GeometryUtil.pointLineDistance(x, z, a.position[0], a.position[2], b.position[0], b.position[2]);
		float progress = dist / 9.0F;
		if (progress < 0.0F) {
			return 0.0F;
		}
		if (progress > 1.0F) {
			return 1.0F;
		}
		return progress;
	}

	/**
	 * isLeft true tests the right boundary and false tests the left one. The edge after the last
	 * point closes back to point 0, and the first crossed edge found wins.
	 */
	public final boolean checkCrossing(float prevX, float prevZ, float currX, float currZ, boolean isLeft) {
		Vector boundary;
		if (isLeft) {
			boundary = rightBoundary;
		} else {
			boundary = leftBoundary;
		}

		int count = boundary.size();
		for (int i = 0; i < count; i++) {
			TrackPoint a = (TrackPoint)boundary.elementAt(i);
			TrackPoint b = (TrackPoint)boundary.elementAt((i + 1) % count);
			boolean crossed = GeometryUtil.segmentsIntersect(prevX, prevZ, currX, currZ, a.position[0], a.position[2], b.position[0], b.position[2]);
			if (crossed) {
				float dx0 = currX - prevX;
				float edgeX = b.position[0] - a.position[0];
				float dz0 = currZ - prevZ;
				float edgeZ = b.position[2] - a.position[2];
				float len1 = (float)Math.sqrt(dx0 * dx0 + dz0 * dz0);
				float len2 = (float)Math.sqrt(edgeX * edgeX + edgeZ * edgeZ);
				
				// The absolute cosine of the angle between the motion and the edge: 1 means moving
				// along the wall, 0 means hitting it head-on.
				lastDot = (dx0 / len1) * (edgeX / len2) + (dz0 / len1) * (edgeZ / len2);
				if (lastDot < 0.0F) {
					lastDot *= -1.0F;
				}
				
				return true;
			}
		}
		return false;
	}
	
	static {
		tmpVector = new float[3];
	}
}
