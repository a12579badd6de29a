/*
 * Base for the artifact groups: a game-object collection built from an ArtifactDescriptor, which
 * it keeps so subclasses can check whether the artifact was already found.
 */
package com.mivodex.agentrunpreview.artifacts;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public abstract class Artifact extends GameObjectsCollection {
	ArtifactDescriptor descriptor;
	public Artifact(StuntRun game, Layer layer, ArtifactDescriptor descriptor) {
		super(game, layer, descriptor);
		this.descriptor = descriptor;
	}
}
