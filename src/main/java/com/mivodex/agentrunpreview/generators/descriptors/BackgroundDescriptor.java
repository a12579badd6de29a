/*
 * Holds display options for a background piece as flags and a duration set after construction, for
 * the code that builds Background objects to read back. Only load acts on them: when the sound
 * flag is set it queues the background sound from the assets folder. setHasSound therefore has to
 * run before load for that sound to be loaded.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Background;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class BackgroundDescriptor extends GameObjectDescriptor {

    public static final String TAG = BackgroundDescriptor.class.getName();

    private boolean hasSound = false;

    private boolean hasAnimationLayer = false;
    /**
     * Zero by default; the value is only stored here and read back through getAnimationDuration.
     */
    private float animationDuration = 0;

    /**
     * The one flag that defaults to true; every other flag starts false.
     */
    private boolean fullHeight = true;

    /**
     * The four segment flags all start false and change only through their setters.
     */
    private boolean startBottomSegment = false;
    private boolean startTopSegment = false;
    private boolean endBottomSegment = false;
    private boolean endTopSegment = false;

    private boolean center = false;

    public BackgroundDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        // store the sounds
        if (hasSound) {
            // The file name is appended with no separator, so assetsFolder must end with one:
            // "city/" gives "city/bg.wav".
            levelLoader.loadAsset(assetsFolder + "bg.wav", Sound.class);
        }
    }

    @Override
    public void update() {

    }


    /**
     * Narrows the return type to Background, so callers get that subtype without a cast.
     */
    @Override
    public Class<? extends Background> getObjectClass() {
        return Background.class;
    }

    public void setHasSound(boolean hasSound) {
        this.hasSound= hasSound;
    }

    public void setHasAnimationLayer(boolean hasAnimationLayer) {
        this.hasAnimationLayer = hasAnimationLayer;
    }

    public boolean getHasSound() {
        return hasSound;
    }

    public boolean getHasAnimationLayer() {
        return hasAnimationLayer;
    }

    public void setAnimationDuration(float animationDuration) {
        this.animationDuration = animationDuration;
    }

    public float getAnimationDuration() {
        return animationDuration;
    }

    public void setFullHeight(boolean fullHeight) {
        this.fullHeight = fullHeight;
    }

    public boolean isFullHeight() {
        return fullHeight;
    }

    public void setStartBottomSegment(boolean startBottomSegment) {
        this.startBottomSegment = startBottomSegment;
    }

    public void setStartTopSegment(boolean startTopSegment) {
        this.startTopSegment = startTopSegment;
    }

    public void setEndBottomSegment(boolean endBottomSegment) {
        this.endBottomSegment = endBottomSegment;
    }

    public void setEndTopSegment(boolean endTopSegment) {
        this.endTopSegment = endTopSegment;
    }

    public boolean isStartBottomSegment() {
        return startBottomSegment;
    }

    public boolean isStartTopSegment() {
        return startTopSegment;
    }

    public boolean isEndBottomSegment() {
        return endBottomSegment;
    }

    public boolean isEndTopSegment() {
        return endTopSegment;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public boolean isCenter() {
        return center;
    }
}
