/*
 * Static frame of a laser fence obstacle. It draws a frame sprite and a cover sprite, the cover
 * passed with the value 2. Beams, buttons and the hit logic live in the sibling objects of the
 * same collection.
 */
package com.mivodex.agentrunpreview.gameobjects.laserfence;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class LaserFence extends SpriteObject {

	public static final String TAG = LaserFence.class.getName();

	public LaserFence(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		setSprite(new AnimatedSprite(layer.getLevel()
				.getTextureAtlas(), assetsFolder + "laserFenceFrame", "frame", 0));
		setSprite(new AnimatedSprite(layer.getLevel()
				.getTextureAtlas(), assetsFolder + "laserFenceFrameCover", "frame", 0), 2);

		setPosition(0, 0);
		minDistance = 10f;
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);

		// Cleared on each init so the collision rect is worked out again after the object is
		// placed anew.
		collisionBoundingInitialized  =false;
	}

	public void update() {
		super.update();
	}
}
