/*
 * Floating enemy moved only by Box2D impulses, with gravity off until it explodes. init randomises
 * wobble phase, height, frequency and whether the drone is good, and resets the body. Each update
 * advances the wobble timer, counts touches as hits or arms a good drone, explodes hostile or
 * armed drones that fall behind the player, pushes them toward the player harder when close, and
 * adds a rotating wobble impulse. explode sets flags and gravity, and draw plays the pooled
 * particle effect until it completes. Subclasses supply loadAssets and may overwrite the tuning
 * fields.
 */
package com.mivodex.agentrunpreview.gameobjects.drone;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.DroneBaseDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.PooledParticleEffect;

import java.util.ArrayList;
import com.mivodex.agentrunpreview.AnimatedSprite;

public abstract class DroneBase extends TouchableSpriteObject {
	public static final String TAG = DroneBase.class.getName();
	/**
	 * timer drives the wobble phase and runs forward or backward according to
	 * distortionRotationDirection.
	 */
	protected float timer = 0, offset = 0, freq = 0;
	protected boolean isGood = false;
	private boolean exploded = false, gotActivated = false,
			distortionRotationDirection = true;
	private Vector2 movingDirection = new Vector2(),
			distortionDirection = new Vector2(),
			undistortedPosition = new Vector2();
	private boolean touched = false;
	private float nextImpulseTime = 0, hitCounter = 0;

	protected float minImpulseDelay = .3f, maxImpulseDelay = 1.3f,
			maxDistortionImpulseForce = .01f, minDistortionImpulseForce = .005f,
			maxToPlayerImpulseForce = .15f, minToPlayerImpulseForce = .01f,
			toPlayerAccelerationDist = 5, linearDamping = .7f, minFreq = 3.5f,
			maxFreq = 4.5f;

	protected boolean canBeGood = true;
	protected int requiredHitCount = 1;
	protected float attackBreak = 0;
	protected PooledParticleEffect explosionParticleEffect;
	protected boolean exploding = false;
	protected PlayerCollisionReaction playerCollisionReaction;

	public DroneBase(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		// Runs during super construction, so an override sees base-class fields but not the
		// subclass's own initialised fields.
		loadAssets();
		setPosition(0, 0);
		minDistance = 10;
		playerCollisionReaction = new PlayerCollisionReaction(this);
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
		setPhysical(BodyDef.BodyType.DynamicBody, .1f, false);
		getPhysicsBody().setGravityScale(0);
		addRenderLevel(1);
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		exploded = false;
		exploding = false;
		gotActivated = false;
		timer = 0;
		hitCounter = 0;
		// A random phase in [0, 2π) keeps drones from wobbling in step.
		offset = game.getRandom().nextFloat() * MathUtils.PI * 2;
		timer += offset;
		// Start height is random in [-3, 3).
		setPosition(x, (game.getRandom().nextFloat() - .5f) * 6);
		setRotation(0);
		undistortedPosition.set(getPosition());
		freq = minFreq + game.getRandom().nextFloat()
				* (maxFreq - minFreq);
		// A drone can be good only when the subclass leaves canBeGood true.
		isGood = game.getRandom().nextBoolean() && canBeGood;
		if (isGood) {
			startAnimation("dronegood", AnimatedSprite.NORMAL);
			setTouchOversize(0, 0);
		} else {
			startAnimation("drone", AnimatedSprite.NORMAL);
			setTouchOversize(1, 1);
		}
		// Clears motion left from an earlier use and restores zero gravity, which explode sets to
		// 1.
		getPhysicsBody().setAngularVelocity(0);
		getPhysicsBody().setLinearVelocity(0, 0);
		getPhysicsBody().setLinearDamping(linearDamping);
		getPhysicsBody().setGravityScale(0);
		getPhysicsBody().setAngularDamping(10);
	}

	protected abstract void loadAssets();

	@Override
	public void update() {
		super.update();

		if (distortionRotationDirection) {
			timer += Gdx.graphics.getRawDeltaTime();
		} else {
			timer -= Gdx.graphics.getRawDeltaTime();
		}

		// touched latches so one press counts once; it clears only when the gesture processor
		// reports no touch.
		if (this.isTouchCollision() && !touched) {
			touched = true;
			if (!isGood || gotActivated) {
				hitCounter++;
				// With requiredHitCount 1 the first counted touch explodes the drone through
				// activate.
				if (!exploded && hitCounter >= requiredHitCount) {
					activate();
					dismissTutorial();
				}
			} else if (!gotActivated) {
				gotActivated = true;
				timer = 0;
				undistortedPosition.set(getPosition());
				startAnimation("dronegoodhit", AnimatedSprite.NORMAL);
				setTouchOversize(1, 1);

			}
		} else {

			if (!layer.getLevel().getGestureProcessor().isTouched()) {
				touched = false;
			}
			// A hostile or armed drone whose right edge is left of the player's left edge explodes
			// by itself.
			if ((gotActivated || !isGood)
					&& (getCollisionBoundingRect().getX() + getCollisionBoundingRect()
							.getWidth() < game.getPlayer()
							.getCollisionBoundingRect().getX())
					&& !exploded) {
				explode();
			}
		}

		Vector2 center = getPhysicsBody().getWorldCenter();

		if (!exploded) {

			if (gotActivated || !isGood) {
				attackBreak -= Gdx.graphics.getRawDeltaTime();
				// attackBreak, set to 0.2 s by a physical collision, pauses homing for that long
				// after a bounce.
				if (attackBreak <= 0) {
					movingDirection.set(game.getPlayer().getPosition());
					movingDirection.sub(getPosition());
					float distToPlayer = Math.abs(movingDirection.x);
					movingDirection.nor();
					// Only horizontal distance counts; with the base defaults, distance 5 or more
					// gives 0.01, distance 0 gives 0.15 and 2.5 gives 0.01 + 0.5 × 0.14 = 0.08,
					// before scaling by frame time.
					float toPlayerImpulseForce = minToPlayerImpulseForce
							+ Math.max(0, (toPlayerAccelerationDist - distToPlayer))
							/ toPlayerAccelerationDist
							* (maxToPlayerImpulseForce - minToPlayerImpulseForce);
					getPhysicsBody()
							.applyLinearImpulse(
									movingDirection
											.scl(Gdx.graphics.getRawDeltaTime()
													* toPlayerImpulseForce),
									center,
									true);
				}
			}

			nextImpulseTime -= Gdx.graphics.getRawDeltaTime();
			// Reverses the wobble's turning direction after a random delay between minImpulseDelay
			// and maxImpulseDelay.
			if (nextImpulseTime <= 0) {
				nextImpulseTime = minImpulseDelay
						+ game.getRandom().nextFloat()
						* (maxImpulseDelay - minImpulseDelay);
				distortionRotationDirection = !distortionRotationDirection;
			}

			// A unit vector turning with timer × freq, so the wobble push rotates.
			distortionDirection.x = (float) Math.sin(timer * freq);
			distortionDirection.y = (float) Math.cos(timer * freq);
			float distortionImpulseForce = minDistortionImpulseForce
					+ game.getRandom().nextFloat()
					* (maxDistortionImpulseForce - minDistortionImpulseForce);
			getPhysicsBody().applyLinearImpulse(
					distortionDirection.x * distortionImpulseForce
							* Gdx.graphics.getRawDeltaTime(),
					distortionDirection.y * distortionImpulseForce
							* Gdx.graphics.getRawDeltaTime(), center.x,
					center.y, true);
		}
	}

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// Only a hostile drone or an armed good one explodes and returns the die reaction; explode
		// sets exploded, so at most one reaction is added per call.
		playerCollisionReactions.clear();
		if (!exploded && !isGood) {
			explode();
			playerCollisionReactions.add(playerCollisionReaction);
		}
		if (!exploded && isGood && gotActivated) {
			explode();
			playerCollisionReactions.add(playerCollisionReaction);
		}
		return playerCollisionReactions;
	}

	/**
	 * Does not hide the drone; with gravity restored its body falls while draw plays the particle
	 * effect.
	 */
	protected void explode() {
		exploded = true;
		explosionParticleEffect = ((DroneBaseDescriptor) gameObjectDescriptor).getExplosionParticleEffect();
		explosionParticleEffect.setPosition(
				getPosition().x + getWidth() * .5f,
				getPosition().y + getHeight() * .5f);
		getPhysicsBody().setGravityScale(1);
		exploding = true;

	}

	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}

	@Override
	public void draw(int level) {
		super.draw(level);
		// The effect is drawn only on render level 1 and freed once complete.
		if (exploding && level == 1) {
			explosionParticleEffect.draw(game.getSpriteBatch(),
					Gdx.graphics.getRawDeltaTime());
			if (explosionParticleEffect.isComplete()) {
				exploding = false;
				explosionParticleEffect.free();
			}
		}
	}

	@Override
	public void beginPhysicalCollision(GameObject other, Contact contact) {
		super.beginPhysicalCollision(other, contact);
		// Box2D's manifold normal points from fixture A to B, so the sign is flipped when this
		// drone is A, pushing it away from the other body.
		if (!isGood || gotActivated) {
			WorldManifold manifold = contact.getWorldManifold();
			Vector2 normal = manifold.getNormal();
			Vector2 center = getPhysicsBody().getWorldCenter();
			float distortionImpulseForce = .01f;
			if (isPhysicalObjectA(contact)) {

				getPhysicsBody().applyLinearImpulse(
						-normal.x * distortionImpulseForce,
						-normal.y * distortionImpulseForce, center.x, center.y,
						true);

			} else {
				getPhysicsBody().applyLinearImpulse(
						normal.x * distortionImpulseForce,
						normal.y * distortionImpulseForce, center.x, center.y,
						true);
			}

			attackBreak = .2f;
		}
	}

	@Override
	public void activate() {
		// Activation always ends in explode.
		super.activate();
		explode();
	}

	public boolean isExploded() {
		return exploded;
	}

}
