/*
 * Describes shark tank collections. They need full height, stay on the ground floor, use a left
 * margin of 3..14, and queue two sounds.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.sharktank.SharkTankCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class SharkTankCollectionDescriptor extends GameObjectDescriptor {
    public SharkTankCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        canBeUpstairs = false;
        requiresFullHeight = true;
        minMarginLeft = 3;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        // The folder is not altered in the constructor, so the "sharkTank/" subfolder is spelled
        // out in each path.
        levelLoader.loadAsset(assetsFolder+"sharkTank/activate.wav", Sound.class);
        levelLoader.loadAsset(assetsFolder+"sharkTank/freeze.wav", Sound.class);
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return SharkTankCollection.class;
    }

    @Override
    public void update() {

    }
}
