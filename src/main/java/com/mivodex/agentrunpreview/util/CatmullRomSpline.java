package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.math.Vector;

/**
 * libGDX's Catmull-Rom spline that can also run over only the first points of a larger,
 * preallocated array.
 */
public class CatmullRomSpline<T extends Vector<T>> extends com.badlogic.gdx.math.CatmullRomSpline<T> {

    /**
     * Uses the first count points of controlPoints. An open spline runs from the second to the
     * second-to-last of them; a continuous one still wraps over the whole array.
     */
    public CatmullRomSpline<T> set(T[] controlPoints, boolean continuous, int count) {
        // super sets spanCount from the whole array; it is overwritten below.
        super.set(controlPoints, continuous);
        // An open spline needs a point before and after each span, so 10 points give 7 spans.
        spanCount = continuous ? count : count - 3;
        return this;
    }
}
