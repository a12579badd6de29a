/*
 * Base for runners that follow the floor. Each frame a subclass computes the next position into
 * characterPosition, and a decaying speed offset is added to it. setPosition then moves y toward
 * the floor under that x, eases it toward a raised target while jumping, or ends the game when no
 * floor is found. Each frame's displacement is recorded in movedVector for collision checks.
 */
package com.mivodex.agentrunpreview.gameobjects.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Floor;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public abstract class Character extends SpriteObject {

	public static final String TAG = Character.class.getName();
	protected AnimatedSprite body;
	protected String characterFolder;

	protected static float DEFAULT_MOVE_DOWN_SPEED = 25f;
	protected PlayerCollection playerCollection;

	protected int frame = 0;
	/**
	 * Added to x when looking up the floor, so the floor can be sampled ahead of or behind the
	 * sprite.
	 */
	protected float floorLookupOffset;
	/**
	 * Gap between floor level and the character's y. It is added to the looked-up floor and
	 * removed from the target height before the lookup.
	 */
	protected float yOffset;
	protected float maxFloorLevelDiff = 1f;
	protected float characterWidth;
	protected float characterHeight;

	protected Vector2 targetPosition = new Vector2();
	protected float moveUpSpeed = 12f;
	protected float jumpSpeed = 12f;
	protected float moveDownSpeed = DEFAULT_MOVE_DOWN_SPEED;

	/**
	 * Displacement of the last setPosition call (new position minus old), left at zero for the
	 * frame after a reset.
	 */
	protected Vector2 movedVector = new Vector2();

	protected boolean jumping = false;

	protected Vector2 characterPosition = new Vector2();
	protected Vector2 speedOffset = new Vector2();
	protected boolean isSafeFromFloor = false;

	protected boolean resetLastFrame = false;

	protected boolean stumbling = false;

	public Character(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, PlayerCollection playerCollection) {
		super(game, layer, gameObjectDescriptor);

		nonFreeable = true;
		collisionBoundingOffset.x = 0.5f;
		this.playerCollection = playerCollection;
	}

	@Override
	public void update() {
		super.update();

		calculatePosition();

		// A stumble goes back to the run loop once its animation ends, unless the game is already
		// over.
		if(stumbling && sprites.get(0).isAnimationFinished() && !layer.getLevel().getPlayController().isGameOver()) {
			stumbling = false;
			startAnimation("run", AnimatedSprite.LOOP);
		}

		// Each component shrinks by 90% of itself per second of frame time. For example, at dt
		// 0.02 it keeps 0.982 of its value.
		speedOffset.x = speedOffset.x - 0.9f * speedOffset.x * Gdx.graphics.getRawDeltaTime();
		speedOffset.y = speedOffset.y - 0.9f * speedOffset.y * Gdx.graphics.getRawDeltaTime();

		// Negative components also count as below 0.1, so a negative offset is zeroed as soon as
		// the other component is small.
		if(speedOffset.x < 0.1f && speedOffset.y < 0.1f)
			speedOffset.set(0, 0);

		characterPosition.add(speedOffset);

		setPosition(characterPosition);
	}

	@Override
	public void setPosition(float x, float y) {
		movedVector.set(position);

		float floorLevel = layer.getReasonableFloorLevel(floorLookupOffset+x, targetPosition.y-yOffset, maxFloorLevelDiff)+yOffset;

		// While jumping, a target above the floor is kept so the jump height is not lost.
		// Otherwise the target sits on the floor.
		if(jumping && targetPosition.y > floorLevel) {
			targetPosition.set(x, targetPosition.y);
		} else {
			targetPosition.set(x, floorLevel);
		}

		if(jumping && targetPosition.y-0.1f > y ) {
			// Eases in proportion to the remaining gap: with a gap of 3, dt 0.02 and jumpSpeed 12,
			// y rises 0.72. Jumping ends once y is within 0.1 of the target.
			y += (targetPosition.y - y)*Gdx.graphics.getRawDeltaTime()*jumpSpeed;
			y = Math.min(y, targetPosition.y);
		} else if(!playerCollection.getJetPack().isActivated()){
			jumping = false;

			// A floor level of -3000 (before yOffset was added) means no floor was found; this ends
			// the game unless the character is marked safe from the floor.
			if(floorLevel == Floor.FALL_DOWN_AND_DIE + yOffset && !isSafeFromFloor) {
				layer.getLevel().getPlayController().gameOver();
				playerCollection.getRopeCollection().pullIn();
			}

			if(targetPosition.y>y) {
				// On the ground y moves at a constant rate, for example 12 × 0.02 = 0.24 up per
				// frame, clamped so it never passes the target.
				y += moveUpSpeed*Gdx.graphics.getRawDeltaTime();
				y = Math.min(y, targetPosition.y);
			} else {
				y -= moveDownSpeed*Gdx.graphics.getRawDeltaTime();
				y = Math.max(y, targetPosition.y);
			}
		}

		super.setPosition(x, y);

		// After reset the next displacement is skipped once and left at zero, so the jump back to
		// the start does not count as movement in collision checks.
		if(!resetLastFrame) {
			movedVector.sub(position).scl(-1);
		} else {
			movedVector.set(0, 0);
			resetLastFrame = false;
		}
	}

	public void jump(float height) {
		// Raises the target rather than y. setPosition then eases y upward and keeps the target
		// while it is above the floor.
		jumping = true;
		targetPosition.y += height;
	}

	public abstract void calculatePosition();

	public float getYOffset() {
		return yOffset;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public void die() {
		startAnimation("die", AnimatedSprite.NORMAL);
	}

	public void stumble() {
		startAnimation("stumble", AnimatedSprite.NORMAL);
		stumbling = true;
	}

	public void reset() {
		setPosition(position.x, 0);
		movedVector.set(0,0);
		resetLastFrame = true;

		resetPlayerAnimation();
	}

	@Override
	public Rectangle getCollisionBoundingRect() {
		if(!collisionBoundingInitialized) {
			super.getCollisionBoundingRect();
			collisionBoundingRect.setX(collisionBoundingRect.getX() + collisionBoundingOffset.x);
			collisionBoundingRect.setY(collisionBoundingRect.getY() + collisionBoundingOffset.y);
			// Size comes from the subclass fields, not from the sprite size.
			collisionBoundingRect.setSize(characterWidth, characterHeight);
		}
		return collisionBoundingRect;
	}

	public void setMoveDownSpeed(float moveDownSpeed) {
		this.moveDownSpeed = moveDownSpeed;
	}

	public void resetMoveDownSpeed() {
		this.moveDownSpeed = DEFAULT_MOVE_DOWN_SPEED;
	}

	public PlayerCollection getPlayerCollection() {
		return playerCollection;
	}

	public Vector2 getSpeedOffset() {
		return speedOffset;
	}

	public void setSpeedOffset(Vector2 speedOffset) {
		setSpeedOffset(speedOffset.x, speedOffset.y);
	}

	public void setSpeedOffset(float x, float y) {
		speedOffset.set(x, y);
	}

	public boolean isSafeFromFloor() {
		return isSafeFromFloor;
	}

	public void setSafeFromFloor(boolean isSafeFromFloor) {
		this.isSafeFromFloor = isSafeFromFloor;
	}

	public void startPlayerAnimation(String animation) {
		float animState = getAnimationState();
		startAnimation(animation, AnimatedSprite.LOOP, animState);
	}

	public void resetPlayerAnimation() {
		// Skipped after game over so the death animation is not replaced.
		if(!layer.getLevel().getPlayController().isGameOver()) {
			float animState = getAnimationState();
			startAnimation("run", AnimatedSprite.LOOP, animState);
		}
	}

	public void addCharacterAnimation(String animationName, String animationFile, float frameDuration) {
		addAnimation(animationName, layer.getLevel().getTextureAtlas(), characterFolder + animationFile, frameDuration, getSingleRenderLevel());
	}
}
