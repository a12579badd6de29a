/*
 * Hostile-only drone that dies after one hit; its constructor tunes DroneBase's motion fields.
 * explode plays a sound, launches the descriptor's exploding parts from the drone's centre, hides
 * the drone and scatters two coins with random impulses; init makes it visible again for reuse.
 * loadAssets runs from the DroneBase constructor before canBeGood is set to false here, so it
 * still sees the base default of true.
 */
package com.mivodex.agentrunpreview.gameobjects.drone;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.coinbag.Coin;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.CoinDistributor;
import com.mivodex.agentrunpreview.generators.descriptors.DroneDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Drone extends DroneBase {

	protected SoundWrapper explosionSound = new SoundWrapper();
	protected Vector2 coinForce = new Vector2();

	public Drone(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		minImpulseDelay = .3f;
		maxImpulseDelay = 1.3f;
		maxDistortionImpulseForce = .01f;
		minDistortionImpulseForce = .005f;
		maxToPlayerImpulseForce = .150f;
		minToPlayerImpulseForce = .01f;
		toPlayerAccelerationDist = 5.0f;
		linearDamping = .7f;
		minFreq = 3.5f;
		maxFreq = 4.5f;
		canBeGood = false;
		requiredHitCount = 1;
		explosionSound.setSound(game.getAssetManager().get(assetsFolder + "explosion1.wav",
				Sound.class));
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		setVisible(true);
	}

	@Override
	protected void loadAssets() {
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(),
				assetsFolder + "drone", "drone", 1));
		if (canBeGood) {
			addAnimation("dronegood", layer.getLevel().getTextureAtlas(),
					assetsFolder + "dronegood", .2f);
			addAnimation("dronegoodhit", layer.getLevel().getTextureAtlas(),
					assetsFolder + "dronegoodhit", .2f);
		}

	}

	@Override
	protected void explode() {
		super.explode();

		// Sound and explosion pieces

		game.getSoundManager().playSound(explosionSound);
		ExplodingPartsCollection explodingParts = ((DroneDescriptor) gameObjectDescriptor)
				.getExplodingDroneParts();
		explodingParts.setStartPosition(
				getPosition().x + getWidth() / 2,
				getPosition().y + getHeight() / 2);
		explodingParts
				.init(getPosition().x, false);
		explodingParts.flash();
		layer.addGameObject(explodingParts);
		setVisible(false);

		// Coins
		float offsetX = getWidth() / 4;
		float offsetY = getHeight() / 4;
		float genWidth = getWidth() - 2 * offsetX;
		float genHeight = getHeight() - 2 * offsetY;
		Coin coin;

		int coinCount = 2;
		float forceX, forceY, coinPosX, coinPosY;
		for (int i = 0; i < coinCount; i++) {
			forceX = game.getRandom().nextFloat() * 2 - 1;
			forceY = game.getRandom().nextFloat() * 2 - 1;
			coinForce.set(forceX, forceY);
			// Normalising keeps only the random direction, at unit length.
			coinForce.nor();

			coinPosX = game.getRandom().nextFloat() * genWidth + offsetX;
			coinPosY = game.getRandom().nextFloat() * genHeight + offsetY;

			coin = ((CoinDistributor) gameObjectDescriptor).getCoin();
			coin.init(getPosition().x + 1.5f, false);

			// Replaces the position set by init with the random spot inside the drone.
			coin.setPosition(getPosition().x + coinPosX, getPosition().y
					+ coinPosY);

			// Scaling by mass makes every coin get the same velocity change of 3.2 units per
			// second, whatever its mass.
			coinForce.scl(3.2f * coin.getPhysicsBody().getMass());
			coin.getPhysicsBody().applyLinearImpulse(coinForce,
					coin.getPhysicsBody().getWorldCenter(), true);
			layer.addGameObject(coin);
		}

	}
}
