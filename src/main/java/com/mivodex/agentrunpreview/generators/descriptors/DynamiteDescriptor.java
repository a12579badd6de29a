/*
 * Describes dynamite, spawned as Dynamite objects; it loads no assets and does nothing each frame.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Dynamite;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class DynamiteDescriptor extends GameObjectDescriptor {

    public DynamiteDescriptor(StuntRun game, Layer layer, String assetsFolder) {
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
        return Dynamite.class;
    }

    /**
     * Only defers to the base step; unlike the bombing drone it never sets doNotGenerate, so this
     * override adds no generation limit of its own.
     */
    @Override
    public void postGeneration(SectorGenerator sectorGenerator, GameObject gameObject) {
        super.postGeneration(sectorGenerator, gameObject);
    }
}
