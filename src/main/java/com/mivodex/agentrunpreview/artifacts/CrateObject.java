/*
 * A crate sprite whose dynamic physics body stays inactive until the player touches it. The touch
 * wakes the body so it falls under physics. From then on the next collision query reports an
 * artifact reward and a coin reward and disables the crate. init puts the body back at rest and
 * inactive and clears the fallen flag, so it must run before the crate can be released again.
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

public class CrateObject extends TouchableSpriteObject {
	/**
	 * Set by the first touch and cleared by init; only this flag lets hasPlayerCollision report
	 * rewards.
	 */
	private boolean fallenDown = false;
	private ArtifactDescriptor descriptor;

	PlayerCollisionReaction playerArtifactCollisionReaction;
	PlayerCollisionReaction playerMoneyCollisionReaction;

	public CrateObject(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);
		this.descriptor = descriptor;

		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "crate/crate"));
		setPosition(0, 0);

		setPhysical(BodyDef.BodyType.DynamicBody, 1f, false);

		// Both reactions are built once and reused: the first carries the descriptor id, the
		// second carries the descriptor value as the coin amount.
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

		// A release needs both a global touch and a touch that hits this crate; activating the
		// body is what lets it fall.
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

		// The list is rebuilt on each call, so before the fall no reactions are returned; after
		// the fall both rewards are added together and the crate disables itself.
		if(fallenDown) {
			playerCollisionReactions.add(playerArtifactCollisionReaction);
			playerCollisionReactions.add(playerMoneyCollisionReaction);
			setEnabled(false);
		}

		return super.hasPlayerCollision();
	}
}
