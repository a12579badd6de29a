/*
 * Runs one scrolling layer of a level: it owns this layer's camera offset, its live floors,
 * backgrounds, ceilings and other game objects, and the per-sector generators that produce them.
 * Objects come in through the add methods and are queued; each update moves the queues into the
 * live lists, updates every object and removes those that report free. The layer camera is the
 * level camera scaled by the layer speed, so sector boundaries are stored in the same scaled
 * units, and queued sectors are activated one at a time as the right edge of the view reaches
 * them. Drawing happens inside one sprite batch: floors and backgrounds in two passes, then game
 * objects by ascending draw level, then ceilings. The load methods route asset settings to the
 * generator of the named sector, creating it on first use.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.PhysicsWorld;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Background;
import com.mivodex.agentrunpreview.gameobjects.Ceiling;
import com.mivodex.agentrunpreview.gameobjects.Floor;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.generators.FloorGenerator;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Layer {

    public static final String TAG = Layer.class.getName();

    protected StuntRun game;
    protected Level level;
    protected int id;

    /**
     * Per-axis factor applied to the level camera in update, and (x only) to sector positions in
     * startNewSector and extendActiveSector; with x = 0.5 a level camera at x = 100 puts this
     * layer's camera at x = 50.
     */
    protected Vector2 speed = new Vector2(1, 1);
    protected Player player;
    protected PhysicsWorld physicsWorld;

    protected Vector2 cameraPosition = new Vector2();

    /**
     * Live objects plus a queue; add methods only touch the queue, and update merges it, so the
     * live lists do not grow while update or draw walks them.
     */
    protected List<GameObject> gameObjects = new ArrayList<GameObject>(100);
    protected List<GameObject> gameObjectsToAdd = new ArrayList<GameObject>(100);

    protected List<Floor> floors = new ArrayList<Floor>(100);
    protected List<Floor> floorsToAdd = new ArrayList<Floor>(100);

    protected List<Background> backgrounds = new ArrayList<Background>(100);
    protected List<Background> backgroundsToAdd = new ArrayList<Background>(100);

    protected List<Ceiling> ceilings = new ArrayList<Ceiling>(100);
    protected List<Ceiling> ceilingsToAdd = new ArrayList<Ceiling>(100);

    protected boolean physical = false;

    /**
     * floorLevels is a scratch buffer reused by getReasonableFloorLevel; its length is fixed at
     * construction from the starting value of maxFloorLevels.
     */
    protected int maxFloorLevels = 5;
    protected float[] floorLevels = new float[maxFloorLevels];

    /**
     * Fallbacks used when no floor qualifies, and the ceiling heights chosen by getCeiling.
     */
    protected float defaultFloorLevel = -4;
    protected float defaultCeilingLevel = 4;
    protected float defaultMidCeilingLevel = -1;

    protected SectorGenerator activeSectorGenerator;
    protected List<SectorGenerator> sectorGenerators = new ArrayList<SectorGenerator>();

    /**
     * Parallel lists, one entry per startNewSector call, in call order; activatedSectorCount is
     * the index of the next entry to activate, so a sector can only start after every earlier
     * entry has.
     */
    protected List<Integer> sectorStartPositions = new ArrayList<Integer>();
    protected List<Integer> sectorEndPositions = new ArrayList<Integer>();
    protected List<Integer> sectorStartIds = new ArrayList<Integer>();
    protected int activatedSectorCount = 0;

    /**
     * drawLevels holds the keys of drawLevelObjects kept in ascending order; an object sits in one
     * bucket for each draw level it reports.
     */
    protected HashMap<Integer, ArrayList<GameObject>> drawLevelObjects = new HashMap<Integer, ArrayList<GameObject>>();
    protected ArrayList<Integer> drawLevels = new ArrayList<Integer>();

    public Layer(StuntRun inGame, Level inLevel, int inId) {
        super();
        game = inGame;
        level = inLevel;
        id = inId;
    }

    public void init(int startSectorId) {

        for (int i = 0; i < sectorGenerators.size(); i++) {
            sectorGenerators.get(i).init();
        }

    }

    public int countDescriptors() {
        int descriptorNum = 0;
        for (int i = 0; i < sectorGenerators.size(); i++) {
            sectorGenerators.get(i).init();
        }
        return descriptorNum;
    }

    /**
     * Clears the sector schedule, the active sector and all object lists, then resets each
     * generator; the sectorGenerators list itself is kept, so the same generators are reused after
     * a reset.
     */
    public void reset() {

        sectorStartIds.clear();
        sectorStartPositions.clear();
        sectorEndPositions.clear();
        activeSectorGenerator = null;
        activatedSectorCount = 0;

        drawLevels.clear();
        drawLevelObjects.clear();

        gameObjects.clear();
        gameObjectsToAdd.clear();
        floors.clear();
        floorsToAdd.clear();
        backgrounds.clear();
        backgroundsToAdd.clear();
        ceilings.clear();
        ceilingsToAdd.clear();

        for (int i = 0; i < sectorGenerators.size(); i++) {
            sectorGenerators.get(i).reset();
        }

    }

    public int getId() {
        return id;
    }

    public void setSpeed(float inSpeedX, float inSpeedY) {
        speed.set(inSpeedX, inSpeedY);
    }

    public Vector2 getSpeed() {
        return speed;
    }

    public void setSpeed(Vector2 inSpeed) {
        speed.set(inSpeed);
    }

    /**
     * Each call with true builds a new PhysicsWorld; until the first such call physicsWorld stays
     * null and getPhysicsWorld returns null.
     */
    public void setPhysical(boolean inPhysical) {
        physical = inPhysical;
        if (physical) {
            physicsWorld = new PhysicsWorld();
        }
    }

    public void update() {
        if (physical) {
            physicsWorld.update();
        }

        // Scales the level camera per axis and pushes it to the game's single camera; draw sets it
        // again, because the same camera is shared with whatever else positions it between update
        // and draw.
        cameraPosition.set(level.getCameraPosition());
        cameraPosition.scl(speed);
        game.setCameraPosition(cameraPosition);
        game.getCamera().update();

        // The current sector runs first; if a new sector starts below, the newly active generator
        // is updated too in the same frame, so it does not wait a frame to begin.
        if (activeSectorGenerator != null) {
            activeSectorGenerator.update();
        }

        // At most one sector activates per update. The test uses the view's right edge: camera x
        // 40 with viewport width 20 gives 40 + 10 = 50, so a sector starting at 50 activates now.
        if(activatedSectorCount < sectorStartPositions.size()) {
            int startPosition = sectorStartPositions.get(activatedSectorCount);
            int endPosition = sectorEndPositions.get(activatedSectorCount);
            if(getCameraPosition().x + game.getCamera().viewportWidth / 2 >= startPosition) {
                setActiveSector(sectorStartIds.get(activatedSectorCount), startPosition, endPosition);
                if (activeSectorGenerator != null) {
                    activeSectorGenerator.update();
                }
            }
        }

        int i;

        // Queued objects join the live lists here, before the updates below, so something added
        // last frame is updated this frame.
        for (i = 0; i < backgroundsToAdd.size(); i++) {
            backgrounds.add(backgroundsToAdd.get(i));
        }
        backgroundsToAdd.clear();

        for (i = 0; i < floorsToAdd.size(); i++) {
            floors.add(floorsToAdd.get(i));
        }
        floorsToAdd.clear();

        for (i = 0; i < ceilingsToAdd.size(); i++) {
            ceilings.add(ceilingsToAdd.get(i));
        }
        ceilingsToAdd.clear();

        addGameObjects();

        // After a removal i is stepped back so the element that slid into slot i is not skipped.
        for (i = 0; i < backgrounds.size(); i++) {
            Background background = backgrounds.get(i);

            background.update();

            if (background.isFree()) {
                backgrounds.remove(i);
                i--;
            }
        }

        for (i = 0; i < floors.size(); i++) {
            Floor floor = floors.get(i);

            floor.update();

            if (floor.isFree()) {
                floors.remove(i);
                i--;
            }
        }

        for (i = 0; i < ceilings.size(); i++) {
            Ceiling ceiling = ceilings.get(i);

            ceiling.update();

            if (ceiling.isFree()) {
                ceilings.remove(i);
                i--;
            }
        }

        // Disabled objects skip update but can still be freed and removed.
        for (i = 0; i < gameObjects.size(); i++) {
            GameObject gameObject = gameObjects.get(i);
            if (gameObject.isEnabled()) {
                gameObject.update();
            }

            if (gameObject.isFree()) {
                gameObjects.remove(i);
                i--;
            }
        }

        // Drops freed objects from the draw buckets; the index is not stepped back after a
        // removal, so the element sliding into the removed slot is checked on the next update.
        for (int level = 0; level < drawLevels.size(); level++) {
            for (i = 0; i < drawLevelObjects.get(drawLevels.get(level)).size(); i++) {
                if (drawLevelObjects.get(drawLevels.get(level)).get(i).isFree()) {
                    drawLevelObjects.get(drawLevels.get(level)).remove(i);
                }
            }
        }
    }

    /**
     * Moves queued objects to the live list and files each under every draw level it reports. A
     * new level key triggers a sort, so draw walks levels in ascending order; an object that lists
     * the same level twice is added to that bucket twice.
     */
    public void addGameObjects() {
        for (int i = 0; i < gameObjectsToAdd.size(); i++) {

            GameObject gameObject = gameObjectsToAdd.get(i);
            gameObjects.add(gameObject);

            for (int j = 0; j < gameObject.getDrawLevels().size(); j++) {
                if (!drawLevels.contains(gameObject.getDrawLevels().get(j))) {
                    drawLevels.add(gameObject.getDrawLevels().get(j));
                    Collections.sort(drawLevels);
                }

                if (!drawLevelObjects.containsKey(gameObject.getDrawLevels().get(j))) {
                    drawLevelObjects.put(gameObject.getDrawLevels().get(j), new ArrayList<GameObject>());
                }

                drawLevelObjects.get(gameObject.getDrawLevels().get(j)).add(gameObject);
            }

        }
        gameObjectsToAdd.clear();

    }

    public void addGameObject(GameObject object) {
        gameObjectsToAdd.add(object);
    }

    public void addFloor(Floor floor) {
        floorsToAdd.add(floor);
    }

    public void addBackground(Background background) {
        backgroundsToAdd.add(background);
    }

    public void addCeiling(Ceiling ceiling) {
        ceilingsToAdd.add(ceiling);
    }

    /**
     * Later draws in the batch cover earlier ones: floors and backgrounds pass 0, then pass 1,
     * then game objects by ascending draw level, then ceilings. The physics world is drawn after
     * the batch ends.
     */
    public void draw() {
        game.setCameraPosition(cameraPosition);
        game.getCamera().update();

        game.getSpriteBatch().setProjectionMatrix(
                game.getCamera().combined);
        game.getSpriteBatch().begin();

        int i = 0;

        for (i = 0; i < floors.size(); i++) {
            floors.get(i).draw(0);
        }
        for (i = 0; i < backgrounds.size(); i++) {
            backgrounds.get(i).draw(0);
        }

        for (i = 0; i < floors.size(); i++) {
            floors.get(i).draw(1);
        }
        for (i = 0; i < backgrounds.size(); i++) {
            backgrounds.get(i).draw(1);
        }

        for (int level = 0; level < drawLevels.size(); level++) {
            for (i = 0; i < drawLevelObjects.get(drawLevels.get(level)).size(); i++) {
                if (drawLevelObjects.get(drawLevels.get(level)).get(i).isEnabled()) {
                    drawLevelObjects.get(drawLevels.get(level)).get(i).draw(drawLevels.get(level));
                }
            }
        }

        for (i = 0; i < ceilings.size(); i++) {
            ceilings.get(i).draw(0);
        }

        game.getSpriteBatch().end();

        if (physical) {
            physicsWorld.draw(game.getCamera());
        }
    }

    public Vector2 getCameraPosition() {
        return cameraPosition;
    }

    public List<GameObject> getGameObjects() {
        return gameObjects;
    }

    public Level getLevel() {
        return level;
    }

    public PhysicsWorld getPhysicsWorld() {
        return physicsWorld;
    }

    /**
     * Collects up to maxFloorLevels candidate heights at inX, game objects first and then floors,
     * so objects win when more than five match. It returns the highest candidate at most
     * inMaxLevelDiff above the feet. Example: candidates -4, 0, 3 with feet -1 and diff 1.5 give
     * differences -3, 1 and 4, so 0 is returned. With no candidate, or none within reach,
     * defaultFloorLevel is returned.
     */
    public float getReasonableFloorLevel(float inX, float inFeetY, float inMaxLevelDiff) {
        float bestFloorLevel = defaultFloorLevel;
        int floorLevelCount = 0;

        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject gameObject = gameObjects.get(i);
            if (floorLevelCount >= maxFloorLevels) {
                break;
            }

            if (gameObject.isFloor(inX)) {
                floorLevels[floorLevelCount] = gameObject.getFloorLevel(inX);
                floorLevelCount++;
            }
        }

        for (int i = 0; i < floors.size(); i++) {
            Floor floor = floors.get(i);
            if (floorLevelCount >= maxFloorLevels) {
                break;
            }

            if (floor.isFloor(inX)) {
                floorLevels[floorLevelCount] = floor.getFloorLevel(inX);
                floorLevelCount++;

            }
        }

        if (floorLevelCount > 0) {
            boolean firstLevelFound = false;
            // This starting value is replaced by the first qualifying candidate, because
            // firstLevelFound is still false then.
            bestFloorLevel = floorLevels[0];

            for (int i = 0; i < floorLevelCount; i++) {

                if (floorLevels[i] - inFeetY <= inMaxLevelDiff) {
                    if (bestFloorLevel < floorLevels[i] || !firstLevelFound) {
                        firstLevelFound = true;
                        bestFloorLevel = floorLevels[i];
                    }
                }

            }
            if (!firstLevelFound) {
                return defaultFloorLevel;
            }
        }

        return bestFloorLevel;
    }

    /**
     * Needs an active sector, since activeSectorGenerator is dereferenced directly. Over a top
     * floor, feet at or below defaultCeilingLevel get the mid ceiling (-1); everywhere else the
     * ceiling is defaultCeilingLevel (4).
     */
    public float getCeiling(float inX, float inFeetY) {
        FloorGenerator floorGenerator = activeSectorGenerator.getFloorGenerator();

        if(floorGenerator != null) {
            if (floorGenerator.isTopFloor(inX)) {
                if(inFeetY <= defaultCeilingLevel) {
                    return defaultMidCeilingLevel;
                }
                else {
                    return defaultCeilingLevel;
                }
            }
            else {
                return defaultCeilingLevel;
            }
        }

        return defaultCeilingLevel;
    }

    /**
     * Stores the sector in layer units, truncated by the int cast: position 100, length 50 and
     * speed.x 0.5 give start 50 and end 75.
     */
    public void startNewSector(int id, int position, int length) {
        sectorStartIds.add(id);
        sectorStartPositions.add((int)(position * speed.x));
        sectorEndPositions.add((int)((position + length) * speed.x));
    }

    /**
     * Scales the new end like startNewSector; does nothing while no sector is active.
     */
    public void extendActiveSector(int newEndPosition) {
        if(activeSectorGenerator != null) {
            activeSectorGenerator.setSectorEndPosition((int) (newEndPosition * speed.x));
        }
    }

    /**
     * The count advances even when no generator has this id, so the schedule moves on and the
     * current generator stays active. The new generator receives the previously active one, null
     * for the first sector.
     */
    private void setActiveSector(int id, int sectorStartPosition, int sectorEndPosition) {
        SectorGenerator sectorGenerator = findSectorGeneratorById(id);

        if(sectorGenerator != null) {
            sectorGenerator.startSector(activeSectorGenerator, sectorStartPosition, sectorEndPosition);
            activeSectorGenerator = sectorGenerator;
        }

        activatedSectorCount++;
    }

    /**
     * Returns 0 while no sector is active.
     */
    public int getActiveSectorId() {
        return activeSectorGenerator != null ? activeSectorGenerator.getSectorId() : 0;
    }

    public SectorGenerator getActiveSectorGenerator() {
        return activeSectorGenerator;
    }

    /**
     * Returns the first generator with this id in registration order, or null.
     */
    private SectorGenerator findSectorGeneratorById(int id) {
        for(int i=0; i<sectorGenerators.size(); i++) {
            if(sectorGenerators.get(i).getSectorId() == id) {
                return sectorGenerators.get(i);
            }
        }

        return null;
    }

    /**
     * Creates and registers a generator for an unknown id, so the load methods below always get
     * one.
     */
    private SectorGenerator findSectorGeneratorByIdOrCreate(int sectorId) {
        SectorGenerator sectorGenerator = findSectorGeneratorById(sectorId);
        if(sectorGenerator == null) {
            sectorGenerator = new SectorGenerator(game, this);
            sectorGenerator.setSectorId(sectorId);
            sectorGenerators.add(sectorGenerator);
        }

        return sectorGenerator;
    }

    /**
     * Builds the descriptor by reflection with the sector's assets folder and hands it to that
     * sector's object generator; if construction fails, nothing is registered and null is
     * returned.
     */
    public GameObjectDescriptor loadGameObjectDescriptor(Class<? extends GameObjectDescriptor> gameObjectDescriptorClass, int sectorId, LevelLoader levelLoader) {
        SectorGenerator sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        GameObjectDescriptor gameObjectDescriptor = null;
        if(sectorGenerator != null) {
             gameObjectDescriptor = generateGameObjectDescriptor(gameObjectDescriptorClass, sectorGenerator.getAssetsFolder());

            if(gameObjectDescriptor != null) {
                sectorGenerator.getGameObjectGenerator().loadGameObjectDescriptor(gameObjectDescriptor, levelLoader);
            }
        }

        return gameObjectDescriptor;
    }

    /**
     * The floor generator is created on the first floor loaded for a sector.
     */
    public void loadFloor(String animationsFolder, boolean isEmpty, boolean isBottom, boolean isTop, float animationDuration, boolean fallThrough, boolean startSegment, boolean endSegment, int sectorId) {
        SectorGenerator sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);
        if(sectorGenerator != null) {

            if(sectorGenerator.getFloorGenerator() == null) {
                sectorGenerator.createFloorGenerator();
            }

            sectorGenerator.getFloorGenerator().loadFloor(animationsFolder, isEmpty, isBottom, isTop, animationDuration, fallThrough, startSegment, endSegment);
        }
    }

    public void setForceMaxWidthBackground(boolean force, int sectorId) {
        SectorGenerator sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);
        if(sectorGenerator != null) {
            sectorGenerator.getBackgroundGenerator().setForceMaxWidthBackground(force);
        }
    }

    public void loadBackground(String animationsFolder, boolean isEmpty, boolean isFullHeight, boolean playSound, boolean hasAnimationLayer, float animationDuration, boolean startTopSegment, boolean endTopSegment, boolean startBottomSegment, boolean endBottomSegment, boolean horizontalCenter, int sectorId, LevelLoader levelLoader) {
        SectorGenerator sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);
        if(sectorGenerator != null) {
            sectorGenerator.getBackgroundGenerator().loadBackground(animationsFolder, isEmpty, isFullHeight, playSound, hasAnimationLayer, animationDuration, startTopSegment, endTopSegment, startBottomSegment, endBottomSegment, horizontalCenter, levelLoader);
        }
    }

    /**
     * The ceiling generator is created on the first ceiling loaded for a sector.
     */
    public void loadCeiling(String animationsFolder, boolean playSound, float animationDuration, int sectorId, LevelLoader levelLoader) {
        SectorGenerator sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);
        if(sectorGenerator != null) {

            if(sectorGenerator.getCeilingGenerator() == null) {
                sectorGenerator.createCeilingGenerator();
            }

            sectorGenerator.getCeilingGenerator().loadCeiling(animationsFolder, playSound, animationDuration, levelLoader);
        }
    }

    /**
     * Either transition class may be null; the matching descriptor is then passed on as null.
     */
    public void loadSectorTransition(int previousSectorId,
                                     Class<? extends GameObjectDescriptor> topTransitionDescriptorClass, Class<? extends GameObjectDescriptor> bottomTransitionDescriptorClass, float topTransitionOffset, float bottomTransitionOffset,
                                     String backgroundAnimationsFolder, String topMidBackgroundAnimationsFolder, String transitionTopFloorAnimationsFolder, String transitionBottomFloorAnimationsFolder, String ceilingAssetsFolder,
                                     int sectorId, LevelLoader levelLoader) {

        SectorGenerator sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        GameObjectDescriptor topTransitionDescriptor = null;
        if(topTransitionDescriptorClass != null) {
            topTransitionDescriptor = generateGameObjectDescriptor(topTransitionDescriptorClass, sectorGenerator.getAssetsFolder());
        }

        GameObjectDescriptor bottomTransitionDescriptor = null;
        if(bottomTransitionDescriptorClass != null) {
            bottomTransitionDescriptor = generateGameObjectDescriptor(bottomTransitionDescriptorClass, sectorGenerator.getAssetsFolder());
        }

        sectorGenerator.loadSectorTransition(previousSectorId,
                topTransitionDescriptor, bottomTransitionDescriptor, topTransitionOffset, bottomTransitionOffset,
                backgroundAnimationsFolder, topMidBackgroundAnimationsFolder, transitionTopFloorAnimationsFolder, transitionBottomFloorAnimationsFolder, ceilingAssetsFolder,
                levelLoader);
    }

    /**
     * Looks for a declared constructor taking (StuntRun, Layer, String). If none matches, the loop
     * leaves ctor on the last declared constructor and that one is tried with the same three
     * arguments. Any exception from setAccessible or newInstance, including a null ctor when the
     * class declares none, is caught and null is returned. setAccessible lets non-public
     * constructors be used.
     */
    public GameObjectDescriptor generateGameObjectDescriptor(Class<? extends GameObjectDescriptor> gameObjectDescriptorClass, String assetsFolder) {
        Constructor[] ctors = gameObjectDescriptorClass.getDeclaredConstructors();
        Constructor ctor = null;
        for (int i = 0; i < ctors.length; i++) {
            ctor = ctors[i];
            Type[] parameters = ctor.getGenericParameterTypes();
            if (parameters.length == 3 && parameters[0].equals(StuntRun.class) && parameters[1].equals(Layer.class) && parameters[2].equals(String.class)) {
                break;
            }
        }

        GameObjectDescriptor gameObjectDescriptor = null;

        try {
            ctor.setAccessible(true);
            gameObjectDescriptor = (GameObjectDescriptor) ctor.newInstance(game, this, assetsFolder);
        } catch (Exception e) {

        }

        return gameObjectDescriptor;
    }
}
