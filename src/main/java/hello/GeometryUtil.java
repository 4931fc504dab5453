/*
 * Static helpers for slicing a sprite sheet, projecting a 3D point to screen pixels through an M3G
 * camera, testing 2D segment intersection, measuring point-to-line distance and splitting text.
 * The two Transform fields are scratch space reused by every projectToScreen call.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class GeometryUtil {
	
	public static final Transform compositeTransform = new Transform();
	public static final Transform projectionTransform = new Transform();
	
	/**
	 * Frames are stored row by row at c + r*cols. Integer division drops leftover pixels: a
	 * 100-pixel-wide sheet with 3 columns yields 33-pixel frames, and the last pixel is unused.
	 */
	public static final Image[] splitImage(Image image, int cols, int rows) {
		Image[] frames = new Image[cols * rows];
		int frameW = image.getWidth() / cols;
		int frameH = image.getHeight() / rows;
		
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				frames[c + r * cols] = Image.createImage(image, c * frameW, r * frameH, frameW, frameH, 0);
			}
		}
		return frames;
	}
	
	/**
	 * point is a homogeneous x,y,z,w array changed in place. The inverted camera transform moves
	 * it into camera space, then the projection and division by w give normalized coordinates.
	 * Points with negative depth are rejected, then -1..1 is mapped to 0..width, so x=0 with width
	 * 240 gives 120. Returns false when the point falls outside the screen.
	 */
	public static final boolean projectToScreen(Camera camera, int width, int height, float[] point) {
		camera.getCompositeTransform(compositeTransform);
		compositeTransform.invert();
		camera.getProjection(projectionTransform);
		compositeTransform.transform(point);
		projectionTransform.transform(point);
		
		float invW = 1.0F / point[3];
		point[0] *= invW;
		point[1] *= invW;
		point[2] *= invW;

		if (point[2] < 0.0F) {
			return false;
		}
		
		point[0] += 1.0F;
		point[1] += 1.0F;
		point[0] /= 2.0F;
		point[1] /= 2.0F;
		
		point[0] *= width;
		point[1] *= height;
		if (point[0] < 0.0F || point[0] > width) {
			return false;
		}
		if (point[1] < 0.0F || point[1] > height) {
			return false;
		}
		return true;
	}
	
	/**
	 * Solves both segments parametrically. A zero denominator means parallel or collinear, which
	 * counts as no hit. The strict bounds mean touching at an endpoint does not count either.
	 */
	public static final boolean segmentsIntersect(float ax1, float ay1, float ax2, float ay2, float bx1, float by1, float bx2, float by2) {
		float denom = (by2 - by1) * (ax2 - ax1) - (bx2 - bx1) * (ay2 - ay1);
		if (denom == 0.0F) {
			return false;
		}
		float param1 = ((bx2 - bx1) * (ay1 - by1) - (by2 - by1) * (ax1 - bx1)) / denom;
		float param2 = ((ax2 - ax1) * (ay1 - by1) - (ay2 - ay1) * (ax1 - bx1)) / denom;
		if (param1 > 0.0F && param1 < 1.0F && param2 > 0.0F && param2 < 1.0F) {
			return true;
		}
		return false;
	}

	/**
	 * The cross-product magnitude divided by the segment length gives the perpendicular distance
	 * to the infinite line through x0,y0 and x1,y1.
	 */
	public static final float pointLineDistance(float px, float py, float x0, float y0, float x1, float y1) {
		float num = Math.abs((x1 - x0) * (y0 - py) - (x0 - px) * (y1 - y0));
		float denom = (float)Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
		return num / denom;
	}
	
	/**
	 * The delimiter is mapped through the game font so it matches text in that encoding. Each
	 * search restarts one character past a match, so the separator is treated as one character
	 * long. A trailing empty piece is not added, so "a," yields just "a".
	 */
	public static final Vector splitString(String src, String delimiter) {
		Vector parts = new Vector();
		String sep = Midlet.gameFont.mapString(delimiter);
		int start = 0;
		int next;
		while ((next = src.indexOf(sep, start)) != -1) {
			parts.addElement(src.substring(start, next));
			start = next + 1;
		}
		if (start < src.length()) {
			parts.addElement(src.substring(start));
		}
		return parts;
	}
}
