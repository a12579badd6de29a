/*
 * Emitter end of a roof laser. It is placed at a given x with a fixed height, and it forwards
 * touches to its collection, which resolves the laser. Its first activation after init flashes it
 * and switches to the activated animation.
 */
package com.mivodex.agentrunpreview.gameobjects.rooflaser;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class LaserEmitter extends TouchableSpriteObject {
    /**
     * Guards activate so the flash and animation switch happen once per init.
     */
    public boolean activated = false;
    protected RoofLaserCollection collection;

    public LaserEmitter(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, RoofLaserCollection collection) {
        super(game, layer, gameObjectDescriptor);
        this.collection = collection;
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laser", "emitter", 1), 2);
        addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "laserActive", 2);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        // Chosen so that y plus the sprite height equals 5.3, whatever the sprite's size.
        setPosition(x, 5 - getHeight() + .3f);
        startAnimation("emitter", AnimatedSprite.NORMAL);
        // Cleared so a reused emitter can be activated again.
        activated = false;
    }

    @Override
    public void update() {
        super.update();
        if (isTouchCollision()) {
            // A touch dismisses the emitter's tutorial and resolves the laser through the
            // collection.
            collection.onTouch();
        }
    }

    @Override
    public void activate() {
        super.activate();
        if (!activated) {
            activated = true;
            flash();
            startAnimation("activated", AnimatedSprite.NORMAL);
        }
    }
}
