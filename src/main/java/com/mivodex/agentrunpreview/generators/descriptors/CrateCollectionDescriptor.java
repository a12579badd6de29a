/*
 * Describes crate collections, spawned as CrateCollection objects; it loads no assets and does no
 * per-frame work.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.crate.CrateCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class CrateCollectionDescriptor extends GameObjectDescriptor {

    public CrateCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return CrateCollection.class;
    }

    /**
     * Returns true whatever the state, so crate collections always report that they require full
     * height.
     */
    @Override
    public boolean isRequiresFullHeight() {
        return true;
    }

}
