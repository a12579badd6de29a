/*
 * Groups a background sprite with the painting itself, both placed 3 units above the artifact
 * position at init. The painting is created and positioned only while the descriptor reports the
 * artifact as unfound.
 */
package com.mivodex.agentrunpreview.artifacts;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class PaintingArtifact extends Artifact {
	private SpriteObject background;
	private PaintingObject painting;

	public PaintingArtifact(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);

		// The background uses the "empty" sprite name and is added whatever the found state, so it
		// is present even after the artifact has been collected.
		background = new SpriteObject(game, layer, "empty", this.gameObjectDescriptor);
		add(background);
		if(!descriptor.isFound()) {
			painting = new PaintingObject(game, layer, descriptor);
			add(painting);
		}
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		background.setPosition(position.x, position.y+3);
		if(!descriptor.isFound())
			painting.setPosition(position.x, position.y+3);
	}
}
