/*
 * Pursuer that runs behind the player. Its x is the player's position plus a lag that drifts back
 * to -4 in normal play, returns to -2 after the player is hit and closes to 0 on game over, plus a
 * small sine sway. Each frame it tests its collision rect against every object in the layer and
 * notifies each one it touches.
 */
package com.mivodex.agentrunpreview.gameobjects.player;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.List;

public class Enemy extends Character {

	public static final String TAG = Enemy.class.getName();
	protected float timerOffset;
	protected float frequency;
	protected float timer;
	protected float xPosition = -2;
	protected float xOffset = 0;

	public Enemy(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, PlayerCollection playerCollection) {
		super(game, layer, gameObjectDescriptor, playerCollection);
		characterFolder = "enemies/";

		timerOffset = game.getRandom().nextFloat();
		// Random sway speed in [1, 1.5) and a random phase, so several enemies do not move in
		// step.
		frequency = 1+game.getRandom().nextFloat()/2;

		int characterType = game.getRandom().nextInt(2)+1;

		body = new AnimatedSprite(layer.getLevel().getTextureAtlas(), characterFolder + "CharacterRun/CharacterRun", "run", 0.09f);
		setSprite(body);

		startAnimation("run", AnimatedSprite.LOOP, game.getRandom().nextFloat());
		scaleFrameDuration(1-game.getRandom().nextFloat()*0.1f);

		setNonFreeable(true);
		floorLookupOffset = 0;

		characterWidth = 1.8125f;
		characterHeight = getHeight();
	}

	@Override
	public void calculatePosition() {

		timer += Gdx.graphics.getRawDeltaTime();
		xOffset = (float) Math.sin(timer*frequency+timerOffset)/2;

		if(layer.getLevel().getPlayController().isGameOver()) {
			// On game over the lag shrinks by 2 units per second until the enemy reaches the
			// player's x.
			xPosition += Gdx.graphics.getRawDeltaTime()*2;
			if(xPosition > 0) {
				xPosition = 0;
			}
		}
		else if(layer.getLevel().getPlayController().isGotHit()) {
			xPosition += Gdx.graphics.getRawDeltaTime()*2;
			if(xPosition > -2) {
				xPosition = -2;
			}
		} else {
			// Falls back 1 unit per second, for example from -2 to the -4 limit in 2 seconds.
			xPosition -= Gdx.graphics.getRawDeltaTime();
			if(xPosition < -4) {
				xPosition = -4;
			}
		}

		// Only x is decided here. y is passed through unchanged, and Character.setPosition moves
		// it toward the floor.
		characterPosition.set(layer.getLevel().getPlayController().getPlayerPosition() + xPosition + xOffset, position.y);
	}

	@Override
	public void update() {
		super.update();

		handleCollisions();
	}

	@Override
	public void draw(int level) {
		super.draw(level);
	}

	private void handleCollisions() {
		List<GameObject> gameObjects = layer.getGameObjects();

		for (int i = 0; i < gameObjects.size(); i++) {
			GameObject gameObject = gameObjects.get(i);
			if(gameObject.isCollision(collisionBoundingRect, movedVector)) {
				gameObject.hasEnemyCollision();
			}
		}
	}
}
