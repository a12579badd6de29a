/*
 * Describes swinging log collections and pools exploding-part collections that logs draw through
 * getBreakingParts. Assets sit under "swingingLog/". A parameter "isRectangleShape" set to true is
 * exposed through getParameters. The pool is filled in init, freed in reset, and ticked in update.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.gameobjects.swingingLog.SwingingLogCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

public class SwingingLogCollectionDescriptor extends GameObjectDescriptor {
    protected AutomatedPool<ExplodingPartsCollection> breakingLogParts;

    public SwingingLogCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        // Built from the constructor argument, which holds the same value as the field here.
        this.assetsFolder = assetsFolder + "swingingLog/";
        // Stored in the shared parameters map that getParameters returns.
        parameters.put("isRectangleShape", true);
        breakingLogParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void init() {
        super.init();
        // Asks the pool for an initial 10 entries.
        breakingLogParts.init(10);
    }

    @Override
    public void reset() {
        super.reset();
        breakingLogParts.freeAll();
    }

    @Override
    public void update() {
        breakingLogParts.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return SwingingLogCollection.class;
    }

    public ExplodingPartsCollection getBreakingParts() {
        // Each call takes one entry from the pool; reset returns them all.
        return breakingLogParts.obtain();
    }
}
