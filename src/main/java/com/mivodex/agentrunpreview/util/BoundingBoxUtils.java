/*
 * Computes the axis-aligned bounding box of a rectangle after it is rotated by an angle in
 * degrees. rotateBoundingBox rotates the four corners with rotatePoint about a pivot given
 * relative to the box's lower-left corner. It then overwrites the rectangle with the min/max
 * extent of the rotated corners. Both methods share one static scratch vector, so calls from
 * several threads at once would overwrite each other's corners.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Various functions to help in bounding box creation
 */
public class BoundingBoxUtils {
	/**
	 * A reused scratch vector, so no vector is allocated per call.
	 */
	private static Vector2 tempVec = new Vector2();

	/**
	 * Rotates the box by the given rotation in deg around the origin.
	 *
	 * @param box
	 * @param origin
	 * @param rotation
	 */
	public static void rotateBoundingBox(Rectangle box, Vector2 origin, float rotation) {
		// origin is relative to the box corner; e.g. a box at (10,10) with origin (2,3) rotates
		// about (12,13).
		float originX = box.getX() + origin.x;
		float originY = box.getY() + origin.y;

		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;

		// rotate points
		tempVec.set(box.getX(), box.getY());
		rotatePoint(tempVec, originX, originY, rotation);
		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		tempVec.set(box.getX() + box.getWidth(), box.getY());
		rotatePoint(tempVec, originX, originY, rotation);
		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		tempVec.set(box.getX(), box.getY() + box.getHeight());
		rotatePoint(tempVec, originX, originY, rotation);
		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		tempVec.set(box.getX() + box.getWidth(), box.getY() + box.getHeight());
		rotatePoint(tempVec, originX, originY, rotation);
		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		// set min max
		float width = (maxX - minX);
		float height = (maxY - minY);
		box.set(minX, minY, width, height);
	}

	private static void rotatePoint(Vector2 point, float originX, float originY, float rotation) {
		float xPos = point.x - originX;
		float yPos = point.y - originY;

		float s = MathUtils.sinDeg(rotation);
		float c = MathUtils.cosDeg(rotation);

		// rotate point
		float xNew = xPos * c - yPos * s;
		float yNew = xPos * s + yPos * c;

		point.set(xNew + originX, yNew + originY);
	}
}
