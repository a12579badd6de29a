package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

/**
 * A triangle in world space; set copies the corner values, so the caller may go on changing its
 * vectors.
 */
public class Triangle {
    protected Vector2 a = new Vector2();
    protected Vector2 b = new Vector2();
    protected Vector2 c = new Vector2();

    public void set(Vector2 a, Vector2 b, Vector2 c) {
        this.a.set(a);
        this.b.set(b);
        this.c.set(c);
    }

    /**
     * True when the segment from start to end crosses or touches an edge, or lies wholly inside.
     * A tap (start equal to end) or a resting rope (two equal corners) meets no edge, since a
     * point has no direction to cross with.
     */
    public boolean intersectsLine(Vector2 start, Vector2 end) {
        // The crossing point is not needed, so null is passed.
        if (Intersector.intersectSegments(start, end, a, b, null)) return true;
        if (Intersector.intersectSegments(start, end, b, c, null)) return true;
        // Touching a corner or an edge counts as crossing it.
        if (Intersector.intersectSegments(start, end, c, a, null)) return true;
        // No edge is crossed, so the segment is either wholly inside or wholly outside.
        return Intersector.isPointInTriangle(start, a, b, c);
    }
}
