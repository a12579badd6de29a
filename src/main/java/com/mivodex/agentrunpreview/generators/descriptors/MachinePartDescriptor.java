/*
 * Describes machine parts using every base default: a flat score of 100, a left margin of 4..14, a
 * right margin of 4, allowed upstairs, and no assets.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.MachinePart;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class MachinePartDescriptor extends GameObjectDescriptor {
    public MachinePartDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return MachinePart.class;
    }

    @Override
    public void update() {

    }
}
