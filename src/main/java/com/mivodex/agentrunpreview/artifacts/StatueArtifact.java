/*
 * Pairs a stele with a statue resting on it. The stele is always created, and the statue only
 * while the artifact is unfound. Each update passes the stele's touched flag to the statue, so
 * breaking the stele releases the statue.
 */
package com.mivodex.agentrunpreview.artifacts;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class StatueArtifact extends Artifact {

	private StatueSteleObject stele;
	private StatueObject statue;

	public StatueArtifact(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);

		stele = new StatueSteleObject(game, layer, descriptor);
		add(stele);

		if(!descriptor.isFound()) {
			statue = new StatueObject(game, layer, descriptor);
			add(statue);
		}
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		stele.setPosition(position.x, position.y);
		if(!descriptor.isFound())
			statue.setPosition(position.x+0.5f, position.y+2.5f);
	}

	@Override
	public void update() {
		super.update();
		if(!descriptor.isFound()) {
			statue.setTouchable(stele.isTouched());
		}
	}
}
