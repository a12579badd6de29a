/*
 * Pairs a dog with a bone at the same spawn point. init puts the dog there and parks the frozen
 * bone at a random height above it. update marks the dog satisfied whenever the bone's box
 * overlaps it while the dog is not attacking.
 */
package com.mivodex.agentrunpreview.gameobjects.dog;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class DogBoneCollection extends GameObjectsCollection {
	Dog dog;
	Bone bone;

	private Vector2 nullVector = new Vector2();

	public DogBoneCollection(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		dog = new Dog(game, layer, gameObjectDescriptor);
		bone = new Bone(game, layer, gameObjectDescriptor);
		add(bone);
		add(dog);
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		dog.setPosition(position.x, position.y);
		// Room left below the ceiling for the bone; e.g. ceiling 10, bone height 1 and y 2 give 7,
		// so the bone lands between y 4 and 9.
		float maxBoneHeight = layer.getCeiling(position.x,
				position.y)
				- bone.getCollisionBoundingRect().getHeight()
				- position.y;
		bone.setPosition(
				x,
				Math.max(position.y + 2, position.y
						+ game.getRandom().nextFloat() * maxBoneHeight));
		bone.getPhysicsBody().setLinearVelocity(0, 0);
		bone.getPhysicsBody().setAngularVelocity(0);
		bone.getPhysicsBody().setActive(false);
	}

	public void update() {
		super.update();

		if (dog.isCollision(bone.getCollisionBoundingRect(), nullVector)
				&& !dog.isAttackingPlayer()) {
			dog.setSatisfied();
		}

	}

}
