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
     */
    public boolean intersectsLine(Vector2 start, Vector2 end) {
        if (Intersections.intersectLines(start.x, start.y, end.x, end.y, a.x, a.y, b.x, b.y)) return true;
        if (Intersections.intersectLines(start.x, start.y, end.x, end.y, b.x, b.y, c.x, c.y)) return true;
        if (Intersections.intersectLines(start.x, start.y, end.x, end.y, c.x, c.y, a.x, a.y)) return true;
        // No edge is crossed, so the segment is either wholly inside or wholly outside.
        return Intersector.isPointInTriangle(start, a, b, c);
    }
}
