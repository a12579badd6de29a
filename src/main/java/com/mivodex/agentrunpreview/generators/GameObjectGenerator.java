/*
 * Places pooled game objects ahead of the camera on two rows, a bottom floor and an upstairs row,
 * each with its own next position, pending margin and sector-end flag. Descriptors are registered
 * with loadGameObjectDescriptor, then init builds one pool per object class and sorts descriptors
 * into candidate lists for full height, bottom-only and upstairs use. init must run before update
 * or reset, since both look up those pools. Each update advances descriptors and pools, then fills
 * both rows up to a look-ahead point by repeated calls to generateGameObject. That method picks a
 * descriptor by force flag or weighted score, checks the fit against floor layout and sector end,
 * and either places the object or moves the row on.
 */
package com.mivodex.agentrunpreview.generators;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameObjectGenerator {
	public static final String TAG = GameObjectGenerator.class.getName();
	/**
	 * Extra look-ahead past the right edge of the view, set in init to the widest single
	 * background or floor piece.
	 */
	int bufferWidth;
	
	protected final int INITIAL_GENERATION_POSITION = 25;
	/**
	 * Next free position on each row; a placed object moves it by its width, a failed attempt
	 * usually by one unit.
	 */
	protected int nextTopGenerationPosition = INITIAL_GENERATION_POSITION;
	protected int nextBottomGenerationPosition = INITIAL_GENERATION_POSITION;
	/**
	 * Gap still owed before the next object on that row: the right margin of the last object
	 * placed, raised to the candidate's left margin when that is larger.
	 */
	protected int nextTopMargin = 0;
	protected int nextBottomMargin = 0;
	/**
	 * Set when a row can fit nothing more in the current sector; it stops that row's loop until
	 * startSector or extendSector clears it.
	 */
	protected boolean topSectorEndReached = false;
	protected boolean bottomSectorEndReached = false;
	
	protected ArrayList<GameObjectDescriptor> objectDescriptors = new ArrayList<GameObjectDescriptor>(10);
	/**
	 * Filled in init: the full-height list holds every descriptor, the bottom list those not
	 * requiring full height, and the upstairs list those that can be upstairs.
	 */
	protected ArrayList<GameObjectDescriptor> fullHeightObjectDescriptors = new ArrayList<GameObjectDescriptor>(10);
	protected ArrayList<GameObjectDescriptor> bottomObjectDescriptors = new ArrayList<GameObjectDescriptor>(10);
	protected ArrayList<GameObjectDescriptor> upstairsObjectDescriptors = new ArrayList<GameObjectDescriptor>(10);
	protected StuntRun game;
	protected Layer layer;
	protected SectorGenerator sectorGenerator;
	
	/**
	 * Keyed by object class; if two descriptors share a class, the pool made for the later one
	 * replaces the earlier in the map.
	 */
	protected HashMap<Class<? extends GameObject>, AutomatedPool<GameObject>> objectPools;
	
	public GameObjectGenerator(StuntRun game, Layer layer, SectorGenerator sectorGenerator) {
		this.game = game;
		this.layer = layer;
		this.sectorGenerator = sectorGenerator;
		objectPools = new HashMap<Class<? extends GameObject>, AutomatedPool<GameObject>>();
	}
	
	/**
	 * Returns both rows to the start position, clears margins and end flags, frees every pooled
	 * object and resets each descriptor.
	 */
	public void reset() {
		nextTopGenerationPosition = INITIAL_GENERATION_POSITION;
		 nextBottomGenerationPosition = INITIAL_GENERATION_POSITION;
		 nextTopMargin = 0;
		 nextBottomMargin = 0;
		 topSectorEndReached = false;
		 bottomSectorEndReached = false;
		 for (int i = 0; i < objectDescriptors.size(); i++) {
			// Needs the pools built by init; before init this lookup finds nothing.
			objectPools.get(objectDescriptors.get(i).getObjectClass()).freeAll();
			objectDescriptors.get(i).reset();
		 }
	}
	
	public int countDescriptors() {
		return objectDescriptors.size();
	}
	
	public void init() {
		if (sectorGenerator.getFloorGenerator() != null) {
			// The floor's widest piece only counts when a floor generator exists.
			bufferWidth = Math.max(sectorGenerator.getBackgroundGenerator().getMaxUnitsOfSingleBackground(), sectorGenerator.getFloorGenerator().getMaxUnitsOfSingleFloor());
		} else {
			bufferWidth = sectorGenerator.getBackgroundGenerator().getMaxUnitsOfSingleBackground();
		}
		
		for (int i = 0; i < objectDescriptors.size(); i++) {
			objectDescriptors.get(i).init();
			AutomatedPool<GameObject> pool = new AutomatedPool<GameObject>(game, layer, objectDescriptors.get(i).getObjectClass(), objectDescriptors.get(i));
			// Each pool is initialised with 10 before it is stored.
			pool.init(10);
			objectPools.put(objectDescriptors.get(i).getObjectClass(), pool);
			if (objectDescriptors.get(i).canBeUpstairs()) {
				upstairsObjectDescriptors.add(objectDescriptors.get(i));
			}
			if (!objectDescriptors.get(i).isRequiresFullHeight()) {
				bottomObjectDescriptors.add(objectDescriptors.get(i));
			}
			// Every descriptor lands here, whatever its height or upstairs flag.
			fullHeightObjectDescriptors.add(objectDescriptors.get(i));
		}
	}
	
	/**
	 * Descriptors must be loaded before init, or they get no pool and appear in no candidate list.
	 */
	public void loadGameObjectDescriptor(GameObjectDescriptor gameObjectDescriptor, LevelLoader levelLoader) {
		objectDescriptors.add(gameObjectDescriptor);
		gameObjectDescriptor.load(levelLoader);
	}
	
	public void update() {
		// Update descriptors and gameobject pools
		for (int i = 0; i < objectDescriptors.size(); i++) {
			objectDescriptors.get(i).update();
			objectPools.get(objectDescriptors.get(i).getObjectClass()).update();
		}
		// Descriptors and pools are updated first, so generation sees their current state.
		generateGameObjects();
	}
	
	private void generateGameObjects() {	
		// Look-ahead point: camera x plus half the viewport plus bufferWidth, e.g. x 100, viewport
		// 20, buffer 8 gives 118.
		float lookupPos = layer.getCameraPosition().x + game.getCamera().viewportWidth / 2 + bufferWidth;		
		
		// bottom floor
		while (lookupPos > nextBottomGenerationPosition && !bottomSectorEndReached && objectDescriptors.size() > 0) {	
			// The loop relies on each call moving the bottom position on or setting the end flag.
			if (sectorGenerator.getFloorGenerator() != null && sectorGenerator.getFloorGenerator().isTopFloor(nextBottomGenerationPosition)) {
				// below a top floor only objects without full height fit
				generateGameObject(bottomObjectDescriptors, nextBottomGenerationPosition, false);
			} else {
				generateGameObject(fullHeightObjectDescriptors, nextBottomGenerationPosition, false);
			}
		}
		
		// The upstairs row runs only when some descriptor can be upstairs; floor fit is tested
		// inside generateGameObject.
		while (lookupPos > nextTopGenerationPosition && !topSectorEndReached && upstairsObjectDescriptors.size() > 0) {
			generateGameObject(upstairsObjectDescriptors, nextTopGenerationPosition, true);
		}
		layer.addGameObjects();
	}
	
	/**
	 * Tries to place one object at position on the given row, or moves that row's position on when
	 * nothing fits.
	 */
	private void generateGameObject(List<GameObjectDescriptor> descriptors, int position, boolean upstairs) {
		int weight = 0;
		int selection = 0;
		boolean forcedObject = false;
		for (int i = 0; i < descriptors.size(); i++) {
			// A forced descriptor whose minimum distance is reached skips the weighted draw. Every
			// qualifying descriptor has its force cleared, but the last one in the list is the one
			// chosen.
			if (descriptors.get(i).getForce() && descriptors.get(i).getMinDistance() <= position) {
				selection = i;
				forcedObject = true;
				descriptors.get(i).setForce(false);
			}
			weight += descriptors.get(i).getScore(position);
		}
		// Example: scores 3, 0, 5 give weight 8; draws 0 to 2 pick index 0, and a draw of 4 sums
		// 3 then 0 then 5 and stops at selection 3, minus one picks index 2.
		if (weight > 0 && !forcedObject) {
			// Gives a draw from 0 to weight minus one.
			int selectedWeight = game.getRandom().nextInt(weight);
			int runningWeight = 0;
			while (runningWeight <= selectedWeight) {
				runningWeight += descriptors.get(selection).getScore(position);
				selection++;
			}
			if (selection > 0) {
				selection--;
			}
		} else if (!forcedObject) {
			// Nothing scored and nothing forced: step the row by one unit and let the caller's
			// loop try again.
			if (upstairs) {
				nextTopGenerationPosition += 1;
			} else {
				nextBottomGenerationPosition += 1;
			}
			return;
		}
		
		// The object is taken from the pool before the fit checks; every rejection path below
		// frees it and updates the pool.
		GameObject gameObject = objectPools.get(descriptors.get(selection).getObjectClass()).obtain();
		if (upstairs) {
			// E.g. a previous right margin of 2 and a left margin of 3 leave a gap of 3.
			nextTopMargin = Math.max(nextTopMargin, descriptors.get(selection).getMarginLeft());
			nextTopGenerationPosition += nextTopMargin;
			float rightBounding = nextTopGenerationPosition + gameObject.getWidth();
			// Upstairs fits only if the right edge is over a top floor, or there is no floor
			// generator, and the sector end leaves room for the right margin too.
			if ((sectorGenerator.getFloorGenerator() == null || sectorGenerator.getFloorGenerator().isTopFloor(rightBounding))
					&& sectorGenerator.getSectorEndPosition() >= rightBounding + descriptors.get(selection).getMarginRight()) {
				// The left edge must also be over a top floor. If not, the margin is undone and
				// the row steps one unit past its old position.
				if (sectorGenerator.getFloorGenerator() != null && !sectorGenerator.getFloorGenerator().isTopFloor(nextTopGenerationPosition)) {
					gameObject.free();
					objectPools.get(descriptors.get(selection).getObjectClass()).update();
					nextTopGenerationPosition -= nextTopMargin;
					nextTopGenerationPosition ++;
					// The upstairs row stops only once its position itself passes the sector end,
					// so it keeps stepping one unit at a time until then.
					if (sectorGenerator.getSectorEndPosition() < nextTopGenerationPosition) {
						topSectorEndReached = true;
					}
					return;
				}
				// object can be positioned upstairs
			} else {
				gameObject.free();
				objectPools.get(descriptors.get(selection).getObjectClass()).update();
				nextTopGenerationPosition -= nextTopMargin;
				nextTopGenerationPosition ++;
				if (sectorGenerator.getSectorEndPosition() < nextTopGenerationPosition) {
					topSectorEndReached = true;
				}
				return;
			}
		} else {
			// Same margin rule as upstairs.
			nextBottomMargin = Math.max(nextBottomMargin, descriptors.get(selection).getMarginLeft());
			nextBottomGenerationPosition += nextBottomMargin;
			float rightBounding = nextBottomGenerationPosition + gameObject.getWidth();
			// The margin is added and then subtracted again, so the row lands at old position plus
			// DOWNSTAIRSZONE. E.g. 40 with margin 3 goes to 43 and ends at 40 + DOWNSTAIRSZONE;
			// the margin stays pending.
			if (sectorGenerator.getFloorGenerator() != null && sectorGenerator.getFloorGenerator().isSafeZone(rightBounding)) {
				// jump over safe zone of fixed size
				nextBottomGenerationPosition += (FloorGenerator.DOWNSTAIRSZONE - nextBottomMargin);
				gameObject.free();
				objectPools.get(descriptors.get(selection).getObjectClass()).update();
				return;
			}
			// No room before the sector end once the right margin is included: this row is done
			// for the sector.
			if (sectorGenerator.getSectorEndPosition() < rightBounding + descriptors.get(selection).getMarginRight()) {
				gameObject.free();
				objectPools.get(descriptors.get(selection).getObjectClass()).update();
				bottomSectorEndReached = true;
				if (sectorGenerator.getSectorEndPosition() >= rightBounding) {
					// object could be placed if no margin right was needed
					// do not set margin right as a cue for generating it in the next sector
				} else {
					// The margin is taken back out so the next sector's startSector, which
					// inherits the margin separately, does not add it twice.
					nextBottomGenerationPosition -= nextBottomMargin;
				}
				return;
			}
		}
		
		if (upstairs) {
			gameObject.init(nextTopGenerationPosition, upstairs);
		} else {
			gameObject.init(nextBottomGenerationPosition, upstairs);
		}
		
		// postGeneration runs after init and before the object is added to the layer.
		descriptors.get(selection).postGeneration(sectorGenerator, gameObject);
		
		layer.addGameObject(gameObject);
		
		// update next generation positions
		if (upstairs) {
			// Advance past the object and owe its right margin before the next one.
			nextTopGenerationPosition += gameObject.getWidth();
			nextTopMargin = descriptors.get(selection).getMarginRight();
		} else {
			nextBottomGenerationPosition += gameObject.getWidth();
			nextBottomMargin = descriptors.get(selection).getMarginRight();
		}
		
		// Such an object pushes the other row to at least this row's position and margin, so the
		// other row resumes no earlier than where it ends.
		if (descriptors.get(selection).effectsBothFloors()) {
			if (upstairs) {
				nextBottomGenerationPosition = Math.max(nextBottomGenerationPosition, nextTopGenerationPosition);
				nextBottomMargin = Math.max(nextBottomMargin, nextTopMargin);
			} else {
				nextTopGenerationPosition = Math.max(nextBottomGenerationPosition, nextTopGenerationPosition);
				nextTopMargin = Math.max(nextBottomMargin, nextTopMargin);
			}
		}
	}
	
	/**
	 * Clears both end flags. With a previous generator, each row continues from that generator's
	 * position unless startPosition is further right, e.g. start 200 and previous bottom 205 give
	 * 205, and its pending margins carry over. With null, positions stay as they are.
	 */
	public void startSector(GameObjectGenerator lastGameObjectGenerator, int startPosition) {
		bottomSectorEndReached = false;
		topSectorEndReached = false;
		if (lastGameObjectGenerator != null) {
			nextBottomGenerationPosition = Math.max(startPosition, lastGameObjectGenerator.getNextBottomGenerationPosition());
			nextTopGenerationPosition = Math.max(startPosition, lastGameObjectGenerator.getNextTopGenerationPosition());
			nextBottomMargin = lastGameObjectGenerator.getNextBottomMargin();
			nextTopMargin = lastGameObjectGenerator.getNextTopMargin();
		}
	}
	
	public void extendSector() {
		// need to regenerate things even if at sector end
		bottomSectorEndReached = false;
		topSectorEndReached = false;
	}
	
	public int getNextBottomGenerationPosition() {
		return nextBottomGenerationPosition;
	}
	
	public void setNextBottomGenerationPosition(int position) {
		nextBottomGenerationPosition = position;
	}
	
	public int getNextTopGenerationPosition() {
		return nextTopGenerationPosition;
	}
	
	public void setNextTopGenerationPosition(int position) {
		nextTopGenerationPosition = position;
	}
	
	protected int getNextBottomMargin() {
		return nextBottomMargin;
	}
	
	protected int getNextTopMargin() {
		return nextTopMargin;
	}
	
	public void setNextTopMargin(int margin) {
		nextTopMargin = margin;
	}
	
	public void setNextBottomMargin(int margin) {
		nextBottomMargin = margin;
	}
}
