/*
 * Describes laser fence collections. They need full height, stay on the ground floor, and queue
 * three sounds from the "laserFence/" subfolder when loaded.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.laserfence.LaserFenceCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class LaserFenceCollectionDescriptor extends GameObjectDescriptor {
    public LaserFenceCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        requiresFullHeight = true;
        canBeUpstairs = false;
        // The folder gains "laserFence/" here, so load resolves for example to the base folder +
        // "laserFence/activate.wav".
        this.assetsFolder += "laserFence/";
        // The left margin becomes 3..14 rather than 4..14.
        minMarginLeft = 3;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset(assetsFolder + "activate.wav", Sound.class);
        levelLoader.loadAsset(assetsFolder + "deactivate.wav", Sound.class);
        levelLoader.loadAsset(assetsFolder + "laser.wav", Sound.class);
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return LaserFenceCollection.class;
    }

    @Override
    public void update() {

    }
}
