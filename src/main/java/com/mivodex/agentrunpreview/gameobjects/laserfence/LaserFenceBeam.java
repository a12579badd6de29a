/*
 * One beam of a laser fence. Each frame it copies its button's on state into its visibility and
 * pulses its alpha. Collision tests go through the owning collection, which decides whether the
 * touch kills. Its collision rect keeps the sprite's position but has a fixed width.
 */
package com.mivodex.agentrunpreview.gameobjects.laserfence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class LaserFenceBeam extends SpriteObject {

	public static final String TAG = LaserFenceBeam.class.getName();
	private float fenceWidth;
	private boolean isOn = false;
	private LaserFenceButton button;
	private LaserFenceCollection collection;
	private float timer;
	private float beamOffset;

	public LaserFenceBeam(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, LaserFenceButton button, LaserFenceCollection collection) {
		super(game, layer, gameObjectDescriptor);

		this.button = button;
		this.collection = collection;

		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceBeam", "beam", 0));

		setOrigin(getWidth()/2, 0);

		minDistance = 10f;

		collisionBoundingOffset.x = 2f;

		// Width used for the collision rect, whatever the scaled sprite width is.
		fenceWidth = 1f;
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);

		setVisible(false);
		isOn = false;
		collisionBoundingInitialized  =false;
		// Random phase in [0, 2π), so different beams do not pulse in step.
		beamOffset = game.getRandom().nextFloat()*MathUtils.PI*2;
	}

	public void update() {
		super.update();

		timer += Gdx.graphics.getRawDeltaTime();

		setIsOn(button.isOn());

		// Maps sin in [-1, 1] to alpha in [0.5, 1]: sin -1 gives (-1+3)/4 = 0.5 and sin 1 gives 1.
		// The factor 10 makes one pulse last about 0.63 s.
		float alpha = ((float) Math.sin(timer*10+beamOffset)+3)/4;
		setColor(1, 1, 1, alpha);
	}

	public void setIsOn(boolean isOn) {
		this.isOn = isOn;
		if(isOn) {
			setVisible(true);
		} else {
			setVisible(false);
		}
	}

	@Override
	public Rectangle getCollisionBoundingRect() {
		if(!collisionBoundingInitialized) {
			// Builds the base rect first, then moves it right by the 2-unit offset set in the
			// constructor.
			super.getCollisionBoundingRect();
			//overwrite to have fixed width
			collisionBoundingRect.setX(collisionBoundingRect.getX() + collisionBoundingOffset.x);
			collisionBoundingRect.setWidth(fenceWidth);
		}
		return collisionBoundingRect;
	}

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// A beam reports a hit whenever any button of the collection is on, not only its own
		// button, and it does so once per init; see touchedLaser.
		return collection.touchedLaser();
	}

	public void setLength(float length) {
		// Only the y scale changes, and the origin sits at bottom centre, so the beam grows from
		// its base. For example, length 1.5 gives a y scale of 3.
		setScale(1, 2*length);
	}

	public boolean isOn() {
		return isOn;
	}
}
