/*
 * Owns one anchor and one rope and turns them on and off together as a grappling gadget. The
 * gadget works only once the parts manager reports gadget 1 finished. A shot fired while the rope
 * is active is queued and fired when disable runs. The anchor calls disable when a pulled-in
 * anchor touches the character.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets.Rope;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class RopeCollection extends GameObjectsCollection {

	public static final int GADGET_ID = 1;

	protected Anchor anchor;
	protected Rope rope;
	protected boolean activated = false;
	protected boolean targetInQueue = false;
	protected float queuedTargetX;
	protected float queuedTargetY;

	public RopeCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		anchor = new Anchor(game, layer, gameObjectDescriptor, character);
		rope = new Rope(game, layer, gameObjectDescriptor, character);
		rope.setAnchor(anchor);
		anchor.setEnabled(false);
		rope.setEnabled(false);
		add(anchor);
		add(rope);
	}

	public void shoot(float targetX, float targetY) {
		if (isFound()) {
			if (!activated) {
				anchor.shoot(targetX, targetY);
				activated = true;
				anchor.setEnabled(activated);
				rope.setEnabled(activated);
				rope.setSwing(false);
			} else {
				// Only the newest target is kept; a second queued shot overwrites the first.
				targetInQueue = true;
				queuedTargetX = targetX;
				queuedTargetY = targetY;
			}
		}
	}

	public void disable() {
		activated = false;
		anchor.setEnabled(activated);
		rope.setEnabled(activated);
		if (targetInQueue) {
			targetInQueue = false;
			// activated is already false here, so if the gadget is still found this call fires at
			// once.
			shoot(queuedTargetX, queuedTargetY);
		}
	}

	public void reset() {
		activated = false;
		// Unanchoring here also clears the character's safe-from-floor flag.
		anchor.setAnchored(false);
		anchor.setEnabled(activated);
		rope.setEnabled(activated);
		targetInQueue = false;
		rope.setSwing(false);
	}

	public void activateSwing() {
		rope.setSwing(true);
	}

	public void pullIn() {
		anchor.pullIn();
		rope.setSwing(false);
	}

	public boolean isAnchored() {
		return anchor.isAnchored();
	}

	public boolean isFound() {
		return game.getGameState().getPartsManager().isFinished(GADGET_ID);
	}
}
