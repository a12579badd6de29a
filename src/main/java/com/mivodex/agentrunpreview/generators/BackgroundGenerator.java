/*
 * Fills two horizontal lanes of a layer with pooled background tiles as the camera moves right.
 * The bottom lane runs across the sector, and the upper lane exists only over stretches the floor
 * generator reports as a top floor. loadBackground files each background's pool into one of eight
 * lists by its segment, empty and height flags, and init then maps each width from minUnit to
 * maxUnit to the pools whose tile fits it. Each update ticks every pool and places tiles until
 * both lanes reach the view's right edge or the sector end, narrowing widths so tiles stop at
 * floor starts, floor end segments, objects needing an empty background and the sector end. Call
 * loadBackground for every background, then init, then startSector before updates.
 */
package com.mivodex.agentrunpreview.generators;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Background;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.descriptors.BackgroundDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundGenerator {

  public static final String TAG = BackgroundGenerator.class.getName();

  protected StuntRun game;
  protected Layer layer;
  protected SectorGenerator sectorGenerator;

  /**
   * Pool list and candidate position of the most recent pick; top and bottom lanes share it, and
   * it is used to avoid picking the same position twice in a row.
   */
  protected List<AutomatedPool<Background>> lastPoolToSelectBG;
  protected int lastSelectIndex;

  /**
   * Background pools for every kind of background
   */
  protected List<AutomatedPool<Background>> emptyFullHeightBackgroundPool = new ArrayList<AutomatedPool<Background>>();
  protected List<AutomatedPool<Background>> emptyHalfHeightBackgroundPool = new ArrayList<AutomatedPool<Background>>();
  protected List<AutomatedPool<Background>> fullHeightBackgroundPool = new ArrayList<AutomatedPool<Background>>();
  protected List<AutomatedPool<Background>> halfHeightBackgroundPool = new ArrayList<AutomatedPool<Background>>();
  protected List<AutomatedPool<Background>> startTopBackgroundPool = new ArrayList<AutomatedPool<Background>>();
  protected List<AutomatedPool<Background>> endTopBackgroundPool = new ArrayList<AutomatedPool<Background>>();
  protected List<AutomatedPool<Background>> startBottomBackgroundPool = new ArrayList<AutomatedPool<Background>>();
  protected List<AutomatedPool<Background>> endBottomBackgroundPool = new ArrayList<AutomatedPool<Background>>();

  /**
   * Map that holds INDEXES to every width from minUnit to maxUnit
   */
  protected HashMap<Integer, List<Integer>> widthIndexMapForEmptyFullHeightBackgroundPool = new HashMap<Integer, List<Integer>>();
  protected HashMap<Integer, List<Integer>> widthIndexMapForEmptyHalfHeightBackgroundPool = new HashMap<Integer, List<Integer>>();
  protected HashMap<Integer, List<Integer>> widthIndexMapForFullHeightBackgroundPool = new HashMap<Integer, List<Integer>>();
  protected HashMap<Integer, List<Integer>> widthIndexMapForHalfHeightBackgroundPool = new HashMap<Integer, List<Integer>>();
  protected HashMap<Integer, List<Integer>> widthIndexMapForStartTopBackgroundPool = new HashMap<Integer, List<Integer>>();
  protected HashMap<Integer, List<Integer>> widthIndexMapForEndTopBackgroundPool = new HashMap<Integer, List<Integer>>();
  protected HashMap<Integer, List<Integer>> widthIndexMapForStartBottomBackgroundPool = new HashMap<Integer, List<Integer>>();
  protected HashMap<Integer, List<Integer>> widthIndexMapForEndBottomBackgroundPool = new HashMap<Integer, List<Integer>>();

  /**
   * x where the next tile goes on each lane; -100 is the value before startSector, and -1 on the
   * top lane means no upper lane is active.
   */
  protected float nextTopPosition = -100;
  protected float nextBottomPosition = -100;

  /**
   * Width range and step for the width index maps; widths asked for above maxUnit are clamped to
   * it.
   */
  protected int minUnit = 1;
  protected int maxUnit = 20;

  /**
   * Set once a lane reaches the sector end; while set, the main loop stops filling that lane.
   */
  protected boolean topSectorEndReached = false;
  protected boolean bottomSectorEndReached = false;

  protected final int middleFloorStartSegmentLength = 2;
  /**
   * Units left before a floor end for the end segment tile; a tile starting exactly this far from
   * the end comes from the end pools.
   */
  protected final int middleFloorEndSegmentLength = 3;

  /**
   * When set, each pick takes the widest candidate for the current width instead of a random one.
   */
  protected boolean forceMaxWidthBackground = false;

  /**
   * All pool lists start empty and are filled only by loadBackground.
   */
  public BackgroundGenerator(StuntRun game, Layer layer, SectorGenerator sectorGenerator) {
    this.game = game;
    this.layer = layer;
    this.sectorGenerator = sectorGenerator;
  }

  /**
   * Returns every placed tile to its pool and both lanes to the start value; registered pools and
   * width maps are kept.
   */
  public void reset() {
    nextTopPosition = -100;
    nextBottomPosition = -100;
    topSectorEndReached = false;
    bottomSectorEndReached = false;

    int i = 0;

    for (i = 0; i < emptyFullHeightBackgroundPool.size(); i++) {
      emptyFullHeightBackgroundPool.get(i).freeAll();
    }
    for (i = 0; i < emptyHalfHeightBackgroundPool.size(); i++) {
      emptyHalfHeightBackgroundPool.get(i).freeAll();
    }
    for (i = 0; i < fullHeightBackgroundPool.size(); i++) {
      fullHeightBackgroundPool.get(i).freeAll();
    }
    for (i = 0; i < halfHeightBackgroundPool.size(); i++) {
      halfHeightBackgroundPool.get(i).freeAll();
    }
    for (i = 0; i < startTopBackgroundPool.size(); i++) {
      startTopBackgroundPool.get(i).freeAll();
    }
    for (i = 0; i < endTopBackgroundPool.size(); i++) {
      endTopBackgroundPool.get(i).freeAll();
    }
    for (i = 0; i < startBottomBackgroundPool.size(); i++) {
      startBottomBackgroundPool.get(i).freeAll();
    }
    for (i = 0; i < endBottomBackgroundPool.size(); i++) {
      endBottomBackgroundPool.get(i).freeAll();
    }
  }

  /**
   * Must follow all loadBackground calls, since the width maps are built from the pools present
   * now; pools are initialised first because building the maps obtains a tile from each.
   */
  public void init() {
    initPools(emptyFullHeightBackgroundPool);
    initPools(emptyHalfHeightBackgroundPool);
    initPools(fullHeightBackgroundPool);
    initPools(halfHeightBackgroundPool);
    initPools(startTopBackgroundPool);
    initPools(endTopBackgroundPool);
    initPools(startBottomBackgroundPool);
    initPools(endBottomBackgroundPool);

    initWidthIndexMap(emptyFullHeightBackgroundPool, widthIndexMapForEmptyFullHeightBackgroundPool);
    initWidthIndexMap(emptyHalfHeightBackgroundPool, widthIndexMapForEmptyHalfHeightBackgroundPool);
    initWidthIndexMap(fullHeightBackgroundPool, widthIndexMapForFullHeightBackgroundPool);
    initWidthIndexMap(halfHeightBackgroundPool, widthIndexMapForHalfHeightBackgroundPool);
    initWidthIndexMap(startTopBackgroundPool, widthIndexMapForStartTopBackgroundPool);
    initWidthIndexMap(endTopBackgroundPool, widthIndexMapForEndTopBackgroundPool);
    initWidthIndexMap(startBottomBackgroundPool, widthIndexMapForStartBottomBackgroundPool);
    initWidthIndexMap(endBottomBackgroundPool, widthIndexMapForEndBottomBackgroundPool);

  }

  private void initPools(List<AutomatedPool<Background>> pools) {
    for (int i = 0; i < pools.size(); i++) {
      pools.get(i).init(30);
    }
  }

  /**
   * Each loadBackground call adds exactly one pool, so the pool count equals the number of loaded
   * descriptors.
   */
  public int countDescriptors() {
    int descriptorNum = 0;
    descriptorNum += emptyFullHeightBackgroundPool.size();
    descriptorNum += emptyHalfHeightBackgroundPool.size();
    descriptorNum += fullHeightBackgroundPool.size();
    descriptorNum += halfHeightBackgroundPool.size();
    descriptorNum += startTopBackgroundPool.size();
    descriptorNum += endTopBackgroundPool.size();
    descriptorNum += startBottomBackgroundPool.size();
    descriptorNum += endBottomBackgroundPool.size();
    return descriptorNum;
  }

  /**
   * For every width i from minUnit to maxUnit in steps of minUnit, lists the positions of pools
   * whose tile is at most i wide. Tiles of width minUnit or less are listed only under minUnit
   * itself, and a width with no entries then copies the minUnit list. With minUnit 1 and tile
   * widths 1, 3, 5: width 1 gets [0], width 2 gets nothing and falls back to [0], widths 3 and 4
   * get [1], widths 5 to 20 get [1, 2].
   */
  private void initWidthIndexMap(List<AutomatedPool<Background>> pools, HashMap<Integer, List<Integer>> widthIndexMap) {

    for (int i = minUnit; i <= maxUnit; i = i + minUnit) {
      List<Integer> indexList = new ArrayList<Integer>();
      widthIndexMap.put(i, indexList);

      for (int j = 0; j < pools.size(); j++) {
        // A pool is measured by obtaining one tile from it, which is freed right after.
        Background bg = pools.get(j).obtain();
        float bgWidth = bg.getWidth();

        if (bgWidth <= i && (bgWidth > minUnit || minUnit == i)) {
          indexList.add(j);
        }

        bg.free();
        pools.get(j).update(); // Update to free the object
      }
    }
    // Widths without any fitting background fall back to the smallest backgrounds
    List<Integer> minUnitIndexList = widthIndexMap.get(minUnit);
    for (int i = minUnit + 1; i <= maxUnit; i = i + minUnit) {
      List<Integer> indexList = widthIndexMap.get(i);
      if (indexList.isEmpty()) {
        for (int j = 0; j < minUnitIndexList.size(); j++) {
          indexList.add(minUnitIndexList.get(j));
        }
      }
    }
  }

  /**
   * Builds a descriptor from the sector generator's assets folder plus the given subfolder, loads
   * it through the level loader and wraps it in a new pool. Segment flags are checked in the order
   * start-top, end-top, start-bottom, end-bottom and the first one set decides the list; empty and
   * fullHeight matter only when none is set.
   */
  public void loadBackground(String assetsFolder, boolean empty, boolean fullHeight, boolean hasSound, boolean hasAnimationLayer, float animationDuration, boolean startTopSegment, boolean endTopSegment, boolean startBottomSegment, boolean endBottomSegment, boolean center, LevelLoader levelLoader) {

    BackgroundDescriptor backgroundDescriptor = new BackgroundDescriptor(this.game, this.layer, this.sectorGenerator.getAssetsFolder() + assetsFolder + "/");
    backgroundDescriptor.setHasSound(hasSound);
    backgroundDescriptor.setHasAnimationLayer(hasAnimationLayer);
    backgroundDescriptor.setAnimationDuration(animationDuration);
    backgroundDescriptor.setFullHeight(fullHeight);
    backgroundDescriptor.setStartBottomSegment(startBottomSegment);
    backgroundDescriptor.setStartTopSegment(startTopSegment);
    backgroundDescriptor.setEndBottomSegment(endBottomSegment);
    backgroundDescriptor.setEndTopSegment(endTopSegment);
    backgroundDescriptor.setCenter(center);

    backgroundDescriptor.load(levelLoader);

    AutomatedPool<Background> backgroundPool = new AutomatedPool<Background>(this.game, layer, backgroundDescriptor.getObjectClass(), backgroundDescriptor);
    if (startTopSegment) {
      startTopBackgroundPool.add(backgroundPool);
    } else if (endTopSegment) {
      endTopBackgroundPool.add(backgroundPool);
    } else if (startBottomSegment) {
      startBottomBackgroundPool.add(backgroundPool);
    } else if (endBottomSegment) {
      endBottomBackgroundPool.add(backgroundPool);
    } else {

      if (empty && fullHeight) emptyFullHeightBackgroundPool.add(backgroundPool);
      if (empty && !fullHeight) emptyHalfHeightBackgroundPool.add(backgroundPool);
      if (!empty && fullHeight) fullHeightBackgroundPool.add(backgroundPool);
      if (!empty && !fullHeight) halfHeightBackgroundPool.add(backgroundPool);
    }
  }

  public void setForceMaxWidthBackground(boolean forceMaxWidthBackground) {
    this.forceMaxWidthBackground = forceMaxWidthBackground;
  }

  /**
   * Every pool is updated before new tiles are placed, so frees since the last frame are handled
   * first.
   */
  public void update() {
    int i = 0;

    for (i = 0; i < emptyFullHeightBackgroundPool.size(); i++) {
      emptyFullHeightBackgroundPool.get(i).update();
    }
    for (i = 0; i < emptyHalfHeightBackgroundPool.size(); i++) {
      emptyHalfHeightBackgroundPool.get(i).update();
    }
    for (i = 0; i < fullHeightBackgroundPool.size(); i++) {
      fullHeightBackgroundPool.get(i).update();
    }
    for (i = 0; i < halfHeightBackgroundPool.size(); i++) {
      halfHeightBackgroundPool.get(i).update();
    }
    for (i = 0; i < startTopBackgroundPool.size(); i++) {
      startTopBackgroundPool.get(i).update();
    }
    for (i = 0; i < endTopBackgroundPool.size(); i++) {
      endTopBackgroundPool.get(i).update();
    }
    for (i = 0; i < startBottomBackgroundPool.size(); i++) {
      startBottomBackgroundPool.get(i).update();
    }
    for (i = 0; i < endBottomBackgroundPool.size(); i++) {
      endBottomBackgroundPool.get(i).update();
    }

    generateBackground();
  }

  /**
   * Generate Background every frame
   */
  private void generateBackground() {

    // Keeps going while either lane starts left of the view's right edge (camera x plus half the
    // viewport width) and has not reached the sector end; the top lane counts only while it is not
    // -1. Each pass places tiles on the bottom lane and then on the top lane, so both lanes
    // advance together.
    while (((nextBottomPosition < layer.getCameraPosition().x + (game.getCamera().viewportWidth / 2f)) && !bottomSectorEndReached) ||
            ((nextTopPosition < layer.getCameraPosition().x + (game.getCamera().viewportWidth / 2f)) && nextTopPosition != -1 && !topSectorEndReached)) {

      // Float.MAX_VALUE means no limit yet; objects and the sector end narrow these below.
      float maxTopWidth = Float.MAX_VALUE;
      float maxBottomWidth = Float.MAX_VALUE;
      boolean emptyTopRequired = false;
      boolean emptyBottomRequired = false;

      List<GameObject> gameObjects = layer.getGameObjects();
      // Get all game objects, to check for emptyBackgroundRequired
      for (int i = 0; i < gameObjects.size(); i++) {
        GameObject gameObject = gameObjects.get(i);
        if (gameObject.isEmptyBackgroundRequired()) {
          float x1 = gameObject.getPosition().x;
          float x2 = gameObject.getPosition().x + gameObject.getWidth();

          if (gameObject.isUpperFloor()) {
            float posToCheck = nextTopPosition;
            // With the top lane inactive, upper-floor objects are measured from the bottom lane
            // position instead.
            if (posToCheck == -1) posToCheck = nextBottomPosition;
            // An object starting less than minUnit ahead of the lane, or already overlapping it,
            // forces an empty tile covering the rest of it: lane 10 and object 10.5 to 13.5 give
            // 0.5 < 1, so width ceil(3.5) = 4. This assigns rather than taking the minimum of
            // earlier limits.
            if ((x1 - posToCheck < minUnit && x1 >= posToCheck) || (posToCheck > x1 && posToCheck < x2)) {
              emptyTopRequired = true;
              maxTopWidth = (float) Math.ceil(x2 - posToCheck);
            } else if (posToCheck <= x1) {
              // An object further ahead caps the width so tiles stop at its start: lane 10 and
              // object start 15 allow at most 5.
              maxTopWidth = Math.min(maxTopWidth, x1 - posToCheck);
            }
          } else {

            if ((x1 - nextBottomPosition < minUnit && x1 >= nextBottomPosition) || (nextBottomPosition > x1 && nextBottomPosition < x2)) {
              emptyBottomRequired = true;
              maxBottomWidth = (float) Math.ceil(x2 - nextBottomPosition);
            } else if (nextBottomPosition <= x1) {
              maxBottomWidth = Math.min(maxBottomWidth, x1 - nextBottomPosition);
            }
          }
        }
      }
      // Check for possible SectorGenerator end, so that we don't have overlapping maxWidths
      maxTopWidth = Math.max(0, Math.min(maxTopWidth, sectorGenerator.getSectorEndPosition() - nextTopPosition));
      maxBottomWidth = Math.max(0, Math.min(maxBottomWidth, sectorGenerator.getSectorEndPosition() - nextBottomPosition));

      // A remaining gap between 0 and 1 is rounded up to one unit so the smallest tile can still
      // go in; exactly 0 stays 0, which stops the limited placement loop.
      if (maxTopWidth < 1 && maxTopWidth > 0) maxTopWidth = 1;
      if (maxBottomWidth < 1 && maxBottomWidth > 0) maxBottomWidth = 1;

      FloorGenerator floorGenerator = sectorGenerator.getFloorGenerator();


      // Bottom lane under an upper floor that reaches at least one whole unit past it after int
      // truncation: half-height tiles are used, and an inactive top lane starts at the same x.
      if ((sectorGenerator.getFloorGenerator() != null && sectorGenerator.getFloorGenerator().isTopFloor(nextBottomPosition)) && ((int) (sectorGenerator.getFloorGenerator().getNextEndPosX(nextBottomPosition) - nextBottomPosition) > 0)) {
        if (nextTopPosition == -1) nextTopPosition = nextBottomPosition;

        // With more than 3 floor units left, bottom tiles stop 3 units before the floor end so the
        // end segment lands there: bottom 10 and floor end 20 allow at most 7, filling 10 to 17. A
        // floor ending at the sector end has no end segment and is filled to its end; otherwise
        // exactly the end segment length is allowed.
        if (floorGenerator.getNextEndPosX(nextBottomPosition) - nextBottomPosition
                > middleFloorEndSegmentLength) {
          maxBottomWidth = Math.max(0, Math.min(maxBottomWidth, floorGenerator.getNextEndPosX(
                  nextBottomPosition) - middleFloorEndSegmentLength - nextBottomPosition));
        } else if (floorGenerator.getNextEndPosX(nextBottomPosition) ==
                sectorGenerator.getSectorEndPosition()) {
          maxBottomWidth = Math.max(0, Math.min(maxBottomWidth,
                  floorGenerator.getNextEndPosX(nextBottomPosition) - nextBottomPosition
          ));
        } else {
          maxBottomWidth = middleFloorEndSegmentLength;
        }

        nextBottomPosition = generateBackground(false, nextBottomPosition, false,
                emptyBottomRequired, (int) maxBottomWidth);
      } else {
        // No upper floor above the bottom lane: the top lane is switched off once its own position
        // is not over a top floor, and without a floor generator it is marked finished.
        if (sectorGenerator.getFloorGenerator() != null && !sectorGenerator.getFloorGenerator().isTopFloor(nextTopPosition))
          nextTopPosition = -1;
        if (sectorGenerator.getFloorGenerator() == null) topSectorEndReached = true;

        // Full-height tiles stop exactly at the next floor start, so the start segment is chosen
        // there on a later pass.
        if (sectorGenerator.getFloorGenerator() != null &&
                sectorGenerator.getFloorGenerator().getNextStartPosX(nextBottomPosition) >
                        nextBottomPosition) {
          maxBottomWidth = Math.min(maxBottomWidth, sectorGenerator.getFloorGenerator()
                  .getNextStartPosX(nextBottomPosition) - nextBottomPosition);
        }
        nextBottomPosition = generateBackground(true, nextBottomPosition, false,
                emptyBottomRequired, (int) maxBottomWidth);
      }

      // The top lane gets the same end-segment width rules, but only while active and over a top
      // floor.
      if ((floorGenerator != null && nextTopPosition != -1) && floorGenerator.isTopFloor(nextTopPosition)) {

        if (floorGenerator.getNextEndPosX(nextTopPosition) - nextTopPosition > middleFloorEndSegmentLength) {
          maxTopWidth = Math.max(0, Math.min(maxTopWidth, floorGenerator.getNextEndPosX(nextTopPosition) - middleFloorEndSegmentLength - nextTopPosition));
        } else if (floorGenerator.getNextEndPosX(nextTopPosition) == sectorGenerator.getSectorEndPosition()) {
          maxTopWidth = Math.max(0, Math.min(maxTopWidth, floorGenerator.getNextEndPosX(nextTopPosition) - nextTopPosition));
        } else {
          maxTopWidth = middleFloorEndSegmentLength;
        }

        nextTopPosition = generateBackground(false, nextTopPosition, true, emptyTopRequired, (int) maxTopWidth);
      }

    }
  }

  /**
   * Unlimited variant: the budget is ignored and candidates come from the maxUnit entry.
   */
  private float generateBackground(boolean fullHeight, float x, boolean isUpperFloor, boolean empty) {
    return generateBackground(fullHeight, x, isUpperFloor, empty, false, 0);
  }

  /**
   * Limited variant: placement stops once maxWidth units are used.
   */
  private float generateBackground(boolean fullHeight, float x, boolean isUpperFloor, boolean empty, int maxWidth) {
    return generateBackground(fullHeight, x, isUpperFloor, empty, true, maxWidth);
  }

  /**
   * Places tiles on one lane from x rightwards until x reaches the view's right edge or the width
   * budget is spent, and returns the x where the next tile belongs. Candidates come from the width
   * map entry for the remaining budget, so each chosen tile is no wider than that budget.
   */
  private float generateBackground(boolean fullHeight, float x, boolean isUpperFloor, boolean empty, boolean limitWidth, int maxWidth) {

    if (!limitWidth || maxWidth > maxUnit) {
      maxWidth = maxUnit;
    }

    // Holds x from the previous pass; when a pass placed nothing x is unchanged and is moved one
    // unit on, so a lane without a matching pool still advances instead of looping forever.
    float lastX = Float.MIN_VALUE;
    while (x < layer.getCameraPosition().x + (game.getCamera().viewportWidth / 2f) &&
            !(limitWidth && maxWidth <= 0)) {
      if (lastX == x) {
        x++;
      }
      lastX = x;

      FloorGenerator floorGenerator = sectorGenerator.getFloorGenerator();
      List<AutomatedPool<Background>> poolToSelectBG = null;
      HashMap<Integer, List<Integer>> widthIndexMap = null;

      // Segment pools come first: a start tile exactly at the next floor start, an end tile
      // exactly middleFloorEndSegmentLength before the floor end unless that end is the sector
      // end. These exact float comparisons rely on earlier widths landing on those positions.
      if (isUpperFloor && floorGenerator != null && floorGenerator.getNextStartPosX(x) == x) {
        poolToSelectBG = startTopBackgroundPool;
        widthIndexMap = widthIndexMapForStartTopBackgroundPool;

      } else if (isUpperFloor && floorGenerator != null && floorGenerator.getNextEndPosX(x) - middleFloorEndSegmentLength == x && sectorGenerator.getSectorEndPosition() != floorGenerator.getNextEndPosX(x)) {
        poolToSelectBG = endTopBackgroundPool;
        widthIndexMap = widthIndexMapForEndTopBackgroundPool;

      } else if (!isUpperFloor && floorGenerator != null && floorGenerator.getNextStartPosX(x) == x) {
        poolToSelectBG = startBottomBackgroundPool;
        widthIndexMap = widthIndexMapForStartBottomBackgroundPool;

      } else if (!isUpperFloor && floorGenerator != null && floorGenerator.getNextEndPosX(x) - middleFloorEndSegmentLength == x && sectorGenerator.getSectorEndPosition() != floorGenerator.getNextEndPosX(x)) {
        poolToSelectBG = endBottomBackgroundPool;
        widthIndexMap = widthIndexMapForEndBottomBackgroundPool;

      } else if (empty) {

        if (fullHeight) {
          poolToSelectBG = emptyFullHeightBackgroundPool;
          widthIndexMap = widthIndexMapForEmptyFullHeightBackgroundPool;
        } else {
          poolToSelectBG = emptyHalfHeightBackgroundPool;
          widthIndexMap = widthIndexMapForEmptyHalfHeightBackgroundPool;
        }
      } else if (game.getRandom().nextInt(2) == 0) {
        if (fullHeight) {
          if (widthIndexMapForEmptyFullHeightBackgroundPool.get(maxWidth).size() > 0) {
            poolToSelectBG = emptyFullHeightBackgroundPool;
            widthIndexMap = widthIndexMapForEmptyFullHeightBackgroundPool;
          } else {
            poolToSelectBG = fullHeightBackgroundPool;
            widthIndexMap = widthIndexMapForFullHeightBackgroundPool;
          }
        } else {
          if (widthIndexMapForEmptyHalfHeightBackgroundPool.get(maxWidth).size() > 0) {
            poolToSelectBG = emptyHalfHeightBackgroundPool;
            widthIndexMap = widthIndexMapForEmptyHalfHeightBackgroundPool;
          } else {
            poolToSelectBG = halfHeightBackgroundPool;
            widthIndexMap = widthIndexMapForHalfHeightBackgroundPool;
          }
        }
      } else {
        if (fullHeight) {
          if (widthIndexMapForFullHeightBackgroundPool.get(maxWidth).size() > 0) {
            poolToSelectBG = fullHeightBackgroundPool;
            widthIndexMap = widthIndexMapForFullHeightBackgroundPool;
          } else {
            poolToSelectBG = emptyFullHeightBackgroundPool;
            widthIndexMap = widthIndexMapForEmptyFullHeightBackgroundPool;
          }
        } else {
          if (widthIndexMapForHalfHeightBackgroundPool.get(maxWidth).size() > 0) {
            poolToSelectBG = halfHeightBackgroundPool;
            widthIndexMap = widthIndexMapForHalfHeightBackgroundPool;
          } else {
            poolToSelectBG = emptyHalfHeightBackgroundPool;
            widthIndexMap = widthIndexMapForEmptyHalfHeightBackgroundPool;
          }
        }
      }

      // Nothing is placed when the chosen list has no pools or no candidate for this width; the
      // lastX check then moves x on.
      if (poolToSelectBG.size() > 0 && widthIndexMap.get(maxWidth).size() > 0) {

        int selectIndex = 0;
        // Takes the widest candidate, obtaining each one only to read its width; every later tie
        // replaces the current pick on a coin flip, so the last tied candidate wins half the time.
        if (forceMaxWidthBackground) {
          float maxBackgroundWidth = 0;
          for (int i = 0; i < widthIndexMap.get(maxWidth).size(); i++) {
            Background background = poolToSelectBG.get(widthIndexMap.get(maxWidth).get(i)).obtain();
            if (background.getWidth() > maxBackgroundWidth) {
              selectIndex = i;
              maxBackgroundWidth = background.getWidth();
            } else if (background.getWidth() == maxBackgroundWidth &&
                    game.getRandom().nextBoolean()) {
              selectIndex = i;
              maxBackgroundWidth = background.getWidth();
            }
            background.free();
          }
        } else {
          // Random candidate; when it repeats the previous pick's position in the same pool list,
          // it shifts to a neighbour, either side when inside and inward at the ends. A
          // single-candidate list keeps the repeat.
          selectIndex = game.getRandom().nextInt(widthIndexMap.get(maxWidth).size());
          if (poolToSelectBG == lastPoolToSelectBG && selectIndex == lastSelectIndex) {
            // Select the neighboring index
            if (selectIndex > 0 && selectIndex < widthIndexMap.get(maxWidth).size() - 1) {
              if (game.getRandom().nextBoolean()) {
                selectIndex++;
              } else selectIndex--;
            } else if (selectIndex == 0 && widthIndexMap.get(maxWidth).size() > 1) selectIndex++;
            else if (selectIndex == widthIndexMap.get(maxWidth).size() - 1 && selectIndex > 0)
              selectIndex--;
          }
        }

        // Remembered across both lanes and across calls for the repeat check above.
        lastPoolToSelectBG = poolToSelectBG;
        lastSelectIndex = selectIndex;

        int select = widthIndexMap.get(maxWidth).get(selectIndex);

        Background background = poolToSelectBG.get(select).obtain();
        background.init(x, isUpperFloor);

        layer.addBackground(background);

        if (limitWidth) {
          // The budget shrinks by the tile width and is then truncated: budget 7 and width 2.5
          // leave (int) 4.5 = 4, so a fractional width uses up a whole unit.
          maxWidth = (int) (maxWidth - background.getWidth());
        }
        x += background.getWidth();

      }

      // The lane is finished once it reaches or passes the sector end; tiles with fractional
      // widths, or a gap rounded up to one unit, can carry it past the exact end position.
      if (x >= sectorGenerator.getSectorEndPosition()) {
        if (isUpperFloor) topSectorEndReached = true;
        else bottomSectorEndReached = true;
      }
    }

    // The caller stores this as the lane's next position.
    return x;
  }

  // Reset all last positions to the passed Position
  public void startSector(int startPosition) {
    // Clearing the end flags lets the main loop fill both lanes again, and the top lane becomes
    // active at the sector start since it is no longer -1.
    bottomSectorEndReached = false;
    topSectorEndReached = false;
    nextTopPosition = startPosition;
    nextBottomPosition = startPosition;
  }

  /**
   * Clears only the end flags, so both lanes continue from where they stopped and fill up to the
   * current sector end position.
   */
  public void extendSector() {
    bottomSectorEndReached = false;
    topSectorEndReached = false;
  }

  public int getMiddleFloorStartSegmentLength() {
    return middleFloorStartSegmentLength;
  }

  protected float getNextTopPosition() {
    return nextTopPosition;
  }

  public float getNextBottomPosition() {
    return nextBottomPosition;
  }

  public void setNextBottomPosition(float nextBottomPosition) {
    this.nextBottomPosition = nextBottomPosition;
  }

  public void setNextTopPosition(float nextTopPosition) {
    this.nextTopPosition = nextTopPosition;
  }

  /**
   * Largest key in the width maps and the widest budget a single pick can use.
   */
  public int getMaxUnitsOfSingleBackground() {
    return maxUnit;
  }

}
