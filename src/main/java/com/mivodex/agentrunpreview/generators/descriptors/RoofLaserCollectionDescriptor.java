/*
 * Describes roof laser collections. They queue two sounds from the "roofLaser/" subfolder and may
 * be placed at most once per run: after placement, getScore returns 0 until reset clears
 * doNotGenerate.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.rooflaser.RoofLaserCollection;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class RoofLaserCollectionDescriptor extends GameObjectDescriptor {
    public static final String TAG = RoofLaserCollectionDescriptor.class.getName();
    public RoofLaserCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        this.assetsFolder += "roofLaser/";
        // The left margin becomes 3..14.
        minMarginLeft = 3;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset(assetsFolder + "laser.wav", Sound.class);
        levelLoader.loadAsset(assetsFolder + "activate.wav", Sound.class);
    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        // After one placement the score stays 0 until reset.
        doNotGenerate = true;
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return RoofLaserCollection.class;
    }

    @Override
    public void update() {

    }
}
