/*
 * Geometric tests on axis-aligned rectangles given by a center and a full size, plus a general
 * segment-versus-segment test. isPointInRectangle compares offsets from the center against half
 * the size on each axis. intersectLineRectangle builds the rectangle's four edges from the same
 * half sizes and passes each one, with the query segment, to intersectLines.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.math.Vector2;

public class Intersections {
    public static boolean isPointInRectangle(Vector2 point, Vector2 center, Vector2 size) {
        // Uses a strict greater-than, so a point exactly half a size away, on an edge, counts as
        // inside.
        if (Math.abs(point.x-center.x) > size.x/2f) return false;
        if (Math.abs(point.y-center.y) > size.y/2f) return false;
        return true;
    }

    /**
     * Only edges are tested, so a segment lying wholly inside the rectangle crosses none of them
     * and yields false.
     */
    public static boolean intersectLineRectangle(Vector2 pos1, Vector2 pos2, Vector2 center, Vector2 size) {
        boolean intersection = false;
        // The four calls test the left, right, bottom and top edges in that order; all four always
        // run, even after a hit.
        if (Intersections.intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, center.x-size.x/2f, center.y-size.y/2f, center.x-size.x/2f, center.y+size.y/2f)) {
            intersection = true;
        }
        if (Intersections.intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, center.x+size.x/2f, center.y-size.y/2f, center.x+size.x/2f, center.y+size.y/2f)) {
            intersection = true;
        }
        if (Intersections.intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, center.x-size.x/2f, center.y-size.y/2f, center.x+size.x/2f, center.y-size.y/2f)) {
            intersection = true;
        }
        if (Intersections.intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, center.x-size.x/2f, center.y+size.y/2f, center.x+size.x/2f, center.y+size.y/2f)) {
            intersection = true;
        }
        return intersection;
    }

    public static boolean intersectLines(float x1, float y1,
                                   float x2, float y2,
                                   float x3, float y3,
                                   float x4, float y4) {
        // Segments intersect when the endpoints of each one lie on opposite sides of (or on) the other's line
        float a1 = y2-y1;
        float b1 = x1-x2;
        float c1 = x2*y1 - x1*y2;

        // r3 and r4 are the signed side values of the second segment's endpoints; for (0,0)-(2,2)
        // against (0,2)-(2,0), a1=2, b1=-2, c1=0 give r3=-4 and r4=4, so they lie on opposite
        // sides.
        float r3 = a1*x3 + b1*y3 + c1;
        float r4 = a1*x4 + b1*y4 + c1;
        // A zero value means the endpoint lies on the line, and that counts as touching, so it
        // never rejects here.
        if (r3 != 0 && r4 != 0 && Math.signum(r3) == Math.signum(r4)) {
            return false;
        }

        float a2 = y4-y3;
        float b2 = x3-x4;
        float c2 = x4*y3 - x3*y4;

        float r1 = a2*x1 + b2*y1 + c2;
        float r2 = a2*x2 + b2*y2 + c2;
        // The same side test is repeated with the roles swapped; both must pass for a true result.
        return r1 == 0 || r2 == 0 || Math.signum(r1) != Math.signum(r2);

    }
}
