/*
 * Bundles the generators of one layer: game objects, backgrounds and artifacts, plus floor and
 * ceiling only after createFloorGenerator or createCeilingGenerator. It passes reset, init and
 * update on to them and holds the sector end position that the game object generator checks. On
 * startSector it picks the transition matching the previous sector id, hands the previous rows'
 * positions on and queues this sector's artifacts. The chosen transition runs once, on the next
 * update, before the other generators.
 */
package com.mivodex.agentrunpreview.generators;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.level.Sector;
import com.mivodex.agentrunpreview.level.SectorTransition;

import java.util.ArrayList;

public class SectorGenerator {
	public static final String TAG = SectorGenerator.class.getName();
	protected FloorGenerator floorGenerator = null;
	protected CeilingGenerator ceilingGenerator = null;
	protected GameObjectGenerator gameObjectGenerator;
	protected BackgroundGenerator backgroundGenerator;
	protected ArtifactGenerator artifactGenerator;
	/**
	 * Stays -1 until setSectorId is called.
	 */
	protected int sectorId = -1;
	protected ArrayList<SectorTransition> transitions = new ArrayList<SectorTransition>();
	protected SectorTransition activeTransition;
	/**
	 * True means no transition is pending; startSector clears it whenever there is a previous
	 * sector.
	 */
	protected boolean transitionFinished = true;
	protected StuntRun game;
	protected Layer layer;
	private int sectorEndPosition;
	
	public SectorGenerator(StuntRun game, Layer layer) {
		this.game = game;
		this.layer = layer;
		// Built with this, so the game object generator reads the floor generator and sector end
		// from here on every attempt.
		gameObjectGenerator = new GameObjectGenerator(game, layer, this);
		backgroundGenerator = new BackgroundGenerator(game, layer, this);
		artifactGenerator = new ArtifactGenerator(game, layer, this);
	}
	
	public void reset() {
		gameObjectGenerator.reset();
		backgroundGenerator.reset();
		if (floorGenerator != null) {
			floorGenerator.reset();
		}
		if (ceilingGenerator != null) {
			ceilingGenerator.reset();
		}
		for (int i = 0; i < transitions.size(); i++) {
			transitions.get(i).reset();
		}
	}
	
	/**
	 * Must be called before init for the floor to be initialised; calling it again replaces the
	 * generator.
	 */
	public void createFloorGenerator() {
		floorGenerator = new FloorGenerator(game, layer, this);
	}
	
	public void createCeilingGenerator() {
		ceilingGenerator = new CeilingGenerator(game, layer, this);
	}
	
	/**
	 * Stays empty when the level generator has no sector with this id.
	 */
	public String getAssetsFolder() {
		String assetsFolder = "";
		Sector sector = layer.getLevel().getLevelGenerator().findSectorById(this.sectorId);
		if (sector != null) {
			assetsFolder = sector.getAssetsFolder();
		}
		return assetsFolder;
	}
	
	/**
	 * Only game object and background descriptors are counted.
	 */
	public int countDescriptors() {
		int descriptorNum = 0;
		descriptorNum += gameObjectGenerator.countDescriptors();
		descriptorNum += backgroundGenerator.countDescriptors();
		return descriptorNum;
	}
	
	public void init() {
		// Game object init reads the background and floor generators' widest pieces to set its
		// look-ahead.
		gameObjectGenerator.init();
		backgroundGenerator.init();
		artifactGenerator.init();
		if (floorGenerator != null) {
			floorGenerator.init();
		}
		if (ceilingGenerator != null) {
			ceilingGenerator.init();
		}
		for (int i = 0; i < transitions.size(); i++) {
			transitions.get(i).init();
		}
	}
	
	public void update() {
		// The transition runs at most once per sector start, before the generators, so their
		// output follows it.
		if (!transitionFinished && activeTransition != null) {
			activeTransition.update(gameObjectGenerator, floorGenerator, backgroundGenerator, ceilingGenerator);
			transitionFinished = true;
		}
		gameObjectGenerator.update();
		if (floorGenerator != null) {
			floorGenerator.update();
		}
		backgroundGenerator.update();
		if (ceilingGenerator != null) {
			ceilingGenerator.update();
		}
	}
	
	public GameObjectGenerator getGameObjectGenerator() {
		return gameObjectGenerator;
	}
	
	public FloorGenerator getFloorGenerator() {
		return floorGenerator;
	}
	
	public BackgroundGenerator getBackgroundGenerator() {
		return backgroundGenerator;
	}
	
	public CeilingGenerator getCeilingGenerator() {
		return ceilingGenerator;
	}
	
	public int getSectorId() {
		return sectorId;
	}
	
	public void setSectorId(int id) {
		sectorId = id;
	}
	
	public void startSector(SectorGenerator lastSectorGenerator, int startPosition, int endPosition) {
		if (lastSectorGenerator != null) {
			activeTransition = findTransitionFrom(lastSectorGenerator.getSectorId());
			if (activeTransition != null) {
				// Passes whether the previous sector's floor is a top floor at the last unit
				// before the start.
				activeTransition.startNewSector(startPosition, lastSectorGenerator.getFloorGenerator().isTopFloor(startPosition - 1));
			}
			// Set even when no transition matched; update then skips because activeTransition is
			// null.
			transitionFinished = false;
			gameObjectGenerator.startSector(lastSectorGenerator.gameObjectGenerator, startPosition);
		} else {
			gameObjectGenerator.startSector(null, startPosition);
		}
		backgroundGenerator.startSector(startPosition);
		if (ceilingGenerator != null) {
			ceilingGenerator.startSector(startPosition);
		}
		if (floorGenerator != null) {
			floorGenerator.startSector(startPosition);
		}
		// Set after the generators start, and before artifacts are queued.
		sectorEndPosition = endPosition;
		for (ArtifactDescriptor artifact : game.getGameState().getArtifactManager().getArtifacts(layer.getLevel().getId(), sectorId)) {
			// Each artifact is placed at the sector start plus its minimum distance.
			artifactGenerator.addArtifact(artifact, startPosition + artifact.getMinDistance());
		}
	}
	
	public void loadSectorTransition(int fromSectorId, GameObjectDescriptor topGameObjectDescriptor,
									 GameObjectDescriptor bottomGameObjectDescriptor, float topGameObjectOffset,
									 float bottomGameObjectOffset, String backgroundAssetsFolder, String topBackgroundAssetsFolder,
									 String topFloorAssetsFolder, String bottomFloorAssetsFolder, String ceilingAssetsFolder,
									 LevelLoader levelLoader) {
		// Either descriptor may be null; only the present ones are loaded.
		if (topGameObjectDescriptor != null) {
			topGameObjectDescriptor.load(levelLoader);
		}
		if (bottomGameObjectDescriptor != null) {
			bottomGameObjectDescriptor.load(levelLoader);
		}
		SectorTransition transition = new SectorTransition(game, layer, this, fromSectorId, topGameObjectDescriptor,
				bottomGameObjectDescriptor, topGameObjectOffset, bottomGameObjectOffset, backgroundAssetsFolder,
				topBackgroundAssetsFolder, topFloorAssetsFolder, bottomFloorAssetsFolder, ceilingAssetsFolder);
		transitions.add(transition);
	}
	
	/**
	 * Returns the first transition from that sector id, or null if there is none.
	 */
	private SectorTransition findTransitionFrom(int fromSectorId) {
		for (int i = 0; i < transitions.size(); i++) {
			SectorTransition transition = transitions.get(i);
			if (transition.getFromSectorId() == fromSectorId) {
				return transition;
			}
		}
		return null;
	}
	
	public int getSectorEndPosition() {
		return sectorEndPosition;
	}
	
	/**
	 * Moving the end clears the end flags of the floor, background and game object generators, so
	 * they generate up to the new end; the ceiling generator is not told.
	 */
	public void setSectorEndPosition(int endPosition) {
		sectorEndPosition = endPosition;
		if (floorGenerator != null) {
			floorGenerator.extendSector();
		}
		backgroundGenerator.extendSector();
		gameObjectGenerator.extendSector();
	}
}
