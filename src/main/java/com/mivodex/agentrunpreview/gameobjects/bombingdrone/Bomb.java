/*
 * A physics-driven bomb that rolls left after init and explodes in one of two ways: the player
 * taps it (update to activate) or the player runs into it (hasPlayerCollision). Either path calls
 * explode, which plays a sound, takes a pooled particle effect and a parts collection from the
 * descriptor, and throws two coins from the bomb's inner area. The exploded flag hides the sprite
 * and stops further touches and contacts from exploding it again. The exploding flag tracks the
 * particle effect until update returns it to its pool.
 */
package com.mivodex.agentrunpreview.gameobjects.bombingdrone;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.coinbag.Coin;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.BombingDroneDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.CoinDistributor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class Bomb extends TouchableSpriteObject {


    /**
     * Borrowed from the descriptor in explode; it is used only while exploding is true and is
     * freed back to the pool once complete.
     */
    protected ParticleEffectPool.PooledEffect explosionParticleEffect;

    protected boolean exploded = false;
    protected boolean exploding = false;
    /**
     * Scratch vector reused for every coin impulse, so explode does not allocate one per coin.
     */
    protected Vector2 coinForce = new Vector2();

	private SoundWrapper explosionSound = new SoundWrapper();

	protected PlayerCollisionReaction playerCollisionReaction;


	public Bomb(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		assetsFolder += "bomb/";

		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bomb", "bomb", 1));

		setPhysical(BodyDef.BodyType.DynamicBody, 1, true);
		// Restitution 0.4 makes the bomb bounce back with 40% of its impact speed.
		getPhysicsBody().getFixtureList().get(0).setRestitution(0.4f);


		playerCollisionReaction = new PlayerCollisionReaction(this);
		// The constructor registers REACTION_ADDCOINS with int value 1. The first player hit overwrites
		// this same object with REACTION_DIE.
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ADDCOINS);
		playerCollisionReaction.setValueInt(1);
		playerCollisionReactions.add(playerCollisionReaction);


		// sound
		explosionSound.setSound(game.getAssetManager().get(assetsFolder + "explosion.wav", Sound.class));
	}


	public void init(float pos, boolean above) {
		super.init(pos, above);
		// Resets freeMe and re-enables the object so a reused bomb starts live.
		freeMe = false;
		setEnabled(true);

		// Each use starts moving left at 1 unit per second with no spin, and the body is switched
		// back to active.
		getPhysicsBody().setLinearVelocity(-1f, 0);
		getPhysicsBody().setAngularVelocity(0);
		getPhysicsBody().setActive(true);
		// exploding is not reset here, so an effect still running from the previous use keeps
		// drawing until update frees it.
		exploded = false;
	}


	public void draw(int pass) {
		// Once exploded, the bomb sprite is hidden while the explosion effect can still be drawn.
		if(!exploded) {
			super.draw(pass);
		}

		if(exploding) {
			// Raw delta time advances the particle effect as it draws.
			explosionParticleEffect.draw(game.getSpriteBatch(), Gdx.graphics.getRawDeltaTime());
		}
	}


	public void update() {
		super.update();

		if(exploding) {
			// exploding is cleared together with the free, so draw stops using the pooled effect
			// once it is back in the pool.
			if(explosionParticleEffect.isComplete()) {
				exploding = false;
				explosionParticleEffect.free();
			}
		}

		// A tap on an unexploded bomb dismisses the tutorial and explodes the bomb through
		// activate.
		if(isTouchCollision() && !exploded) {
			dismissTutorial();
			activate();
		}
	}


	private void explode() {
        // play sound
        game.getSoundManager().playSound(explosionSound);

        // spawn explosion
        exploding = true;
        explosionParticleEffect = ((BombingDroneDescriptor)gameObjectDescriptor).getExplosionParticleEffect();
        explosionParticleEffect.setPosition(getPosition().x, getPosition().y);

        // spawn exploding parts
        ExplodingPartsCollection explodingParts = ((BombingDroneDescriptor)gameObjectDescriptor).getExplodingBombParts();
        // Parts start at the bomb's position and are added to the layer so they update and draw on
        // their own.
        explodingParts.setStartPosition(getPosition().x, getPosition().y);
        explodingParts.init(getPosition().x, false);
        layer.addGameObject(explodingParts);



		// coins
		float border = 0.25F;
		// Coins spawn in the middle half of the bomb. With border 0.25 and width 2, x is 0.5 and w
		// is 1, so the x offsets fall in [0.5, 1.5).
		float x= getWidth()*border;
		float y = getHeight()*border;
		float w = getWidth()-(2.0F*x);
		float h = getHeight()-(2.0F*y);

		int coinCount = 2;
        for(int i=0; i<coinCount; i++) {
			float forceX = game.getRandom().nextFloat()*2F-1F;
			float forceY = game.getRandom().nextFloat()*2F-1F;

			coinForce.set(forceX, forceY);
			// Normalising turns the random components in [-1, 1) into a unit direction, so every
			// coin gets the same impulse size.
			coinForce.nor();

			float offsetX = game.getRandom().nextFloat()*w + x;
			float offsetY = game.getRandom().nextFloat()*h + y;

	        Coin coin = ((CoinDistributor)gameObjectDescriptor).getCoin();
	        // init comes first; setPosition then moves the coin to its spot inside the bomb.
	        coin.init(getPosition().x + 1.5F, false);
	        coin.setPosition(getPosition().x + offsetX, getPosition().y + offsetY);

	        // Scaling by mass makes the change in velocity 3.2 units per second for any coin mass,
	        // since impulse divided by mass gives the velocity change.
	        coinForce.scl(3.2f*coin.getPhysicsBody().getMass());
			coin.getPhysicsBody().applyLinearImpulse(coinForce, coin.getPhysicsBody().getWorldCenter(), true);
	        layer.addGameObject(coin);
        }


		// Set last; from here on, touches in update and contacts in hasPlayerCollision no longer
		// call explode.
		exploded = true;
	}


	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// The shared reaction list is rebuilt on every call. The first contact explodes the bomb
		// and reports REACTION_DIE, and any later contact returns an empty list.
		playerCollisionReactions.clear();

		if(!exploded) {
			explode();
			playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
			playerCollisionReactions.add(playerCollisionReaction);
		}

		return playerCollisionReactions;
	}


	@Override
	public void activate() {
		// No exploded check here; update guards its call with !exploded.
		super.activate();
		explode();
	}
}
