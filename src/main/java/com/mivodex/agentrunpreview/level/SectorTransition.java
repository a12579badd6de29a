/*
 * Places a fixed set of scenery pieces at one x position when play crosses from one sector into
 * the next, then moves the external generators past them so that procedural generation carries on
 * after the transition. These pieces are a background, top and bottom floors, a ceiling and up to
 * one game object per level. The constructor only stores descriptors and folder names, and init()
 * builds the pieces once. startNewSector(position, isTopFloor) records where the transition goes
 * and whether the top level is active, and update(...) places every piece. The same floor,
 * background and ceiling instances are reinitialized each time, while game objects come from pools
 * that reset() frees.
 */
package com.mivodex.agentrunpreview.level;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Background;
import com.mivodex.agentrunpreview.gameobjects.Ceiling;
import com.mivodex.agentrunpreview.gameobjects.Floor;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.BackgroundGenerator;
import com.mivodex.agentrunpreview.generators.CeilingGenerator;
import com.mivodex.agentrunpreview.generators.FloorGenerator;
import com.mivodex.agentrunpreview.generators.GameObjectGenerator;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.generators.descriptors.BackgroundDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.CeilingDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.FloorDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.util.AutomatedPool;

/**
 * Scena przejsci pomiedzy sektorami
 *
 */
public class SectorTransition {
	public static final String TAG = SectorTransition.class.getName();
	protected Background background;
	protected Background topBackground;
	protected Floor topFloor;
	protected Floor bottomFloor;
	protected AutomatedPool<GameObject> topGameObjectPool;
	protected AutomatedPool<GameObject> bottomGameObjectPool;
	protected Ceiling ceiling;
	/**
	 * Left edge, in world x, that update() uses for every piece; set only by startNewSector.
	 */
	protected int position;
	/**
	 * Decides whether the top floor and top game object are placed and whether topBackground
	 * replaces background.
	 */
	protected boolean isTopFloor = false;
	
	protected StuntRun game;
	protected Layer layer;
	
	protected SectorGenerator sectorGenerator;
	protected int fromSectorId;

	/**
	 * A null folder name means that piece is never created, and update() skips it.
	 */
	protected String backgroundAssetsFolder;
	protected String topBackgroundAssetsFolder;
	protected String topFloorAssetsFolder;
	protected String bottomFloorAssetsFolder;
	protected String ceilingAssetsFolder;
	
	protected GameObjectDescriptor topGameObjectDescriptor;
	protected GameObjectDescriptor bottomGameObjectDescriptor;
	
	/**
	 * Added to position to get the x at which each level's game object is initialised.
	 */
	protected float topGameObjectOffset;
	protected float bottomGameObjectOffset;
	
	
	public SectorTransition(StuntRun game, Layer layer, SectorGenerator sectorGenerator, int fromSectorId, GameObjectDescriptor topGameObjectDescriptor, GameObjectDescriptor bottomGameObjectDescriptor,
			float topGameObjectOffset, float bottomGameObjectOffset,
			String backgroundAssetsFolder, String topBackgroundAssetsFolder, String topFloorAssetsFolder, String bottomFloorAssetsFolder, String ceilingAssetsFolder) {
		this.game = game;
		this.layer = layer;
		this.sectorGenerator = sectorGenerator;
		this.fromSectorId = fromSectorId;
		this.backgroundAssetsFolder = backgroundAssetsFolder;
		this.topBackgroundAssetsFolder = topBackgroundAssetsFolder;
		this.topFloorAssetsFolder = topFloorAssetsFolder;
		this.bottomFloorAssetsFolder = bottomFloorAssetsFolder;
		this.ceilingAssetsFolder = ceilingAssetsFolder;
		this.topGameObjectDescriptor = topGameObjectDescriptor;
		this.bottomGameObjectDescriptor = bottomGameObjectDescriptor;
		this.topGameObjectOffset = topGameObjectOffset;
		this.bottomGameObjectOffset = bottomGameObjectOffset;
	}
	
	/**
	 * Each piece is built only when its folder or descriptor is non-null. No separator is inserted
	 * before the folder name, so getAssetsFolder() must already end with one for the folder to sit
	 * below it.
	 */
	public void init() {
		if (backgroundAssetsFolder != null) {
			this.background = new Background(game, layer, new BackgroundDescriptor(game, layer, sectorGenerator.getAssetsFolder() + backgroundAssetsFolder + "/"));
		}
		if (topBackgroundAssetsFolder != null) {
			this.topBackground = new Background(game, layer, new BackgroundDescriptor(game, layer, sectorGenerator.getAssetsFolder() + topBackgroundAssetsFolder + "/"));
		}
		if (topFloorAssetsFolder != null) {
			topFloor = new Floor(game, layer, new FloorDescriptor(game, layer, sectorGenerator.getAssetsFolder() + topFloorAssetsFolder + "/"));
		}
		if (bottomFloorAssetsFolder != null) {
			bottomFloor = new Floor(game, layer, new FloorDescriptor(game, layer, sectorGenerator.getAssetsFolder() + bottomFloorAssetsFolder + "/"));	
		}
		if (ceilingAssetsFolder != null) {
			ceiling = new Ceiling(game, layer, new CeilingDescriptor(game, layer, sectorGenerator.getAssetsFolder() + ceilingAssetsFolder + "/"));
		}
		if (topGameObjectDescriptor != null) {
			topGameObjectPool = new AutomatedPool<GameObject>(game, layer, topGameObjectDescriptor.getObjectClass(), topGameObjectDescriptor);
			// Each update() obtains at most one object from this pool.
			topGameObjectPool.init(1);
		}
		if (bottomGameObjectDescriptor != null) {
			bottomGameObjectPool = new AutomatedPool<GameObject>(game, layer, bottomGameObjectDescriptor.getObjectClass(), bottomGameObjectDescriptor);	
			bottomGameObjectPool.init(1);
		}		
	}
	
	/**
	 * Only pooled game objects and their descriptors are reset; the floors, backgrounds and
	 * ceiling are reused as they are by the next update().
	 */
	public void reset() {
		if (topGameObjectPool != null) {
			topGameObjectPool.freeAll();
		}
		if (bottomGameObjectPool != null) {
			bottomGameObjectPool.freeAll();
		}
		if (topGameObjectDescriptor != null) {
			topGameObjectDescriptor.reset();
		}
		if (bottomGameObjectDescriptor != null) {
			bottomGameObjectDescriptor.reset();
		}		
	}
	
	/**
	 * Step order matters: the game object steps set the generators' next generation positions, and
	 * the background step later raises them with Math.max. For example, with position 1000, an
	 * object 80 wide and a background 640 wide, the next generation position becomes max(1080,
	 * 1640) = 1640.
	 */
	public void update(GameObjectGenerator gameObjectGenerator, FloorGenerator floorGenerator, BackgroundGenerator backgroundGenerator, CeilingGenerator ceilingGenerator) {
		if (topFloor != null && isTopFloor) {
			// The same instance is reinitialised at every transition, so removedFromPool() is
			// called before init() each time.
			topFloor.removedFromPool();
			topFloor.init(position, true);
			
			// The width is truncated to int, so position 2000 with width 512.7 gives a next top
			// position of 2512, while startTopFloor gets the float width.
			floorGenerator.setNextTopPosition(position + (int) topFloor.getWidth());
			floorGenerator.startTopFloor(position, topFloor.getWidth());
			
			layer.addFloor(topFloor);
		}
		if (bottomFloor != null) {
			bottomFloor.removedFromPool();
			bottomFloor.init(position, false);
			
			floorGenerator.setNextBottomPosition(position + (int) bottomFloor.getWidth());
			
			layer.addFloor(bottomFloor);	
		}
		if (topGameObjectPool != null) {
			// The pool is updated even when the top level is inactive; an object is taken only
			// when it is active.
			topGameObjectPool.update();
			if (isTopFloor) {
				GameObject gameObject = topGameObjectPool.obtain();
				gameObject.init(position + topGameObjectOffset, true);
				topGameObjectDescriptor.postGeneration(sectorGenerator, gameObject);
				
				gameObjectGenerator.setNextTopMargin(topGameObjectDescriptor.getMarginRight());
				// Measured from position, not from position plus the offset, so position 1000,
				// offset 50 and collision width 80 give 1080.
				gameObjectGenerator.setNextTopGenerationPosition(position + (int) gameObject.getCollisionBoundingRect().getWidth());
				
				layer.addGameObject(gameObject);				
			}
		}
		if (bottomGameObjectPool != null) {
			bottomGameObjectPool.update();
			GameObject gameObject = bottomGameObjectPool.obtain();
			gameObject.init(position + bottomGameObjectOffset, false);
			bottomGameObjectDescriptor.postGeneration(sectorGenerator, gameObject);
			
			gameObjectGenerator.setNextBottomMargin(bottomGameObjectDescriptor.getMarginRight());
			gameObjectGenerator.setNextBottomGenerationPosition(position + (int) gameObject.getCollisionBoundingRect().getWidth());
			
			layer.addGameObject(gameObject);
		}
		// topBackground is used only when the top level is active and it exists; otherwise the
		// plain background, which may itself be null.
		Background bg = background;
		if (isTopFloor && topBackground != null) {
			bg = topBackground;
		}
		if (bg != null) {
			bg.removedFromPool();
			bg.init(position, false);
			// Both levels' background generators continue from the same right edge.
			backgroundGenerator.setNextBottomPosition(position + bg.getWidth());
			backgroundGenerator.setNextTopPosition(position + bg.getWidth());
			layer.addBackground(bg);
			gameObjectGenerator.setNextTopGenerationPosition(Math.max(gameObjectGenerator.getNextTopGenerationPosition(), position + (int) bg.getWidth()));
			gameObjectGenerator.setNextBottomGenerationPosition(Math.max(gameObjectGenerator.getNextBottomGenerationPosition(), position + (int) bg.getWidth()));
		}
		if (ceiling != null) {
			ceiling.removedFromPool();
			ceiling.init(position, false);
			ceilingGenerator.setNextPosition(position + ceiling.getWidth());
			layer.addCeiling(ceiling);
		}
	}

	/**
	 * Must run before update(), which reads these two fields.
	 */
	public void startNewSector(int position, boolean isTopFloor) {
		this.position = position;
		this.isTopFloor = isTopFloor;
	}
	
	public int getFromSectorId() {
		return this.fromSectorId;
	}
}
