/*
 * Keeps a pickup car trailing the player horizontally at an offset. After pickup() the car slides
 * forward until it reaches the player, then plays its picked-up animation and notifies the play
 * controller once. stop() pins it behind the player, and its height eases toward the floor under
 * it instead of jumping.
 */
package com.mivodex.agentrunpreview.gameobjects.vehicles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Car extends PickupVehicle {
    protected float maxFloorLevelDiff = 1f;
    protected Vector2 targetPosition = new Vector2();
    protected float moveUpSpeed = 12f;
    protected float moveDownSpeed = 25f;

    private boolean pickup = false;
    private boolean pickedUp = false;
    private float xOffset = -20f;
    private boolean stopped = false;

    public Car(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "character/car"));
        addAnimation("pickedup", layer.getLevel().getTextureAtlas(), "character/car_pickedup", 0.2f);
        nonFreeable = true;
        setSingleRenderLevel(5);
        // The car starts just behind the player. For example, a 6-wide collision rect gives -10,
        // which passes 0 after one second of pickup movement at 10 per second.
        xOffset = -getCollisionBoundingRect().width - 4;
    }

    @Override
    public void pickup() {
        pickup = true;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void update() {
        super.update();

        if(pickup) {
            xOffset += Gdx.graphics.getRawDeltaTime() * 10;
        }

        // The pickedUp flag makes the animation and playerGotPickedUp() happen only on the first
        // frame the offset turns positive.
        if(xOffset > 0 && !pickedUp) {
            startAnimation("pickedup", AnimatedSprite.NORMAL);
            layer.getLevel().getPlayController().playerGotPickedUp();
            pickedUp = true;
        }

        // This runs after the pickup check, so once stopped the offset is reset every frame and
        // can never pass 0.
        if(stopped){
            xOffset = -50f;
        }
        setPosition(layer.getLevel().getPlayController().getPlayerPosition() + xOffset, position.y);
    }

    @Override
    public void setPosition(float x, float y) {
        targetPosition.set(x,
                layer.getReasonableFloorLevel(x + getCollisionBoundingRect().getWidth() * 0.5f, targetPosition.y, maxFloorLevelDiff));

        // The car rises at most 12 and falls at most 25 units per second, clamped so it never
        // overshoots the target height.
        super.setPosition(x, targetPosition.y > y ? Math.min(y + moveUpSpeed * Gdx.graphics.getRawDeltaTime(), targetPosition.y) :
                Math.max(y - moveDownSpeed * Gdx.graphics.getRawDeltaTime(), targetPosition.y)
        );
    }
}
