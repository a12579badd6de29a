/*
 * Passes game, layer and folder straight to the base descriptor and adds nothing: load and update
 * are empty and no object class is named.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

/**
 * Used, when the only thing needed from a descriptor is the assetsFolder
 */
public class AssetsFolderOnlyDescriptor extends GameObjectDescriptor {

    public AssetsFolderOnlyDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }

    /**
     * Returns null, so this descriptor cannot say which object to create.
     */
    @Override
    public Class<? extends GameObject> getObjectClass() {
        return null;
    }
}
