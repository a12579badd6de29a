package com.mivodex.agentrunpreview.generators;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Floor;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.descriptors.FloorDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloorGenerator {
	public static final String TAG = FloorGenerator.class.getName();
	
	public static final float DOWNSTAIRSZONE = 16f;
    
    private static final int MAX_UPPER_FLOORS = 5;
    
	protected StuntRun game;
	protected Layer layer;
	protected SectorGenerator sectorGenerator;
	
	protected List<AutomatedPool<Floor>> emptyTopFloorPool = new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> emptyBottomFloorPool = new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> topFloorPool = new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> bottomFloorPool = new ArrayList<AutomatedPool<Floor>>();
	
	// other pools
	protected List<AutomatedPool<Floor>> startTopFloorPool = new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> startBottomFloorPool = new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> endTopFloorPool = new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> endBottomFloorPool = new ArrayList<AutomatedPool<Floor>>();
	
	protected List<AutomatedPool<Floor>> fallThroughFloorPool = new ArrayList<AutomatedPool<Floor>>();
	
	// optimization: floor width -> indices of pools whose floors fit into that width
	protected HashMap<Integer, List<Integer>> widthIndexMapForEmptyBottomFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForEmptyTopFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForBottomFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForTopFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForStartBottomFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForStartTopFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForEndBottomFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForEndTopFloorPool = new HashMap<Integer, List<Integer>>();
	protected HashMap<Integer, List<Integer>> widthIndexMapForFallThroughFloorPool = new HashMap<Integer, List<Integer>>();
	
	protected float[] upperStartPositions = new float[FloorGenerator.MAX_UPPER_FLOORS];
	protected float[] upperEndPositions = new float[FloorGenerator.MAX_UPPER_FLOORS];
	protected int upperFloorCount = 0;
	protected int currentUpperFloorIndex = -1;
	
	protected int nextTopPosition = -13;
	protected int nextBottomPosition = -13;
	
	protected int minUnit = 1;
	protected int maxUnit = 16;
	
	protected boolean topSectorEndReached = false;
	protected boolean bottomSectorEndReached = false;
	
	// special floor spawns
	protected List<Integer> fallThroughStartPositions = new ArrayList<Integer>();
	protected List<Integer> fallThroughEndPositions = new ArrayList<Integer>();
	protected int currentFallThroughCount = 0;
	
	public FloorGenerator(StuntRun game, Layer layer, SectorGenerator sectorGenerator) {
		super();
		this.game = game;
		this.layer = layer;
		this.sectorGenerator = sectorGenerator;
		
		// floor pools are loaded from outside
	}

	/**
	 * Frees every pooled floor and returns the positions to their start value, -13. It does not
	 * remove pools or width maps.
	 */
	public void reset() {
		this.upperFloorCount = 0;
		this.currentUpperFloorIndex = -1;
		
		this.nextTopPosition = -13;
		this.nextBottomPosition = -13;
		
		this.topSectorEndReached = false;
		this.bottomSectorEndReached = false;
		
		this.currentFallThroughCount = 0;
		this.fallThroughStartPositions.clear();
		this.fallThroughEndPositions.clear();
		
		// free all floors in every pool
		int i;
		for (i = 0; i < emptyTopFloorPool.size(); i++) {
			emptyTopFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < emptyBottomFloorPool.size(); i++) {
			emptyBottomFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < topFloorPool.size(); i++) {
			topFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < bottomFloorPool.size(); i++) {
			bottomFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < startTopFloorPool.size(); i++) {
			startTopFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < startBottomFloorPool.size(); i++) {
			startBottomFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < endTopFloorPool.size(); i++) {
			endTopFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < endBottomFloorPool.size(); i++) {
			endBottomFloorPool.get(i).freeAll();
		}
		
		for (i = 0; i < fallThroughFloorPool.size(); i++) {
			fallThroughFloorPool.get(i).freeAll();
		}
	}
	
	/**
	 * Must run after all loadFloor calls, because the width maps record pool indices and are not
	 * rebuilt if a pool is added later.
	 */
	public void init() {
		// init every pool, 30 floors each
		int i;
		for (i = 0; i < emptyBottomFloorPool.size(); i++) {
			emptyBottomFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < emptyTopFloorPool.size(); i++) {
			emptyTopFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < topFloorPool.size(); i++) {
			topFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < bottomFloorPool.size(); i++) {
			bottomFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < startBottomFloorPool.size(); i++) {
			startBottomFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < startTopFloorPool.size(); i++) {
			startTopFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < endBottomFloorPool.size(); i++) {
			endBottomFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < endTopFloorPool.size(); i++) {
			endTopFloorPool.get(i).init(30);
		}
		
		for (i = 0; i < fallThroughFloorPool.size(); i++) {
			fallThroughFloorPool.get(i).init(30);
		}
		
		// init optimization maps
		initWidthIndexMap(emptyBottomFloorPool, widthIndexMapForEmptyBottomFloorPool);
		initWidthIndexMap(emptyTopFloorPool, widthIndexMapForEmptyTopFloorPool);
		initWidthIndexMap(bottomFloorPool, widthIndexMapForBottomFloorPool);
		initWidthIndexMap(topFloorPool, widthIndexMapForTopFloorPool);
		initWidthIndexMap(startBottomFloorPool, widthIndexMapForStartBottomFloorPool);
		initWidthIndexMap(startTopFloorPool, widthIndexMapForStartTopFloorPool);
		initWidthIndexMap(endBottomFloorPool, widthIndexMapForEndBottomFloorPool);
		initWidthIndexMap(endTopFloorPool, widthIndexMapForEndTopFloorPool);
		initWidthIndexMap(fallThroughFloorPool, widthIndexMapForFallThroughFloorPool);
	}
	
	private void initWidthIndexMap(List<AutomatedPool<Floor>> pools, HashMap<Integer, List<Integer>> widthIndexMap) {
		int width;
		int i, j;
		
		for (width = minUnit; width <= maxUnit; width += minUnit) {
			List<Integer> indexList = new ArrayList<Integer>();
			widthIndexMap.put(width, indexList);
		
			for (j = 0; j < pools.size(); j++) {
				// Obtains one instance just to read its width, then frees it and updates the pool,
				// so building the map does not hold floors taken from the pools.
				Floor floor = pools.get(j).obtain();
				float floorWidth = floor.getWidth();
				
				// A floor fits a width if it is no wider than that width. Floors of width minUnit
				// count only for the width minUnit itself. Larger widths fall back to them below
				// only when no wider floor fits.
				if (floorWidth <= width && (floorWidth > minUnit || minUnit == width)) {
					indexList.add(j);
				}
				
				// free the sprite again and update the pool
				floor.free();
				pools.get(j).update();
			}
		}
		
		// for every width which has an empty list, fill the empty list with floors of width minUnit
		List<Integer> minUnitIndexList = widthIndexMap.get(minUnit);
		// Widths with no fitting floor copy the minUnit list, so a lookup never returns an empty
		// list when minUnit floors exist. Example: if floors are 1, 4 and 8 wide, width 3 lists
		// only the 1-wide pools.
		for (width = minUnit + 1; width <= maxUnit; width += minUnit) {
			List<Integer> indexList = widthIndexMap.get(width);
			
			if (indexList.isEmpty()) {
				for (i = 0; i < minUnitIndexList.size(); i++) {
					indexList.add(minUnitIndexList.get(i));
				}
			}
		}
	}
	
	public void loadFloor(String assetsFolder, boolean empty, boolean bottom, boolean top, float animationDuration, boolean fallThrough, boolean startSegment, boolean endSegment) {
		// A pool is placed in every list its flags match. Fall through pools go only to the fall
		// through list. A start or end segment never goes into the plain or empty lists.
		FloorDescriptor floorDescriptor = new FloorDescriptor(game, layer, sectorGenerator.getAssetsFolder() + assetsFolder + "/");
		floorDescriptor.setAnimationDuration(animationDuration);
		floorDescriptor.setFallThrough(fallThrough);
		floorDescriptor.setStartSegment(startSegment);
		floorDescriptor.setEndSegment(endSegment);
		
		AutomatedPool<Floor> floorPool = new AutomatedPool<Floor>(game, layer, Floor.class, floorDescriptor);
		
		if (fallThrough) {
			fallThroughFloorPool.add(floorPool);
		} else {
			if (empty && top && !startSegment && !endSegment)
				emptyTopFloorPool.add(floorPool);
			
			if (empty && bottom && !startSegment && !endSegment)
				emptyBottomFloorPool.add(floorPool);
			
			if (!empty && top && !startSegment && !endSegment)
				topFloorPool.add(floorPool);
			
			if (!empty && bottom && !startSegment && !endSegment)
				bottomFloorPool.add(floorPool);
			
			// add to start/end pools
			if (startSegment && top)
				startTopFloorPool.add(floorPool);
			
			if (startSegment && bottom)
				startBottomFloorPool.add(floorPool);
			
			if (endSegment && top)
				endTopFloorPool.add(floorPool);
			
			if (endSegment && bottom)
				endBottomFloorPool.add(floorPool);
		}
	}	
	
	public void startTopFloor(float x, float length) {
		// The length is clipped so the upper floor never runs past the sector end.
		float min = Math.min(length, sectorGenerator.getSectorEndPosition() - x);
		
		// An interval that starts at or before the current end merges into the current one and
		// only pushes its end out. Otherwise a new slot in the ring of MAX_UPPER_FLOORS entries is
		// used, and the oldest entry is overwritten once five exist.
		if (upperFloorCount > 0 && upperEndPositions[currentUpperFloorIndex] >= x) {
			upperEndPositions[currentUpperFloorIndex] = Math.min(sectorGenerator.getSectorEndPosition(), Math.max(x + min, upperEndPositions[currentUpperFloorIndex]));
		} else {
			currentUpperFloorIndex++;
			
			if (currentUpperFloorIndex >= MAX_UPPER_FLOORS)
				currentUpperFloorIndex = 0;
			
			upperFloorCount++;
			
			// make sure the floor count does not exceed its max. value (because of the arrays!)
			upperFloorCount = Math.min(upperFloorCount, MAX_UPPER_FLOORS);
			
			upperStartPositions[currentUpperFloorIndex] = x;
			upperEndPositions[currentUpperFloorIndex] = Math.min(sectorGenerator.getSectorEndPosition(), x + min);
		}
	}
	
	public void update() {
		// update all floor pools
		int i;
		for (i = 0; i < emptyBottomFloorPool.size(); i++) {
			emptyBottomFloorPool.get(i).update();
		}
		
		for (i = 0; i < emptyTopFloorPool.size(); i++) {
			emptyTopFloorPool.get(i).update();
		}
		
		for (i = 0; i < bottomFloorPool.size(); i++) {
			bottomFloorPool.get(i).update();
		}
		
		for (i = 0; i < topFloorPool.size(); i++) {
			topFloorPool.get(i).update();
		}
		
		// update other pools
		for (i = 0; i < startBottomFloorPool.size(); i++) {
			startBottomFloorPool.get(i).update();
		}
		
		for (i = 0; i < startTopFloorPool.size(); i++) {
			startTopFloorPool.get(i).update();
		}
		
		for (i = 0; i < endBottomFloorPool.size(); i++) {
			endBottomFloorPool.get(i).update();
		}
		
		for (i = 0; i < endTopFloorPool.size(); i++) {
			endTopFloorPool.get(i).update();
		}
		
		for (i = 0; i < fallThroughFloorPool.size(); i++) {
			fallThroughFloorPool.get(i).update();
		}
		
		generateFloor();
	}
	
	private void generateFloor() {
		// generate floors as long as nextBottomPosition is not out of the visible camera's range and the bottom sector end is not reached
		while ((nextBottomPosition < layer.getCameraPosition().x + game.getCamera().viewportWidth / 2 && !bottomSectorEndReached) ||
				(nextTopPosition < layer.getCameraPosition().x + game.getCamera().viewportWidth / 2 && nextTopPosition != -1 && !topSectorEndReached)) {

			float maxTopWidth = Float.MAX_VALUE;
			float maxBottomWidth = Float.MAX_VALUE;
			
			boolean emptyTopRequired = false;
			boolean emptyBottomRequired = false;
			
			// reduce the range of floorWidth by checking if there are objects which require to see below in a certain range behind the nextTopPosition/nextBottomPosition
			List<GameObject> gameObjects = layer.getGameObjects();
			for (int i = 0; i < gameObjects.size(); i++) {
				GameObject gameObject = gameObjects.get(i);
				
				// only GameObjects that require an empty background below them
				if (gameObject.isEmptyBackgroundRequired()) {
					float x1 = gameObject.getPosition().x;
					float x2 = gameObject.getPosition().x + gameObject.getWidth();
					
					if (gameObject.isUpperFloor()) {
						// Positions are whole units here, so a gap of less than minUnit before x1
						// cannot be filled by a floor, and the floor must be empty up to x2.
						// Example: posToCheck 10, x1 10.5, x2 13.2 gives maxTopWidth ceil(3.2) =
						// 4.
						float posToCheck = nextTopPosition;
						
						// if nextTopPosition is not set yet, take nextBottomPosition
						if (posToCheck == -1) {
							posToCheck = nextBottomPosition;
						}
						
						// if the distance between posToCheck and x1 is smaller than minUnit and posToCheck is smaller than x1, OR posToCheck is between x1 and x2, place a floor with at least an empty whole
						if ((x1 - posToCheck < minUnit && x1 >= posToCheck) || (posToCheck > x1 && posToCheck < x2)) {
							emptyTopRequired = true;
							// This assignment replaces any smaller limit set earlier by another
							// object.
							maxTopWidth = (float) Math.ceil(x2 - posToCheck);
						} else if (posToCheck <= x1) {	
							// reduce only if the x1 position to check is not out of scope
							maxTopWidth = Math.min(maxTopWidth, x1 - posToCheck);
						}
						
					} else {
						// if the distance between nextBottomPosition and x1 is smaller than minUnit and posToCheck is smaller than x1, OR nextBottomPosition is between x1 and x2, place a floor with at least an empty whole
						if ((x1 - nextBottomPosition < minUnit && x1 >= nextBottomPosition) || (nextBottomPosition > x1 && nextBottomPosition < x2)) {
							emptyBottomRequired = true;
							maxBottomWidth = (float) Math.ceil(x2 - nextBottomPosition);
						} else if (nextBottomPosition <= x1) {
							// reduce only if the x1 position to check is not out of scope
							maxBottomWidth = Math.min(maxBottomWidth, x1 - nextBottomPosition);
						}
					}
				}
			}
		                                      
			boolean fallThrough = isFallThroughPassage(nextBottomPosition);
			
			// Clamped to zero so a position past the sector end asks for no width and does not
			// produce a negative budget.
			maxTopWidth = Math.max(0, Math.min(maxTopWidth, sectorGenerator.getSectorEndPosition() - nextTopPosition));
			maxBottomWidth = Math.max(0, Math.min(maxBottomWidth, sectorGenerator.getSectorEndPosition() - nextBottomPosition));
			
			// limit the maximum width by the start or end of the current fall through passage
			if (currentFallThroughCount < fallThroughStartPositions.size()) {
				if (fallThrough) {
					maxBottomWidth = Math.min(maxBottomWidth, fallThroughEndPositions.get(currentFallThroughCount) - nextBottomPosition);
				} else
					maxBottomWidth = Math.min(maxBottomWidth, fallThroughStartPositions.get(currentFallThroughCount) - nextBottomPosition);
			}
			
			// edge-case: maximum width is between 0f and 1f - simply set to 1f since empty blocks should be able to use that width
			if (maxTopWidth < 1f && maxTopWidth > 0f) {
				maxTopWidth = 1f;
			}
			
			// edge-case: maximum width is between 0f and 1f - simply set to 1f since empty blocks should be able to use that width
			if (maxBottomWidth < 1f && maxBottomWidth > 0f) {
				maxBottomWidth = 1f;
			}
			
			// While a top floor is overhead, the bottom run is capped at that top floor's end so
			// both layers line up at the border.
			if (isTopFloor(nextBottomPosition) && (int) (getNextEndPosX(nextBottomPosition) - nextBottomPosition) > 0) {
				// a top floor lies above the bottom floor
				if (nextTopPosition == -1)
					nextTopPosition = nextBottomPosition;
				
				// limit the max width
				maxBottomWidth = Math.min(maxBottomWidth, getNextEndPosX(nextBottomPosition) - nextBottomPosition);
				
				// generate the bottom floor
				nextBottomPosition = generateFloor(nextBottomPosition, false, emptyBottomRequired, fallThrough, (int) maxBottomWidth);
			} else {
				// clear the nextTopPosition because there is no top position right now or a sector end was reached
				if (!isTopFloor(nextTopPosition))
					nextTopPosition = -1;
				
				// check if the nextBottomPosition continues before the nextTopPosition
				if (getNextStartPosX(nextBottomPosition) > nextBottomPosition) {
					maxBottomWidth = Math.min(maxBottomWidth, getNextStartPosX(nextBottomPosition) - nextBottomPosition);
				}
				
				// generate just a bottom floor
				nextBottomPosition = generateFloor(nextBottomPosition, false, emptyBottomRequired, fallThrough, (int) maxBottomWidth);
			}
			
			// check if it is a top floor now
			if (nextTopPosition != -1 && isTopFloor(nextTopPosition)) {
				// check if end of top floor has reached
				if (getNextEndPosX(nextTopPosition) - 1 != nextTopPosition) {
					maxTopWidth = Math.max(0, Math.min(maxTopWidth, getNextEndPosX(nextTopPosition) - 1 - nextTopPosition));
				} else {
					// make sure the floor is generated alone; 1 unit width
					maxTopWidth = 1f;
				}
				
				// generate the top floor starting at nextTopPosition
				nextTopPosition = generateFloor(nextTopPosition, true, emptyTopRequired, false, (int) maxTopWidth);
			}
		}
	}
	
	private int generateFloor(int x, boolean isUpperFloor, boolean empty, boolean fallThrough, int maxWidth) {
		return generateFloor(x, isUpperFloor, empty, fallThrough, true, maxWidth);
	}
	
	private int generateFloor(int x, boolean isUpperFloor, boolean empty, boolean fallThrough, boolean limitWidth, int maxWidth) {
		// use the max unit of a single floor if the width is not limited or maxWidth exceeds it
		if (!limitWidth || maxWidth > maxUnit)
			maxWidth = maxUnit;
		
		// Keeps placing floors until x passes the right edge of the view or the width budget is
		// used up. If the chosen pool or its width list is empty, nothing is placed and that unit
		// is skipped, so x and the budget still move on.
		while (x < layer.getCameraPosition().x + game.getCamera().viewportWidth / 2 && !(limitWidth && maxWidth <= 0)) {
			List<AutomatedPool<Floor>> poolToSelectFloor;
			HashMap<Integer, List<Integer>> widthIndexMap;
			
			// Pool priority: fall through first, then start and end pieces of a top floor, then
			// forced empty floors, then a random choice between empty and normal floors.
			if (!isUpperFloor && fallThrough && !fallThroughFloorPool.isEmpty()) {
				// fall through floor
				poolToSelectFloor = fallThroughFloorPool;
				widthIndexMap = widthIndexMapForFallThroughFloorPool;
			} else if (isUpperFloor && getNextStartPosX(x) == x) {
				// start top floor
				poolToSelectFloor = startTopFloorPool;
				widthIndexMap = widthIndexMapForStartTopFloorPool;
			} else if (isUpperFloor && getNextEndPosX(x) - 1 == x && sectorGenerator.getSectorEndPosition() != getNextEndPosX(x)) {
				// end top floor
				poolToSelectFloor = endTopFloorPool;
				widthIndexMap = widthIndexMapForEndTopFloorPool;
			} else if (empty) {
				// if empty is required on this floor, choose a floor from the corresponding floor pool (empty top/bottom)
				
				if (!isUpperFloor) {
					// empty floor at the bottom
					poolToSelectFloor = emptyBottomFloorPool;
					widthIndexMap = widthIndexMapForEmptyBottomFloorPool;
				} else {
					// empty floor at the top
					poolToSelectFloor = emptyTopFloorPool;
					widthIndexMap = widthIndexMapForEmptyTopFloorPool;
				}
			} else {
				// randomly choose between an empty and a normal floor
				
				if (game.getRandom().nextInt(2) == 0) {
					if (!isUpperFloor) {
						// empty floor at the bottom
						poolToSelectFloor = emptyBottomFloorPool;
						widthIndexMap = widthIndexMapForEmptyBottomFloorPool;
					} else {
						// empty floor at the top
						poolToSelectFloor = emptyTopFloorPool;
						widthIndexMap = widthIndexMapForEmptyTopFloorPool;
					}
				} else {
					// normal floor pool
					
					if (!isUpperFloor) {
						// bottom floor
						poolToSelectFloor = bottomFloorPool;
						widthIndexMap = widthIndexMapForBottomFloorPool;
					} else {
						// top floor
						poolToSelectFloor = topFloorPool;
						widthIndexMap = widthIndexMapForTopFloorPool;
					}
				}
			}
			
			// The map holds a list only for widths minUnit to maxUnit, so maxWidth must be in that
			// range here. With maxWidth 0 or below while limitWidth is false, get returns null and
			// this line throws.
			if (poolToSelectFloor.size() > 0 && widthIndexMap.get(maxWidth).size() > 0) {
				// select random floor
				// get the index to get from the index list of the widthIndexMap below
				int selectIndex = game.getRandom().nextInt(widthIndexMap.get(maxWidth).size());
				int select = widthIndexMap.get(maxWidth).get(selectIndex);
				
				Floor floor = poolToSelectFloor.get(select).obtain();
				// init the object
				floor.init(x, isUpperFloor);
				layer.addFloor(floor);
				
				// update position and maximum width
				if (limitWidth)
					maxWidth -= floor.getWidth();
				x += floor.getWidth();
			} else {
				// no floor fits: leave one unit without floor
				if (limitWidth)
					maxWidth -= minUnit;
				x += minUnit;
			}
			
			// An exact match with the sector end is required. A top floor hitting the sector
			// end goes back to the loop check, which leaves the loop only when the width
			// budget or the camera edge is reached. A bottom floor does not stop this loop,
			// but the flag it sets stops the caller.
			if (x == sectorGenerator.getSectorEndPosition()) {
				if (isUpperFloor) {
					topSectorEndReached = true;
					continue;
				} else
					bottomSectorEndReached = true;
			}
		}
		
		return x;
	}
	
	private boolean isFallThroughPassage(int x) {
		if (currentFallThroughCount < fallThroughStartPositions.size()) {
			int startPosition = fallThroughStartPositions.get(currentFallThroughCount);
			int endPosition = fallThroughEndPositions.get(currentFallThroughCount);
			
			// Passages are checked in the order they were added. A passage whose end is already
			// behind x is skipped for good, so positions must be queried in rising order. This
			// method also moves currentFallThroughCount forward.
			if (x >= startPosition && x < endPosition) {
				return true;
			} else if (x >= endPosition) {
				currentFallThroughCount++;
				return isFallThroughPassage(x);
			}
		}
	
		return false;
	}
	
	public boolean isTopFloor(float x) {
		boolean result = false;
		
		for (int i = 0; i < upperFloorCount; i++) {
			// The end is exclusive: x at upperEndPositions is no longer under a top floor.
			if (x >= upperStartPositions[i] && x < upperEndPositions[i]) {
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean isSafeZone(float x) {
		// True when every upper floor has ended before x, or ends no more than DOWNSTAIRSZONE
		// units in front of x. Example: an upper floor ending at 30 makes x = 45 safe and x = 47
		// not safe.
		return getNextEndPosX(x - DOWNSTAIRSZONE) <= x;
	}
	
	public float getNextEndPosX(float x) {
		// Float.MAX_VALUE means no upper floor ends at or after x.
		float result = Float.MAX_VALUE;
		
		for (int i = 0; i < upperFloorCount; i++) {
			if (x <= upperEndPositions[i] && upperEndPositions[i] < result) {
				result = upperEndPositions[i];
			}
		}
		
		return result;
	}
	
	public float getNextStartPosX(float x) {
		// Float.MAX_VALUE means no upper floor starts at or after x.
		float result = Float.MAX_VALUE;
		
		for (int i = 0; i < upperFloorCount; i++) {
			if (x <= upperStartPositions[i] && upperStartPositions[i] < result) {
				result = upperStartPositions[i];
			}
		}
		
		return result;
	}
	
	public void startSector(int startPosition) {
		// reset all values concerning end sectors in general
		bottomSectorEndReached = false;
		topSectorEndReached = false;
		
		nextBottomPosition = startPosition;
	}
	
	/**
	 * The positions are kept as they are, so generation continues where it stopped before the
	 * sector end moved out.
	 */
	public void extendSector() {
		// only reset values concerning sector end ; nextBottomPosition / nextTopPosition will be continued after the extension at their X position
		bottomSectorEndReached = false;
		topSectorEndReached = false;
	}
	
	/**
	 * Returns the maximum units used for a single floor object.
	 */
	public int getMaxUnitsOfSingleFloor() {
		return maxUnit;
	}

	public int getNextBottomPosition() {
		return nextBottomPosition;
	}

	public void setNextBottomPosition(int nextBottomPosition) {
		this.nextBottomPosition = nextBottomPosition;
	}

	public float getNextTopPosition() {
		return nextTopPosition;
	}
	
	public void setNextTopPosition(int nextTopPosition) {
		this.nextTopPosition = nextTopPosition;
	}
	
	public void addFallThroughPassage(int startPosition, int length) {
		fallThroughStartPositions.add(startPosition);
		// The end is exclusive: a passage of length 4 at 20 covers 20 to 23.
		fallThroughEndPositions.add(startPosition + length);
	}
}
