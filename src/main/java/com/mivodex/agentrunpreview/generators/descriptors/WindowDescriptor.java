/*
 * Describes window objects: it reports Window as its object class and redirects its asset folder
 * to a windowTrans subfolder of the given folder. It queues a break sound from there and keeps a
 * pool of exploding-part collections that getBreakingParts hands out, update advances each frame,
 * and reset frees.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.Window;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

public class WindowDescriptor extends GameObjectDescriptor {
	protected AutomatedPool<ExplodingPartsCollection> breakingWindowParts;
	
	public WindowDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		
		// Reassigned before load runs, so break.wav is queued from the subfolder.
		this.assetsFolder = assetsFolder + "windowTrans/";
		
		breakingWindowParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
	}

	@Override
	public void init() {
		super.init();
		// The pool is initialised with 10 only after the base init has run.
		breakingWindowParts.init(10);
	}
	
	@Override
	public void reset() {
		super.reset();
		breakingWindowParts.freeAll();
	}

	@Override
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset(assetsFolder + "break.wav", Sound.class);
	}

	@Override
	public void update() {
		breakingWindowParts.update();
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return Window.class;
	}

	public ExplodingPartsCollection getBreakingParts() {
		return breakingWindowParts.obtain();
	}
	
}
