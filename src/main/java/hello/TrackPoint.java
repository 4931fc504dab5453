/*
 * Holds an index and a three-value float position that starts at zero.
 */
package hello;

public final class TrackPoint {
	
	public float[] position;
	public int index;
	
	public TrackPoint(int index) {
		position = new float[3];
		this.index = index;
	}
}
