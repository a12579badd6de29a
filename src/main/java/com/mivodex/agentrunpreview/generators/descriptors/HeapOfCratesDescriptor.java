/*
 * Describes crate heaps, which stay on the ground floor and keep a wide gap after them.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.HeapOfCrates;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class HeapOfCratesDescriptor extends GameObjectDescriptor {
    public HeapOfCratesDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        // Ground floor only, and the right margin is 15 instead of the default 4.
        canBeUpstairs = false;
        marginRight = 15;
    }

    @Override
    public void load(LevelLoader levelLoader) {
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return HeapOfCrates.class;
    }

    @Override
    public void update() {

    }
}
