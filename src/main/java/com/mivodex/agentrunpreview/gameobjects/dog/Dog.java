/*
 * Dog obstacle that waits in place until the player first collides with it, then makes the player
 * stumble once and follows them for a few seconds. A bone touching it, checked by
 * DogBoneCollection, calls setSatisfied, which makes later collisions harmless. init must run on
 * each reuse to restore the waiting state, the attack countdown and the animation.
 */
package com.mivodex.agentrunpreview.gameobjects.dog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class Dog extends SpriteObject {
	public static final String TAG = Dog.class.getName();
	protected boolean satisfied = false, attackPlayer = false;
	protected static final float ATTACK_TIME = 5.0f;
	protected PlayerCollisionReaction playerCollisionReaction;
	protected Vector2 targetPosition = new Vector2();
	/**
	 * Vertical chase speeds in units per second; the dog drops faster than it climbs.
	 */
	protected float moveUpSpeed = 12, moveDownSpeed = 25;
	protected float attackTime = ATTACK_TIME;


	public Dog(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		assetsFolder += "dog/";
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(),
				assetsFolder + "dog0"));
		addAnimation("wait", layer.getLevel().getTextureAtlas(),
				assetsFolder + "dog0", 1);
		addAnimation("satisfied", layer.getLevel().getTextureAtlas(),
				assetsFolder + "dog1", .2f);
		addAnimation("attack", layer.getLevel().getTextureAtlas(),
				assetsFolder + "dog2", .2f);

		playerCollisionReaction = new PlayerCollisionReaction(this);
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);
		setSingleRenderLevel(1);
	}

	@Override
	public void update() {
		super.update();
		if (attackPlayer) {
			// Once the countdown passes zero the dog stops following and stays where it last was.
			attackTime -= Gdx.graphics.getRawDeltaTime();
			if (attackTime > 0) {
				targetPosition.set(game.getPlayer().getPosition().x, game
						.getPlayer().getPosition().y);
				float y = getPosition().y;
				if (targetPosition.y > y) {
					y += moveUpSpeed * Gdx.graphics.getRawDeltaTime();
					// Clamping stops overshoot: at 12 units per second with a 0.1 s frame, moving
					// from y 0 toward 0.5 gives 1.2, which is cut to 0.5.
					y = Math.min(y, targetPosition.y);
				} else {
					y -= moveDownSpeed * Gdx.graphics.getRawDeltaTime();
					y = Math.max(y, targetPosition.y);
				}

				setPosition(targetPosition.x, y);
			}

		}
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		satisfied = false;
		startAnimation("wait", AnimatedSprite.LOOP);
		attackTime = ATTACK_TIME;
		attackPlayer = false;
	}

	/**
	 * The animation restarts only on the first call, so repeated bone contacts leave it running.
	 */
	public void setSatisfied() {
		if (!satisfied) {
			startAnimation("satisfied", AnimatedSprite.LOOP);
		}
		satisfied = true;

	}

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// Only the first contact with an unsatisfied dog yields the stumble reaction; after that,
		// or once satisfied, an empty list is returned.
		if (satisfied || attackPlayer) {
			playerCollisionReactions.clear();
		} else {
			attackPlayer = true;
			playerCollisionReactions.add(playerCollisionReaction);
			startAnimation("attack", AnimatedSprite.LOOP);
		}

		return playerCollisionReactions;
	}

	public boolean isAttackingPlayer() {
		return attackPlayer;
	}
}
