/*
 * Wraps one falling crate in an artifact collection, and creates the crate only while the
 * descriptor reports the artifact as not yet found.
 */
package com.mivodex.agentrunpreview.artifacts;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class CrateArtifact extends Artifact {
	private CrateObject crate;

	public CrateArtifact(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);

		// A found artifact leaves crate null, so init repeats this same check before it positions
		// the crate.
		if(!descriptor.isFound()) {
			crate = new CrateObject(game, layer, descriptor);
			add(crate);
		}
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);

		if(!descriptor.isFound()) {
			crate.setPosition(position.x, position.y+3);
		}
	}
}
