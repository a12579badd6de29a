/*
 * Describes ceiling pieces that spawn Ceiling objects; its only asset work is queuing ceiling.wav
 * from the assets folder in load, and only when the sound flag was set beforehand.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Ceiling;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class CeilingDescriptor extends GameObjectDescriptor {
    public static final String TAG = CeilingDescriptor.class.getName();

    private boolean hasSound = false;

    /**
     * Zero by default; stored for readers of getAnimationDuration and not used in this class.
     */
    private float animationDuration = 0;

    public CeilingDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        // store the sounds
        if (hasSound) {
            // Resolved against assetsFolder, so "city/" loads "city/ceiling.wav".
            levelLoader.loadAsset(assetsFolder + "ceiling.wav", Sound.class);
        }
    }

    @Override
    public void update() {

    }


    @Override
    public Class<? extends Ceiling> getObjectClass() {
        return Ceiling.class;
    }

    public void setHasSound(boolean hasSound) {
        this.hasSound= hasSound;
    }

    public boolean getHasSound() {
        return hasSound;
    }

    public void setAnimationDuration(float animationDuration) {
        this.animationDuration = animationDuration;
    }

    public float getAnimationDuration() {
        return animationDuration;
    }

}
