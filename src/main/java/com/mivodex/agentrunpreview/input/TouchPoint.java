package com.mivodex.agentrunpreview.input;

import com.badlogic.gdx.math.Vector2;

/**
 * One point of a stroke: where it was touched and the stroke length up to it. getPosition returns
 * the point's own vector, not a copy.
 */
public class TouchPoint {
    private Vector2 position = new Vector2();
    /**
     * 0 until set.
     */
    private float strokeLength = 0f;

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        // Writes into the same vector, so references taken from getPosition see the new values.
        position.set(x, y);
    }

    public float getStrokeLength() {
        return strokeLength;
    }

    public void setStrokeLength(float strokeLength) {
        this.strokeLength = strokeLength;
    }
}
