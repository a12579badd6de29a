/*
 * Holds floor options, a fall-through flag, start and end segment flags and an animation duration,
 * for other code to read; all start false or zero. It names no object class, loads no assets and
 * does no per-frame work, so it carries data only.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class FloorDescriptor extends GameObjectDescriptor {

    private boolean fallThrough = false;
    /**
     * Start and end segment flags are independent, so one piece can be marked as both.
     */
    private boolean startSegment = false;
    private boolean endSegment = false;
    private float animationDuration = 0;

    public FloorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }

    /**
     * Returns null, so no object class is given for floors here.
     */
    @Override
    public Class<? extends GameObject> getObjectClass() {
        return null;
    }

    public void setFallThrough(boolean fallThrough) {
        this.fallThrough = fallThrough;
    }

    public boolean getFallThrough() {
        return fallThrough;
    }

    public boolean isStartSegment() {
        return startSegment;
    }

    public void setStartSegment(boolean startSegment) {
        this.startSegment = startSegment;
    }

    public boolean isEndSegment() {
        return endSegment;
    }

    public void setEndSegment(boolean endSegment) {
        this.endSegment = endSegment;
    }

    public void setAnimationDuration(float animationDuration) {
        this.animationDuration = animationDuration;
    }

    public float getAnimationDuration() {
        return animationDuration;
    }
}
