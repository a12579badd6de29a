/*
 * A touchable sprite showing the machine-part animation, placed at the origin when built. Its
 * hasPlayerCollision returns the inherited reactions list without adding anything to it, and init,
 * update and activate only call up to super.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class MachinePart extends TouchableSpriteObject {

    public static final String TAG = MachinePart.class.getName();

    public MachinePart(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "/machinePart"));
        // The animation is registered under the name machinePart at index 0, from the same atlas
        // region as the sprite.
        addAnimation("machinePart", layer.getLevel().getTextureAtlas(), assetsFolder + "/machinePart", 0);

        // The origin is only the starting position; init receives the real placement.
        setPosition(0 ,0);

        minDistance = 10f;
    }

    @Override
    public void init(float initialPosition, boolean isUpperFloor) {
        super.init(initialPosition, isUpperFloor);
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        return playerCollisionReactions;
    }

    @Override
    public void activate() {
        super.activate();
    }

}
