/*
 * Moves the rope's anchor sprite from the character's center toward a target point each frame,
 * capped at a per-frame step, and keeps it turned toward the character's center. shoot places the
 * anchor and sets its target. pullIn makes the anchor chase the character each frame until it
 * touches the character, which disables the whole rope collection. Reaching the target sets
 * anchored, and that state is copied into the character's safe-from-floor flag.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets.Rope;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Anchor extends SpriteObject {

	protected Vector2 target = new Vector2();
	protected Vector2 tempVector = new Vector2();
	/**
	 * Point on the unrotated sprite where the rope attaches: the right edge at half height.
	 */
	protected Vector2 ropeAnchorPoint = new Vector2();

	protected boolean anchored = false;
	protected float shootSpeed = 25.0f;
	protected float pullInSpeed = 25.0f;
	protected boolean pullIn = false;

	protected Character character;

	public Anchor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;
		this.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "rope/anchor"));
		ropeAnchorPoint.set(this.getWidth(), getHeight() * 0.5f);
		setSingleRenderLevel(1);
	}

	@Override
	public void update() {
		super.update();
		if (enabled) {
			// adjust target
			if (pullIn) {
				target.set(character.getPosition());
			}

			// fly towards target
			if (character != null) {
				tempVector.set(target);
				if (pullIn) {
					// limit caps the step at speed times frame time, e.g. 25 * 0.016 = 0.4 units
					// per frame, so a far target takes several frames and the last step lands
					// exactly on it.
					tempVector.sub(getPosition()).limit(Gdx.graphics.getRawDeltaTime() * pullInSpeed);
				} else {
					tempVector.sub(getPosition()).limit(Gdx.graphics.getRawDeltaTime() * shootSpeed);
				}
				setPosition(getPosition().add(tempVector));

				// check for character collision
				if (pullIn && isCollision(character.getCollisionBoundingRect(), tempVector)) {
					character.getPlayerCollection().getRopeCollection().disable();
					pullIn = false;
				}

				// check if anchored
				if (tempVector.len() < 0.01f) {
					setAnchored(true);
				}

				// update rotation
				tempVector.set(character.getPosition().x + character.getWidth() * 0.5f, character.getPosition().y + character.getHeight() * 0.5f);
				tempVector.sub(getPosition().x + ropeAnchorPoint.x, getPosition().y + ropeAnchorPoint.y);

				setRotation(tempVector.angle());
			}
		}
	}

	public Vector2 getRopeAnchorPoint() {
		return ropeAnchorPoint;
	}

	public void shoot(float targetX, float targetY) {
		target.set(targetX, targetY);
		pullIn = false;
		setAnchored(false);

		// --- init anchor position at the character's center ---
		if (character != null) {
			setPosition(character.getPosition().x + character.getWidth() * 0.5f, character.getPosition().y + character.getHeight() * 0.5f);
		}
	}

	public boolean isAnchored() {
		return anchored;
	}

	/**
	 * Each change of anchored also updates the character, so unanchoring through shoot or pullIn
	 * clears its floor flag too.
	 */
	public void setAnchored(boolean anchored) {
		this.anchored = anchored;
		character.setSafeFromFloor(anchored);
	}

	public void pullIn() {
		pullIn = true;
		setAnchored(false);
	}
}
