/*
 * A statue that rests on the stele with an inactive dynamic body. It is drawn at render level -20
 * until StatueArtifact passes it the stele's touched flag through setTouchable. The first true
 * value activates the body and moves rendering to level -5. While touchable, the next collision
 * query returns the artifact and coin reactions and disables the statue. init zeroes velocities
 * and deactivates the body.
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

public class StatueObject extends TouchableSpriteObject {
	private boolean isTouchable = false;
	private ArtifactDescriptor descriptor;

	PlayerCollisionReaction playerArtifactCollisionReaction;
	PlayerCollisionReaction playerMoneyCollisionReaction;

	public StatueObject(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);
		this.descriptor = descriptor;

		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), descriptor.getAssetsFolder()+"statue", "statue", 0.0f));
		sprites.get(0).setPosition(0, 0);

		playerArtifactCollisionReaction = new PlayerCollisionReaction(this);
		playerArtifactCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ARTIFACT);
		playerArtifactCollisionReaction.setValueInt(descriptor.getId());

		playerMoneyCollisionReaction = new PlayerCollisionReaction(this);
		playerMoneyCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ADDCOINS);
		playerMoneyCollisionReaction.setValueInt(descriptor.getValue());

		// It starts at render level -20; -5 is also registered in drawLevels, the level that
		// setTouchable switches to.
		setSingleRenderLevel(-20);
		drawLevels.add(-5);

		setPhysical(BodyDef.BodyType.DynamicBody, 1f, false);
	}

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// clear all collision reactions
		playerCollisionReactions.clear();

		// Rewards appear only once the broken stele has made the statue touchable.
		if(isTouchable) {
			playerCollisionReactions.add(playerArtifactCollisionReaction);
			playerCollisionReactions.add(playerMoneyCollisionReaction);
			setEnabled(false);
		}

		return super.hasPlayerCollision();
	}

	public boolean isTouchable() {
		return isTouchable;
	}

	public void setTouchable(boolean touchable) {
		// Only a false-to-true change activates the body and moves the render level; the repeated
		// true calls from every update change nothing more.
		if(!isTouchable && touchable) {
			getPhysicsBody().setActive(true);
			setSingleRenderLevel(-5);
		}

		isTouchable = touchable;
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		getPhysicsBody().setLinearVelocity(0f, 0f);
		getPhysicsBody().setAngularVelocity(0f);
		getPhysicsBody().setActive(false);
	}
}
