/*
 * Bone that starts as a dormant dynamic physics body drawn from the level atlas; once the player
 * touches it, activate switches the body on so Box2D begins moving it.
 */
package com.mivodex.agentrunpreview.gameobjects.dog;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Bone extends TouchableSpriteObject {
	public static final String TAG = Bone.class.getName();

	public Bone(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		assetsFolder += "bone/";
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(),
				assetsFolder + "bone"));
		setPhysical(BodyDef.BodyType.DynamicBody, 1, false);
	}

	@Override
	public void update() {
		super.update();

		if (isTouchCollision()) {
			activate();
		}
	}

	@Override
	public void activate() {
		super.activate();
		// Re-enables the body that DogBoneCollection.init switches off each time the bone is
		// placed.
		getPhysicsBody().setActive(true);
	}

}
