/*
 * Base type for vehicles that carry the player away: subclasses follow the player, start their
 * pickup sequence on pickup() and react to stop().
 */
package com.mivodex.agentrunpreview.gameobjects.vehicles;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public abstract class PickupVehicle extends SpriteObject {
    public PickupVehicle(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);
    }

    public abstract void pickup();
    public abstract void stop();
}
