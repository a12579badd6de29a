/*
 * One hedge segment of a HedgeCollection. It kills the player on contact until the collection is
 * resolved. After that, the first collision swaps in the broken animation and spawns exploding
 * parts. Touching it asks the collection to activate, and each player collision also reports the
 * collection as reached.
 */
package com.mivodex.agentrunpreview.gameobjects.hedge;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.HedgeCollectionDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class Hedge extends TouchableSpriteObject {

	public static final String TAG = Hedge.class.getName();


	protected boolean isHit = false;
	/**
	 * Shift added on top of the position from the base init; HedgeCollection sets it before
	 * calling init.
	 */
	protected Vector2 offset = new Vector2();
	
	protected HedgeCollection collection;
    protected PlayerCollisionReaction playerCollisionReaction;

	public Hedge(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, HedgeCollection collection) {
		super(game, layer, gameObjectDescriptor);
		this.collection = collection;
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "hedge", "hedge", 0.2f));
		addAnimation("hedgeBroken", layer.getLevel().getTextureAtlas(), assetsFolder + "hedgeBroken", 0.2f);

        this.playerCollisionReaction = new PlayerCollisionReaction(this);
		// REACTION_DIE is reported on each player collision while the hedge is unresolved.
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		startAnimation("hedge", AnimatedSprite.NORMAL);
		// The offset is read only here, so a setOffset call takes effect only at the next init.
		setPosition(getPosition().x + offset.x, getPosition().y + offset.y);
		isHit = false;
	}  

	public void setOffset(float x, float y) {
		offset.set(x, y);
	}
	
	public Vector2 getOffset() {
		return offset;
	}
	
	@Override
	public void update() {
		super.update();
		if (isTouchCollision()) {
			dismissTutorial();
			collection.activate();
		}
	}

	@Override
	public void activate() {
		super.activate();
		flash();
	}

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		if (collection.isResolved()) {
			// Clearing drops the die reaction, so a resolved hedge lets the player through.
			playerCollisionReactions.clear();
			// isHit makes the break animation and parts spawn happen once per init, though later
			// collisions still enter the resolved branch.
			if (!isHit) {
				startAnimation("hedgeBroken", AnimatedSprite.NORMAL);
				
				// add falling parts
				ExplodingPartsCollection explodingParts = ((HedgeCollectionDescriptor)gameObjectDescriptor).getHedgeParts();
				// Parts start at the hedge's center and use its collision rectangle as their
				// explosion volume.
				explodingParts.setStartPosition(getPosition().x + getWidth() / 2, getPosition().y + getHeight() / 2);
				explodingParts.setExplosionVolume(getCollisionBoundingRect());
				explodingParts.init(getPosition().x, false);
				explodingParts.flash();
				layer.addGameObject(explodingParts);
			}
			isHit = true;
		} else {
            playerCollisionReactions.add(playerCollisionReaction);
		}
		// Runs on each collision, resolved or not, so the achievement call repeats.
		collection.reached();
		return playerCollisionReactions;
	}
}
