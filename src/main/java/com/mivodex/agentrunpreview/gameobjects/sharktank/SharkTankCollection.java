/*
 * Builds one Tank and one Shark from the same descriptor and adds both to this collection. It
 * passes itself to each, so the shark can read the tank's swim boundaries through getTank, and
 * callers reach either object through its getter.
 */
package com.mivodex.agentrunpreview.gameobjects.sharktank;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class SharkTankCollection extends GameObjectsCollection {
    Tank tank;
    Shark shark;

    public static final String TAG = SharkTankCollection.class.getName();
    public SharkTankCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        tank = new Tank(game, layer, this, gameObjectDescriptor);
        shark = new Shark(game, layer, this, gameObjectDescriptor);

        add(tank);
        add(shark);
    }

    public Tank getTank() {
        return tank;
    }

    public Shark getShark() {
        return shark;
    }
}
