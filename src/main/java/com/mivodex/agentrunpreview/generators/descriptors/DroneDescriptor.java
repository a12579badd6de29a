/*
 * Adds exploding drone part sets to the drone base. The folder gets a drone sub-folder and load
 * adds an explosion sound. Each lifecycle override runs the base step first, then handles the
 * parts pool.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.drone.Drone;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

public class DroneDescriptor extends DroneBaseDescriptor{

    public static final String TAG = DroneDescriptor.class.getName();

    protected AutomatedPool<ExplodingPartsCollection> explodingDroneParts;

    public DroneDescriptor(StuntRun game, Layer layer, String assetsFolder ) {
        super(game, layer, assetsFolder);
        // Appended after the base constructor returns but before load, so the base explosion
        // effect and this sound both come from the drone sub-folder, e.g.
        // "city/drone/explosion1.wav".
        this.assetsFolder += "drone/";
        this.explodingDroneParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        super.load(levelLoader);
        levelLoader.loadAsset(this.assetsFolder + "explosion1.wav", Sound.class);
    }

    @Override
    public void reset() {
        super.reset();

        this.explodingDroneParts.freeAll();
    }

    @Override
    public void init() {
        super.init();
        this.explodingDroneParts.init(10);
    }

    public ExplodingPartsCollection getExplodingDroneParts() {
        return this.explodingDroneParts.obtain();
    }

    @Override
    public void update() {
        // The base update first advances the effect and coin pools, then the parts pool follows.
        super.update();
        this.explodingDroneParts.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Drone.class;
    }
}
