/*
 * A painting sprite whose dynamic physics body stays inactive until the player touches it. The
 * touch activates the body so the painting drops. From then on the next collision query returns
 * the artifact and coin reactions and disables the painting. init resets velocities, deactivates
 * the body and clears the fallen flag, so the painting hangs still again after each init.
 */
package com.mivodex.agentrunpreview.artifacts;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class PaintingObject extends TouchableSpriteObject {
	private boolean fallenDown = false;
	private ArtifactDescriptor descriptor;

	PlayerCollisionReaction playerArtifactCollisionReaction;
	PlayerCollisionReaction playerMoneyCollisionReaction;

	public PaintingObject(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);
		this.descriptor = descriptor;

		// The atlas path is the descriptor's asset folder followed by "painting", so each artifact
		// can supply its own picture.
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), descriptor.getAssetsFolder()+"painting", "painting", 0.0f));
		setPosition(0, 0);

		setPhysical(BodyDef.BodyType.DynamicBody, 1f, false);

		// The artifact reaction carries the descriptor id and the coin reaction carries its value;
		// both are created once here and reused.
		playerArtifactCollisionReaction = new PlayerCollisionReaction(this);
		playerArtifactCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ARTIFACT);
		playerArtifactCollisionReaction.setValueInt(descriptor.getId());

		playerMoneyCollisionReaction = new PlayerCollisionReaction(this);
		playerMoneyCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ADDCOINS);
		playerMoneyCollisionReaction.setValueInt(descriptor.getValue());
	}

	@Override
	public void update() {
		super.update();

		// The body wakes only when a touch is active and lands on this painting; fallenDown then
		// stays true until init.
		if(layer.getLevel().getGestureProcessor().isTouched() && isTouchCollision()) {
			getPhysicsBody().setActive(true);
			fallenDown = true;
		}
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		getPhysicsBody().setLinearVelocity(0f, 0f);
		getPhysicsBody().setAngularVelocity(0f);
		getPhysicsBody().setActive(false);
		fallenDown = false;
	}

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// clear all collision reactions
		playerCollisionReactions.clear();

		// Rewards are reported only after the fall, and the painting disables itself as soon as it
		// hands them out.
		if(fallenDown) {
			playerCollisionReactions.add(playerArtifactCollisionReaction);
			playerCollisionReactions.add(playerMoneyCollisionReaction);
			setEnabled(false);
		}

		return super.hasPlayerCollision();
	}
}
