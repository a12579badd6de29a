/*
 * Describes zip line collections. Its load queues nothing and its update does nothing, so only the
 * reported object class carries information.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.zipLine.ZipLineCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class ZipLineCollectionDescriptor extends GameObjectDescriptor {

	public ZipLineCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
	}

	@Override
	public void load(LevelLoader levelLoader) {
	}

	@Override
	public void update() {
		
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return ZipLineCollection.class;
	}

}
