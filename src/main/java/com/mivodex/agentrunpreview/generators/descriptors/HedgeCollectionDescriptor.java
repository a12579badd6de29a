/*
 * Describes hedge collections and owns a pool of exploding-part collections that placed hedges
 * take from through getHedgeParts. The pool is filled in init, emptied by reset, and ticked by
 * update, so a run needs init before any parts are drawn. Assets resolve under the "hedge/"
 * subfolder of the folder passed in.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.gameobjects.hedge.HedgeCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

public class HedgeCollectionDescriptor extends GameObjectDescriptor {
    /**
     * Pool shared by every hedge from this descriptor; getHedgeParts draws from it.
     */
    protected AutomatedPool<ExplodingPartsCollection> hedgeParts;
    
    public HedgeCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        // The subfolder is appended before the pool is built, and the pool is handed this
        // descriptor.
        this.assetsFolder += "hedge/";
        this.hedgeParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
        marginRight = 10;
    }

    @Override
    public void load(LevelLoader levelLoader) {
    }

    @Override
    public void reset() {
        super.reset();
        // Returns every part collection to the pool so a new run starts with none in use.
        hedgeParts.freeAll();
    }

    @Override
    public void init() {
        super.init();
        // Asks the pool for an initial 10 entries.
        hedgeParts.init(10);
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return HedgeCollection.class;
    }

    /**
     * Each call takes one entry from the pool; entries come back through freeAll on reset.
     */
    public ExplodingPartsCollection getHedgeParts() {
        return hedgeParts.obtain();
    }

    @Override
    public void update() {
        hedgeParts.update();
    }
}
