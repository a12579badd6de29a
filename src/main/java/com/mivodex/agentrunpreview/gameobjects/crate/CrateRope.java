/*
 * The rope sprite a crate hangs from. init hangs it so its top sits at height 5.5 above the spawn
 * x, and setAngle rotates it about that top. A touch on the rope is forwarded through the
 * collection to the crate, so cutting the rope frees the crate.
 */
package com.mivodex.agentrunpreview.gameobjects.crate;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class CrateRope extends TouchableSpriteObject {

    public static final String TAG = CrateRope.class.getName();

    float ropeLength;

    private CrateCollection collection;
    public CrateRope(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, CrateCollection collection) {
        super(game, layer, gameObjectDescriptor);
        this.collection = collection;
        assetsFolder = "crate/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "crateRope"));

    }

    @Override
    public void init(float posX, boolean onTop) {
        super.init(posX, onTop);

        // Setting the origin at half the width and ropeLength up puts the pivot at the rope's top.
        // With y set to 5.5 minus ropeLength, that pivot lands at height 5.5, where the crate's
        // pivot is.
        sprites.get(0).setOrigin(getWidth()/2, ropeLength);
        setPosition(posX - getWidth()/2, 5.5f - ropeLength);
        setEnabled(true);
        showTutorial = false;
    }

    @Override
    public void update() {
        super.update();

        if (isTouchCollision()) {
            activate();
        }
    }

    @Override
    public void activate() {
        super.activate();
        collection.activate();
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // Returns the inherited list unchanged; nothing in this class adds a reaction to it.
        return playerCollisionReactions;
    }

    public void setAngle(float angle) {
        setRotation(angle);
    }

    public void setRopeLength(float ropeLength) {
        this.ropeLength = ropeLength;
    }
}
