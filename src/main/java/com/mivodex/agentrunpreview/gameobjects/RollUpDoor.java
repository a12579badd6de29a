/*
 * A closed door obstacle that the player opens by dragging a finger across it in positive y, or
 * breaks by running into it. update turns the accumulated drag distance into an opening fraction,
 * and that fraction drives the controlled animation frame. Once the fraction reaches 1, the door
 * counts as open. While the door is closed, hasPlayerCollision breaks it and returns a stumble
 * reaction; afterwards it returns an empty list. activate opens the door without any drag.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class RollUpDoor extends TouchableSpriteObject {
    public static final String TAG = RollUpDoor.class.getName();
    /**
     * Drag distance needed to open the door fully. Half of it, 1.5, is the point past which a
     * released drag finishes opening on its own instead of falling back.
     */
    private static final float MIN_Y_MOVE_DIST = 3f; /* y distance that must be moved upwards to open the door */
    /**
     * Drag collected so far, kept at or above 0. Divided by MIN_Y_MOVE_DIST, it gives alphaOpened.
     */
    private float accumulatedYMoveDist = 0f;
    private float alphaOpened = 0f; /* 1 == fully opened, 0 == closed (for animation state) */
    private boolean isOpen = false; /* when opened, the collision reaction does not react anymore */

    /**
     * Set once a touch lands on the door and held for the rest of that touch, even if the finger
     * then leaves the door's area.
     */
    private boolean fingerIsOn = false;

    protected PlayerCollisionReaction playerCollisionReaction;

    public RollUpDoor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        assetsFolder += "rollUpDoor/";
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "RollingDoor"));
        addAnimation("open", layer.getLevel().getTextureAtlas(), assetsFolder + "RollingDoor", 1);
        addAnimation("broken", layer.getLevel().getTextureAtlas(), assetsFolder + "RollingDoorBroken", 0);
        setPosition(0, 0);
        // update picks the frame itself by passing the opening fraction to setAnimationState.
        setControlledAnimation(true);

        minDistance = 10;

        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);

        isOpen = false;
        accumulatedYMoveDist = 0;
        // Switches back from the broken pose that an earlier collision may have left.
        startAnimation("open", AnimatedSprite.NORMAL);
    }

    @Override
    public void update() {
        super.update();

        if (layer.getLevel().getGestureProcessor().isTouched() && !isOpen) {
            if (isTouchCollision()) {
                fingerIsOn = true;
            }
        } else {
            fingerIsOn = false;
        }

        if (fingerIsOn) {
            Vector2 touchPos = layer.getLevel().getGestureProcessor().getCurrentPosition();
            Vector2 previousTouchPos = layer.getLevel().getGestureProcessor().getPreviousPosition();

            // Positive y movement raises the total and moving back lowers it, but never below
            // zero.
            accumulatedYMoveDist += touchPos.y - previousTouchPos.y;
            accumulatedYMoveDist = Math.max(0, accumulatedYMoveDist);
        } else if (!isOpen && accumulatedYMoveDist < MIN_Y_MOVE_DIST * 0.5f) {
            accumulatedYMoveDist -= Gdx.graphics.getRawDeltaTime() * 4;

            if (accumulatedYMoveDist < 0) {
                accumulatedYMoveDist = 0;
            }
        } else if (!isOpen && accumulatedYMoveDist >= MIN_Y_MOVE_DIST * 0.5f) {
            accumulatedYMoveDist += Gdx.graphics.getRawDeltaTime() * 4;

            if (accumulatedYMoveDist > MIN_Y_MOVE_DIST) {
                accumulatedYMoveDist = MIN_Y_MOVE_DIST;
            }
        }

        // Once the door is open, the fraction and frame stay as they are; init resets isOpen.
        if (!isOpen) {
            alphaOpened = Math.min(1, accumulatedYMoveDist / MIN_Y_MOVE_DIST);
            // Exact equality works here because Math.min caps the value at 1.
            isOpen = (alphaOpened == 1);

            setAnimationState(alphaOpened);
            setPosition(position);
        }
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        if (isOpen) {
            playerCollisionReactions.clear();
        } else {
            // Hitting a closed door breaks it, so only the first contact returns the stumble
            // reaction; later calls clear the list and return it empty.
            breakDoor();
            playerCollisionReactions.add(playerCollisionReaction);
        }

        return playerCollisionReactions;
    }

    private void breakDoor() {
        isOpen = true;
        startAnimation("broken", AnimatedSprite.NORMAL);
        setPosition(position);
    }

    @Override
    public void activate() {
        super.activate();
        // Forces the full distance, so the next update computes alphaOpened 1 and opens the door
        // unless a drag pulls it back.
        accumulatedYMoveDist = MIN_Y_MOVE_DIST;
    }

}
