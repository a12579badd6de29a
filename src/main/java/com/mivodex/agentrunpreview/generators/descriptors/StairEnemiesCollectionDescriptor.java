/*
 * Reuses all stair behaviour, including the upper floor, the down-stair pool and the sounds, but
 * produces StairEnemiesCollection objects.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.StairEnemiesCollection;
import com.mivodex.agentrunpreview.level.Layer;

public class StairEnemiesCollectionDescriptor extends StairDescriptor {
    public StairEnemiesCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return StairEnemiesCollection.class;
    }
}
