/*
 * An enemy that hovers a set distance ahead of the player, swaying on sine curves, and drops a
 * bomb every three seconds until it reaches the sector end or is destroyed. Each tap calls hit,
 * which spends one of three hits and raises a three-second shield; taps during the shield only
 * play a sound. The third hit calls explode, which spawns parts, an explosion effect and ten
 * coins. After exploding or reaching endPosition, the drone parks there and clears the
 * descriptor's doNotGenerate flag once. init resets the hit count, timers and end position for
 * each use.
 */
package com.mivodex.agentrunpreview.gameobjects.bombingdrone;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.coinbag.Coin;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.BombingDroneDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.CoinDistributor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class BombingDrone extends TouchableSpriteObject {

	public final static String TAG = BombingDrone.class.getName();


	/**
	 * Distance ahead of the player; init sets it to 17 and update eases it toward 12.
	 */
	protected float distancePos;
	/**
	 * Sector end minus the drone width and 2 units; passing it stops the chase and pins the drone
	 * here.
	 */
	protected float endPosition;

	protected ParticleEffectPool.PooledEffect explosionParticleEffect;

    protected boolean exploded = false;
	protected Vector2 offset = new Vector2();
	protected float timer = 0;
	protected float blinkTimer = 0;
	protected boolean inPosition = false;
	protected boolean exploding = false;
	/**
	 * Seconds of shield left; -1, or any value at or below zero, means unshielded.
	 */
	protected float shieldCooldown = -1;
	/**
	 * Hits left before explode; each broken animation marks one stage.
	 */
	protected int hitsToGo = 3;
	/**
	 * Shake amplitude in [0, 1]; a hit sets it to 1 and it decays by 1 per second.
	 */
	protected float shakeStrength = 0;
	protected boolean hasReachedEnd = false;
	protected float timeTillNextDrop = 0.0F;
	protected Vector2 coinForce = new Vector2();
	/**
	 * Ensures the descriptor's generation flag is cleared only once per use.
	 */
	protected boolean reactivatedGeneration = false;

	private SoundWrapper flyingSound = new SoundWrapper();
	private SoundWrapper hitSound = new SoundWrapper();
	private SoundWrapper activateShieldSound = new SoundWrapper();
	private SoundWrapper deactivateShieldSound = new SoundWrapper();
	private SoundWrapper hitShieldSound = new SoundWrapper();
	private SoundWrapper dropBombSound = new SoundWrapper();
	private SoundWrapper explosionSound = new SoundWrapper();

	private boolean isSoundPlaying = false;
	/**
	 * Latches a tap so that holding a finger on the drone counts as one hit until the touch is
	 * released.
	 */
	private boolean touched = false;

	protected AnimatedSprite shield;


	public BombingDrone(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDrone", "bombingDrone", 1));
		addAnimation("bombingDrone_broken1", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDrone_broken1", 1);
		addAnimation("bombingDrone_broken2", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDrone_broken2", 1);

		// shield
		shield = new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDroneShield", "bombingDrone", 0);
		// The shield sprite goes in at index 2 and starts fully transparent; update drives its
		// alpha while the shield is active.
		setSprite(shield, 2);
		addAnimation("bombingDrone_broken1", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDroneShield", 1, 2);
		addAnimation("bombingDrone_broken2", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDroneShield", 1, 2);
		shield.setColor(1, 1, 1, 0);

		setPosition(0, 0);
		minDistance = 10;

		// touch area
		setTouchOversize(-0.1f, -0.1f);

		// sound
		flyingSound.setSound(game.getAssetManager().get(assetsFolder + "flying.wav", Sound.class));
		// The flying loop fades in and out over one second each.
		flyingSound.setFadeInDuration(1F);
		flyingSound.setFadeOutDuration(1F);

		hitSound.setSound(game.getAssetManager().get(assetsFolder + "hit.wav", Sound.class));
		activateShieldSound.setSound(game.getAssetManager().get(assetsFolder + "activateShield.wav", Sound.class));
		deactivateShieldSound.setSound(game.getAssetManager().get(assetsFolder + "deactivateShield.wav", Sound.class));
		hitShieldSound.setSound(game.getAssetManager().get(assetsFolder + "hitShield.wav", Sound.class));

		explosionSound.setSound(game.getAssetManager().get(assetsFolder + "explosion.wav", Sound.class));
		dropBombSound.setSound(game.getAssetManager().get(assetsFolder + "dropBomb.wav", Sound.class));

	}


	public void init(float pos, boolean above) {
		super.init(pos, above);

		// reset position
		inPosition = false;
		// y is 0 because update sets y only from the sway offset.
		setPosition(pos, 0);
		setVisible(true);


		distancePos = 17;

        hitsToGo = 3;
		shieldCooldown = -1;
        startAnimation("bombingDrone", AnimatedSprite.NORMAL);

		shield.setColor(1, 1, 1, 0);

        // set end position
		endPosition = layer.getActiveSectorGenerator().getSectorEndPosition() - getWidth() - 2;

        exploded = false;

		timer = 0;
		shakeStrength = 0;

		hasReachedEnd = false;
		blinkTimer = 0;

		// The first bomb falls three seconds after init.
		timeTillNextDrop = 3.0F;

		reactivatedGeneration = false;
	}


	public void draw(int pass) {
		super.draw(pass);

		if(exploding) {
			explosionParticleEffect.draw(game.getSpriteBatch(), Gdx.graphics.getRawDeltaTime());
		}
	}

	public void update() {
		super.update();

		// isSoundPlaying stops the loop from being restarted each frame; the next block stops it
		// once the drone is freed or has exploded.
		if(!isSoundPlaying && !exploded) {
			isSoundPlaying = true;
			Gdx.app.log(TAG, "play flying.wav");
			game.getSoundManager().playLoopSound(flyingSound);
		}

		if((isFree() || exploded) && isSoundPlaying) {
			game.getSoundManager().stopSound(flyingSound);
			isSoundPlaying = false;
		}

		// If the tap lands on the drone but it has exploded or is already latched, the else branch
		// still clears the latch once no touch is active.
		if(isTouchCollision() && !exploded && !touched) {
			touched = true;
			hit();
		} else if (!layer.getLevel().getGestureProcessor().isTouched()) {
			touched = false;
		}

        if(exploding) {
	        if(explosionParticleEffect.isComplete()) {
                exploding = false;
                explosionParticleEffect.free();
	        }
        }

		if(shieldCooldown > 0) {
			shieldCooldown -= Gdx.graphics.getRawDeltaTime();
			// Plays the shield-off sound once, as the cooldown crosses zero, unless the drone has
			// already exploded.
			if(shieldCooldown <= 0) {
				if(!exploded) {
					game.getSoundManager().playSound(deactivateShieldSound);
				}
			}
		}

		timer += Gdx.graphics.getRawDeltaTime();

		// The base sway has amplitude 1 on each axis; the fast term adds up to 0.05 horizontally
		// and 0.1 vertically at full shake strength.
		offset.x = (float)Math.sin(timer*0.7) + (float)Math.sin(timer*15)*shakeStrength*0.05F; // shaking on damage
		offset.y = (float)Math.sin(timer+0.2) + (float)Math.sin(timer*15)*shakeStrength*0.1F;  // shaking on damage


		// shake
		shakeStrength -= Gdx.graphics.getRawDeltaTime();
		shakeStrength = Math.max(0, shakeStrength);

		// shield
		if(shieldCooldown > 0) {
			// Blink speed scales with the remaining cooldown, so blinking slows as the shield runs
			// out; alpha (sin + 2) / 3 swings between 1/3 and 1.
			blinkTimer += Gdx.graphics.getRawDeltaTime()*15F*shieldCooldown;
			shield.setColor(1, 1, 1, ((float)Math.sin(blinkTimer)+2.0F)/3.0F);
		} else {
			shield.setColor(1, 1, 1, 0);
			blinkTimer = 0; // reset blink timer
		}


		// if the drone has reached the end
		if(hasReachedEnd || exploded) { // at the end
			// Runs once, letting the generator place this drone type again after it is gone or
			// parked.
			if(!reactivatedGeneration) {
				// reactivate generation
				gameObjectDescriptor.setDoNotGenerate(false);
				reactivatedGeneration = true;
			}

			// Parked at endPosition but still swaying.
			setPosition(endPosition + offset.x, offset.y);

		} else { // not at the end
			timeTillNextDrop -= Gdx.graphics.getRawDeltaTime();
			if(timeTillNextDrop < 0) {
				dropBomb();
			}

			float playerPos = layer.getLevel().getPlayController().getPlayerPosition();

			// Eases toward 12 at a rate of 0.7 per second. From 17, a frame of 0.016 s moves it by
			// 5 * 0.7 * 0.016 = 0.056, to 16.944.
			distancePos -= (distancePos - 12F)*0.7f*Gdx.graphics.getRawDeltaTime();

			setPosition(distancePos + playerPos + offset.x, offset.y);

			// Checked against the position without sway, so the sway alone cannot trigger the end.
			if(distancePos + playerPos > endPosition) {
				hasReachedEnd = true;
			}
		}
	}

	private void dropBomb() {
		// play sound
		game.getSoundManager().playSound(dropBombSound);

		// Reset before spawning, so the next drop is three seconds away.
		timeTillNextDrop = 3.0F;
		Bomb bomb = ((BombingDroneDescriptor)gameObjectDescriptor).getBomb();
		bomb.init(getPosition().x + 1.5F, false);
		// init runs, then setPosition places the bomb 1.5 units right of and 1.5 units above the
		// drone's position.
		bomb.setPosition(getPosition().x + 1.5F, getPosition().y + 1.5F);
		layer.addGameObject(bomb);
	}

	private void hit() {
		dismissTutorial();
		// While the shield is up, a tap costs nothing and only plays the shield sound.
		if(shieldCooldown <= 0) {

			hitsToGo--;
			// A successful hit raises three seconds of shield, during which update blinks the
			// shield, and sets off about a second of shaking.
			shieldCooldown = 3;

			flash();

			shakeStrength = 1;

			if(hitsToGo == 2) {
				startAnimation("bombingDrone_broken1", AnimatedSprite.NORMAL);
			}

			if(hitsToGo == 1) {
				startAnimation("bombingDrone_broken2", AnimatedSprite.NORMAL);
			}

			// On the third successful hit, hitsToGo reaches 0 and the drone explodes instead of
			// playing the hit sounds.
			if(hitsToGo < 1) {
				explode();
			} else {

				// sound
				game.getSoundManager().playSound(hitSound);
				game.getSoundManager().playSound(activateShieldSound);
			}
		} else {
			// sound
			game.getSoundManager().playSound(hitShieldSound);
		}

	}

	public boolean isExploded() {
		return exploded;
	}

	private void explode() {

        // play sound
	    game.getSoundManager().playSound(explosionSound);

        // spawn exploding parts
		ExplodingPartsCollection explodingParts = ((BombingDroneDescriptor)gameObjectDescriptor).getExplodingDroneParts();
		// Parts start from the drone's centre rather than its corner.
		explodingParts.setStartPosition(getPosition().x + getWidth() / 2, getPosition().y + getHeight() / 2);
        explodingParts.init(getPosition().x, false);
		explodingParts.flash();
		layer.addGameObject(explodingParts);

        // set visible to false
        setVisible(false);

        // spawn explosion
        exploding = true;
        explosionParticleEffect = ((BombingDroneDescriptor)gameObjectDescriptor).getExplosionParticleEffect();
        explosionParticleEffect.setPosition(getPosition().x, getPosition().y);


		// coins
		float border = 0.25F;
		// The same inner-half spawn area used for the bomb's coins, but here ten coins are thrown.
		float x= getWidth()*border;
		float y = getHeight()*border;
		float w = getWidth()-(2.0F*x);
		float h = getHeight()-(2.0F*y);

		int coinCount = 10;
        for(int i=0; i<coinCount; i++) {
			float forceX = game.getRandom().nextFloat()*2F-1F;
			float forceY = game.getRandom().nextFloat()*2F-1F;

			coinForce.set(forceX, forceY);
			coinForce.nor();

			float offsetX = game.getRandom().nextFloat()*w + x;
			float offsetY = game.getRandom().nextFloat()*h + y;

	        Coin coin = ((CoinDistributor)gameObjectDescriptor).getCoin();
	        coin.init(getPosition().x + 1.5F, false);
	        coin.setPosition(getPosition().x + offsetX, getPosition().y + offsetY);

	        // Scaling by mass gives every coin a velocity change of 3.2 units per second in its
	        // random direction.
	        coinForce.scl(3.2f*coin.getPhysicsBody().getMass());
			coin.getPhysicsBody().applyLinearImpulse(coinForce, coin.getPhysicsBody().getWorldCenter(), true);
	        layer.addGameObject(coin);
        }

        // Set last; update then stops the flying loop, parks the drone and releases generation.
        exploded = true;
	}


	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}


	@Override
	public void activate() {
		super.activate();
		// Explodes directly, bypassing the hit count and the shield.
		explode();
	}
}
