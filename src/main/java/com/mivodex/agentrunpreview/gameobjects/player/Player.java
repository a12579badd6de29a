/*
 * Player character whose horizontal position comes from the play controller rather than from its
 * own movement. Each update runs the base character update, then tests every object in the same
 * layer against the player's bounding rectangle. Each reaction list from a hit goes to the play
 * controller and then through resolveCollision. The same update plays footstep sounds at two
 * points of the running animation, while die plays a death sound.
 */
package com.mivodex.agentrunpreview.gameobjects.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class Player extends Character {
    public static final String TAG = Player.class.getName();
    private SoundWrapper footStepSound = new SoundWrapper();
    private SoundWrapper dieSound = new SoundWrapper();
    /**
     * Animation state from the previous update, so each footstep threshold fires once per crossing
     * and not on every frame above it.
     */
    private float lastAnimationState = 0f;

    public Player(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, PlayerCollection collection) {
        super(game, layer, gameObjectDescriptor, collection);
        // Must be set before the sprite and animation paths below are built, since they all start
        // with this folder.
        characterFolder = "player/";

		/* Load sprite */
        body = new AnimatedSprite(layer.getLevel().getTextureAtlas(), characterFolder + "CharacterRun/CharacterRun", "run", 0.09f);
        setSprite(body);
        addAnimation("die", layer.getLevel().getTextureAtlas(), characterFolder + "CharacterDie/CharacterDie", 0.09f);
        addAnimation("stumble", layer.getLevel().getTextureAtlas(), characterFolder + "CharacterStumble/CharacterStumble", 0.09f);
        startAnimation("run", AnimatedSprite.LOOP);

		/* Sounds */
        setSingleRenderLevel(0);
        footStepSound.setSound(game.getAssetManager().get("player/footStep.wav", Sound.class));
        footStepSound.setRandomPitch(0.9f, 1.1f);
        dieSound.setSound(game.getAssetManager().get("player/die.wav", Sound.class));

		/* Set offsets */
        yOffset = -0.4375f;
        floorLookupOffset = 1.34375f;
        characterWidth = 1.4f;
        // Depends on body already being set as the sprite; with yOffset at -0.4375 the height is
        // the sprite height minus 0.4375.
        characterHeight = getHeight() + yOffset;
        // Moves the collision box up by the same 0.4375 that the height was reduced by.
        collisionBoundingOffset.y = -yOffset;
    }

    @Override
    public void update() {
        super.update();

        handleCollisions();

        float animationState = getAnimationState();
        // Plays a step when the state moves across 0.125 or 0.625 since the last update, e.g. 0.1
        // then 0.14 crosses 0.125 once; staying at or above a threshold plays nothing more.
        if ((animationState >= 0.125 && lastAnimationState < 0.125) || (animationState >= 0.625 && lastAnimationState < 0.625)) {
            if(!layer.getLevel().getPlayController().isGameOver()) {
                game.getSoundManager().playSound(footStepSound);
            }
        }
        // Stored after the check so the next update compares against this frame.
        lastAnimationState = animationState;
    }

    @Override
    public void die() {
        super.die();
        Gdx.app.log(TAG, "playing dying sound");
        game.getSoundManager().playSound(dieSound);
    }

    @Override
    public void stumble() {
        super.stumble();
        Gdx.app.log(TAG, "playing stumble sound");
        game.getSoundManager().playSound(dieSound);
    }

    @Override
    public void calculatePosition() {
        // x is taken from the play controller's player position, y is kept from the sprite's own
        // position.
        characterPosition.set(layer.getLevel().getPlayController().getPlayerPosition(), position.y);
    }

    private void handleCollisions() {
        // Index loop over the layer's live list; every object is asked, not only the first hit.
        List<GameObject> gameObjects = layer.getGameObjects();
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject gameObject = gameObjects.get(i);
            if (gameObject.isCollision(collisionBoundingRect, movedVector)) {
                ArrayList<PlayerCollisionReaction> collisionReactions = gameObject.hasPlayerCollision();
                // The controller gets the whole list before the per-reaction pass; LaserBeam
                // reuses and clears one list per call, so it is read here before the next object's
                // hasPlayerCollision.
                layer.getLevel().getPlayController().resolvePlayerCollision(collisionReactions);
                for (int j = 0; j < collisionReactions.size(); j++) {
                    PlayerCollisionReaction collisionReaction = collisionReactions.get(j);
                    resolveCollision(collisionReaction);
                }
            }
        }
    }

    private void resolveCollision(PlayerCollisionReaction reaction) {
    }
}
