/*
 * A stele sprite that, on the first touch that hits it, starts its "breaking" animation and
 * latches isTouched. StatueArtifact reads that flag on every update to release the statue.
 */
package com.mivodex.agentrunpreview.artifacts;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class StatueSteleObject extends TouchableSpriteObject {
	private boolean isTouched = false;
	private ArtifactDescriptor descriptor;

	public StatueSteleObject(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);
		this.descriptor = descriptor;

		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), descriptor.getAssetsFolder()+"stele_full", "stele_full", 0.0f));
		// The breaking animation comes from the descriptor's asset folder, so each artifact can
		// use its own frames.
		addAnimation("breaking", layer.getLevel().getTextureAtlas(), descriptor.getAssetsFolder() + "stele_breaking", 0.1f);
		setPosition(0, 0);
	}


	@Override
	public void update() {
		super.update();
		// The !isTouched check stops later touches from restarting the animation; nothing in this
		// class resets the flag, so the stele stays broken.
		if(layer.getLevel().getGestureProcessor().isTouched() && isTouchCollision() && !isTouched) {
			isTouched = true;
			startAnimation("breaking", AnimatedSprite.NORMAL);
		}
	}

	public boolean isTouched() {
		return isTouched;
	}
}
