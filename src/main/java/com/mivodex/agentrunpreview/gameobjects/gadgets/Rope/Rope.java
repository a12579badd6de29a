/*
 * Draws the rope from the anchor's attach point toward the character's center. While swinging on a
 * set anchor, it also drags the character along the rope's end. Each update reads the anchor's
 * position, rotation and anchored state, so setAnchor must be called before the first enabled
 * update. The sprite's repeat width is set to the rope length.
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

public class Rope extends SpriteObject {

	protected Anchor anchor;
	protected Vector2 tempVector = new Vector2();
	protected boolean swing = false;
	protected boolean firstAfterAnchored = true;
	protected float length = 0;

	protected Character character;

	public Rope(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;
		this.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "rope/rope"));

		setSingleRenderLevel(1);
	}

	public void setAnchor(Anchor anchor) {
		this.anchor = anchor;
	}

	@Override
	public void draw(int level) {
		super.draw(level);
		Gdx.app.log(TAG, "draw rope: " + this.isVisible());
	}

	@Override
	public void update() {
		super.update();

		if (enabled) {
			// place rope at the anchor's rotated anchor point
			if (character != null) {
				float angle = (float) Math.toRadians(anchor.getRotation());
				float x = anchor.getRopeAnchorPoint().x;
				float y = anchor.getRopeAnchorPoint().y - getHeight() * 0.5f;
				// Shifts the attach point down by half the rope's height so the rope is centered
				// on it. It then rotates that point by the anchor's angle (x cos - y sin, x sin +
				// y cos) and adds the anchor's position.
				setPosition(anchor.getPosition().x + (float) Math.cos(angle) * x - (float) Math.sin(angle) * y, anchor.getPosition().y + (float) Math.sin(angle) * x + (float) Math.cos(angle) * y);

				// update rotation
				tempVector.set(character.getPosition().x + character.getWidth() * 0.5f, character.getPosition().y + character.getHeight() * 0.5f);
				tempVector.sub(getPosition());
				setRotation(tempVector.angle());

				// perform swing if necessary
				if (swing && anchor.isAnchored()) {
					if (firstAfterAnchored) {
						length = tempVector.len();
						firstAfterAnchored = false;
					} else {
						// Taking the minimum lets the rope only shorten during a swing, never
						// lengthen.
						length = Math.min(length, tempVector.len());
					}

					tempVector.limit(length);

					// Speed is largest when the rope hangs straight down: cos(270 - angle) squared
					// is 1 at 270 degrees and falls to 0 at 180 or 0 degrees.
					float speed = (float) Math.pow(Math.cos(Math.toRadians(270 - tempVector.angle())), 2) * Gdx.graphics.getRawDeltaTime() * 7;
					// At 270 degrees with a 0.016 s frame the push is 7 * 0.016 = 0.112, added
					// both to the speed offset and directly to x.
					character.setSpeedOffset(character.getSpeedOffset().x + speed, character.getSpeedOffset().y);
					// Puts the character's center at the height of the rope end after limiting.
					character.setPosition(character.getPosition().x + speed, getPosition().y + tempVector.y - character.getHeight() * 0.5f);
				} else {
					length = tempVector.len();
				}
				sprites.get(0).setRepeatWidth(length);

			}
		}
	}

	public void setSwing(boolean swing) {
		this.swing = swing;
		firstAfterAnchored = true;
		// MAX_VALUE never reaches the sprite while swinging, because the first anchored swing
		// frame replaces it with the real distance.
		length = Float.MAX_VALUE;
	}
}
