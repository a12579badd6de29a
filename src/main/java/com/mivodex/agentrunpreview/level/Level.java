/*
 * Runs one playable level from loading to unloading. load queues its assets through a LevelLoader
 * and the shared AssetManager and builds the game-over overlay. init must follow once those assets
 * are available: it builds the atlas, music, camera, play-layer objects, generator, missions and
 * menus. update and draw then run each frame; restart rebuilds the run from the start sector, and
 * unload releases assets and input processors. The layer list, player, enemies, pickup vehicle and
 * gesture processor are created once and re-added to the play layer on every restart.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.mivodex.agentrunpreview.PlayController;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.MusicWrapper;
import com.mivodex.agentrunpreview.gameobjects.BlastDrone;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.gameobjects.player.PlayerCollection;
import com.mivodex.agentrunpreview.gameobjects.vehicles.PickupVehicle;
import com.mivodex.agentrunpreview.gameobjects.vehicles.RopeLadder;
import com.mivodex.agentrunpreview.generators.LevelGenerator;
import com.mivodex.agentrunpreview.generators.descriptors.AssetsFolderOnlyDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.input.GestureProcessor;
import com.mivodex.agentrunpreview.overlay.OverlayLayer;
import com.mivodex.agentrunpreview.overlay.PauseOverlay;
import com.mivodex.agentrunpreview.overlay.PreviewGameOverOverlay;
import com.mivodex.agentrunpreview.util.CorrectTextureAtlas;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The Level currently played.
 * Its assets are loaded and unloaded through its LevelLoader.
 */
public class Level {
    /**
     * Log tag used when creating the machine part fails.
     */
    public static final String TAG = Level.class.getName();

    private int id;

    /**
     * Both the folder and the descriptor must be set, and the folder non-empty, before
     * initMachinePart creates anything.
     */
    private String machinePartAssetsFolder;
    private GameObjectDescriptor machinePartDescriptor;

    protected TextureAtlas textureAtlas;
    protected List<Layer> layers = new ArrayList<Layer>();
    protected Vector2 cameraPosition = new Vector2();

    // GUI stuff
    protected OverlayLayer overlay;
    protected GestureProcessor gestureProcessor;

    // level loading
    protected LevelLoader levelLoader;

    // level generation
    protected LevelGenerator levelGenerator;
    /**
     * Passed to the generator and to every layer's init whenever the level is built or restarted.
     */
    private int startSectorId = 0;
    private int endSectorId = 0;
    private int playLayerId;
    /**
     * Fixed at 3; no setter changes it.
     */
    private int numberOfArtifacts = 3;
    /**
     * Machine part is placed at x = levelLength + 5, so 305 with this default.
     */
    private int levelLength = 300;
    private MusicWrapper music;
    private float keyHue = 0.025f;
    private PlayerCollection playerCollection;
    /**
     * Delays adding the player to the play layer until update sees boost inactive; reset clears it
     * so a restart adds the player again.
     */
    private boolean playerAdded = false;
    /**
     * Horizontal distance kept between player and camera after the start phase; update sets it to
     * viewportWidth/2 - 2, which is 8 for the 20-unit viewport.
     */
    private float cameraOffset = 0;
    /**
     * Start-phase camera offset, beginning at -viewportWidth/1.2 (about -16.67) and easing up
     * toward cameraOffset.
     */
    private float cameraOffsetStartPhase = 0;
    private PickupVehicle pickupVehicle;
    /**
     * Flags make sure each overlay is registered as an input processor at most once and removed
     * only when it was registered.
     */
    protected boolean pauseOverlayInputProcessorAdded = false;
    protected PauseOverlay pauseOverlay;
    protected boolean previewGameOverOverlayInputProcessorAdded = false;
    protected PreviewGameOverOverlay previewGameOverOverlay;
    protected boolean showMenu = false;
    protected final float TIME_TILL_SHOW_MENU = 1.2f;
    /**
     * Countdown in seconds from game over or finish until the game-over menu appears.
     */
    protected float showMenuTimer = TIME_TILL_SHOW_MENU;
    protected boolean parachuteStart = false;
    /**
     * Three computer-controlled runners, created on the first initPlayLayer and kept across
     * restarts.
     */
    protected List<PlayerCollection> enemies = new ArrayList<PlayerCollection>();

    // play controller
    protected PlayController playController;

    // textures & skins
    protected Skin inGameMenuSkin;

    // game shared references
    protected StuntRun game;

    public Level(StuntRun game) {
        this.game = game;
        levelGenerator = new LevelGenerator(game, this);
        playController = new PlayController(this, game);
    }

    /**
     * Sets this level as the game's active level, then queues the level file's assets, play
     * controller assets, machine part, shader and sounds. The overlay built here is needed by
     * init, so load must run first.
     */
    public void load(String fileName) {
        game.setActiveLevel(this);

        // Load LevelLoader
        levelLoader = new LevelLoader(game);
        levelLoader.load(fileName, this);

        // Init PlayController
        playController.load();

        // Load MachinePart
        if(machinePartDescriptor != null)
            machinePartDescriptor.load(getLevelLoader());

        // Load Shaders
        game.getAssetManager().load("shaders/onTouchFlash", ShaderProgram.class);

        // Load Sounds
        levelLoader.loadAsset("player/footStep.wav", Sound.class);
        levelLoader.loadAsset("player/die.wav", Sound.class);

        // Load GameOverOverlay
        previewGameOverOverlay = new PreviewGameOverOverlay(game, this);
        previewGameOverOverlay.load(levelLoader);
    }

    /**
     * Stops the music and clears the game's level, camera, player and mission overlay. Overlay
     * input processors are removed only if their flags show they were added.
     */
    public void unload() {
        game.getMusicManager().stopMusic(music);
        game.setActiveLevel(null);
        game.setCamera(null);
        game.setPlayer(null);
        game.getGameState().getMissionsManager().setMissionOverlay(null);
        game.removeInputProcessor(gestureProcessor);
        if(previewGameOverOverlayInputProcessorAdded) {
            game.removeInputProcessor(previewGameOverOverlay);
            previewGameOverOverlayInputProcessorAdded = false;
        }
        if(pauseOverlayInputProcessorAdded) {
            game.removeInputProcessor(pauseOverlay);
            pauseOverlayInputProcessorAdded = false;
        }
        levelLoader.unload();
        game.getAssetManager().unload("shaders/onTouchFlash");
    }

    /**
     * The texture atlas must be taken from the asset manager before the skin below is built from
     * it. The overlay layer is appended before initLayers, so it is initialised along with the
     * other layers.
     */
    public void init() {
        // Texture atlas
        AssetManager assetManager = game.getAssetManager();

        this.textureAtlas = CorrectTextureAtlas.process(assetManager.get(levelLoader.getTextureAtlasName(), TextureAtlas.class));

        // music
        music = new MusicWrapper();
        music.setMusic(assetManager.get(levelLoader.getMusicName(), Music.class));

        // overlay
        overlay = new OverlayLayer(game, this);
        layers.add(overlay);

        // init camera
        OrthographicCamera camera = new OrthographicCamera();
        // The viewport is fixed at 20 by 11.25 units, a 16:9 ratio.
        camera.setToOrtho(false, 20, 20 * 9f/16f);
        // Camera starts at the origin; update moves it to follow the player from the first frame.
        camera.position.set(0, 0, 0);
        game.setCamera(camera);

        // init layers
        initPlayLayer();
        initLayers();

        // Init LevelGenerator
        levelGenerator.init(startSectorId);

        // Init Missions
        game.getGameState().getMissionsManager().activateMissions();
        game.getGameState().getMissionsManager().startLevel();

        inGameMenuSkin = new Skin();
        // Skin regions come from the level atlas, so the pause and game-over overlays draw with
        // the level's own textures.
        inGameMenuSkin.addRegions(this.getTextureAtlas());

        // Pause Overlay
        pauseOverlay = new PauseOverlay(this.inGameMenuSkin, game, this);

        // Preview GameOver Overlay
        previewGameOverOverlay.init(inGameMenuSkin);

        // Level Dash Start
        this.playController.setInStartPhase(true);
        // Every run starts in the start phase, where update eases the camera in from behind the
        // player.
        this.playController.setInEndPhase(false);

        // Music
        game.getMusicManager().playLoopMusic(music);
    }

    /**
     * Resets layers and characters, restores the menu countdown, then regenerates the level from
     * the start sector and restarts missions. Asset loading and init are not repeated.
     */
    public void restart() {
        reset();
        this.showMenuTimer = TIME_TILL_SHOW_MENU;
        this.showMenu = false;

        // regenerate level
        levelGenerator.init(startSectorId);
        game.getGameState().getMissionsManager().startLevel();
    }

    private void reset() {
        // Camera offset
        cameraOffsetStartPhase = -game.getCamera().viewportWidth/1.2f;
        playerAdded = false;

        // Reset Layers
        for(int i=0; i<layers.size(); i++)
            layers.get(i).reset();

        // re-init Layers
        initPlayLayer();
        resetCharacters();

        // Reset Gesture Processor
        gestureProcessor.reset();
    }

    private void resetCharacters() {
        playerCollection.reset();
        for(int i=0; i<enemies.size(); i++)
            enemies.get(i).reset();
    }

    private void initLayers() {
        for(int i=0; i<layers.size(); i++)
            layers.get(i).init(startSectorId);
    }

    private void countDescriptors() {
        int descriptorNum = 0;
        for(int i=0; i<this.layers.size(); i++)
            descriptorNum += layers.get(i).countDescriptors();
    }

    /**
     * Puts the player, rope ladder, enemies, optional blast drone, gesture processor and machine
     * part on the play layer. Objects created on an earlier call are reused, and all start at (0,
     * -4).
     */
    private void initPlayLayer() {
        Layer layer = findLayerById(playLayerId);

        if(playerCollection == null)
            playerCollection = new PlayerCollection(game, layer, null, true);

        playerCollection.setPosition(0, -4);

        // Register player
        game.setPlayer(((Player)playerCollection.getCharacter()));

        // Pickupvehicle
        if(pickupVehicle == null)
            pickupVehicle = new RopeLadder(game, layer, null);
        pickupVehicle.setPosition(0, -4);
        layer.addGameObject(pickupVehicle);


        // Enemies
        if(enemies.isEmpty())
            for(int i = 0; i<3; i++) {
                PlayerCollection enemy = new PlayerCollection(game, layer, null, false);
                enemy.getCharacter().setSingleRenderLevel(-(i-1));
                enemy.getCharacter().setYOffset((i-1) * 0.2f);
                enemies.add(enemy);
            }

        for(int i=0; i<enemies.size(); i++) {
            enemies.get(i).setPosition(0, -4);
            layer.addGameObject(enemies.get(i));
        }

        // Blast Drone
        if(playController.getUseableBlasts() > 0) {
            BlastDrone drone = new BlastDrone(game, layer, null);
            layer.addGameObject(drone);
        }

        // GestureProcessor
        if(gestureProcessor == null) {
            gestureProcessor = new GestureProcessor(game, layer);
            gestureProcessor.init(0f, false);
            game.addInputProcessor(gestureProcessor);
        }
        layer.addGameObject(gestureProcessor);

        initMachinePart();
    }

    /**
     * Builds the machine part by reflection from the descriptor's class and places it just past
     * the level end. It receives a new AssetsFolderOnlyDescriptor built from the folder, not the
     * stored descriptor. Any exception from construction is logged and the level continues without
     * it.
     */
    private void initMachinePart() {
        if(machinePartAssetsFolder != null && !machinePartAssetsFolder.isEmpty() && machinePartDescriptor != null) {
            Class machinePart = machinePartDescriptor.getObjectClass();
            Constructor[] ctors = machinePart.getDeclaredConstructors();
            Constructor ctor = null;

            // Find the (StuntRun, Layer, GameObjectDescriptor) constructor
            for (int i = 0; i < ctors.length; i++) {
                ctor = ctors[i];
                if (ctor.getGenericParameterTypes().length == 3){
                    if(ctor.getGenericParameterTypes()[0].equals(StuntRun.class) &&
                            ctor.getGenericParameterTypes()[1].equals(Layer.class) &&
                            ctor.getGenericParameterTypes()[2].equals(GameObjectDescriptor.class)) {
                        break;
                    }
                }
            }

            try {
                // Create object
                ctor.setAccessible(true);
                GameObject c = (GameObject)ctor.newInstance(game, getPlayLayer(), new AssetsFolderOnlyDescriptor(game, getPlayLayer(), machinePartAssetsFolder));
                c.setPosition(this.getLevelLength() + 5, 0);
                getPlayLayer().addGameObject(c);
            }
            catch(Exception e) {
                Gdx.app.log(TAG, "Error loading MachinePart: "+e.getMessage());
            }
        }
    }

    public Vector2 getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Each frame: when not paused, it adds the player once boost is off, advances the controller
     * and generator, moves the camera and updates layers. When paused, it only runs the pause
     * overlay. Game-over handling runs in both cases.
     */
    public void update() {
        if(!playController.isPaused()) {
            // Remove Pause-Overlay
            if(pauseOverlayInputProcessorAdded) {
                game.removeInputProcessor(pauseOverlay);
                pauseOverlayInputProcessorAdded = false;
            }

            if(!playerAdded && !playController.isBoostActivated()) {
                playerAdded = true;
                Layer layer = findLayerById(playLayerId);

                layer.addGameObject(playerCollection);

                cameraOffset = game.getCamera().viewportWidth / 2 - 2;
                cameraOffsetStartPhase = -game.getCamera().viewportWidth/1.2f;
            }

            playController.update();
            levelGenerator.update();

            if(playController.isInStartPhase()) {
                // Camera is placed with the current offset before the offset advances this frame.
                cameraPosition.set(playController.getPlayerPosition() + cameraOffsetStartPhase , 0);

                if(!playController.isInitialFrame())
                    cameraOffsetStartPhase += Math.min(8f*Gdx.graphics.getRawDeltaTime(), (cameraOffset - cameraOffsetStartPhase)*3f* Gdx.graphics.getRawDeltaTime());

                if(parachuteStart)
                    game.getPlayerCollection().getParachute().startUse();

                // Start phase ends once the offset passes cameraOffset or gets within 0.01 of it,
                // snapping the camera to the normal offset.
                if(cameraOffsetStartPhase > cameraOffset || (cameraOffset  - cameraOffsetStartPhase) < 0.01f) {
                    cameraPosition.set(playController.getPlayerPosition() + cameraOffset , 0);
                    playController.setInStartPhase(false);

                    if(parachuteStart)
                        game.getPlayerCollection().getParachute().stopUse();
                }

            } else
                cameraPosition.set(playController.getPlayerPosition() + cameraOffset , 0);

            for(int i=0; i<layers.size(); i++)
                layers.get(i).update();
        }
        else {
            // Add Pause-Overlay
            if(!pauseOverlayInputProcessorAdded) {
                game.addInputProcessor(pauseOverlay);
                pauseOverlayInputProcessorAdded = true;
            }

            pauseOverlay.act();
        }

        // Game Over or picked up?
        if(playController.isGameOver() || playController.isFinished()) {

            // Delay show menu
            if(!showMenu) {
                // Raw delta time drives this countdown, so the 1.2 s delay is about 72 frames at
                // 60 fps.
                showMenuTimer -= Gdx.graphics.getRawDeltaTime();
                if(showMenuTimer < 0)
                    showMenu = true;
            }

            // Add Preview-Overlay
            if(!previewGameOverOverlayInputProcessorAdded && showMenu) {
                game.addInputProcessor(previewGameOverOverlay);
                previewGameOverOverlayInputProcessorAdded = true;

                // Score is the player's position truncated to an int; it is set once, when the
                // overlay is first registered.
                previewGameOverOverlay.setScore((int)playController.getPlayerPosition());
            }

            previewGameOverOverlay.act();
        }
        else {
            // Remove Preview-Overlay
            if(previewGameOverOverlayInputProcessorAdded) {
                game.removeInputProcessor(previewGameOverOverlay);
                previewGameOverOverlayInputProcessorAdded = false;
            }
        }
    }

    /**
     * Layers draw in list order; the pause menu and the game-over menu draw after all layers.
     */
    public void draw() {
        for(int i=0; i<layers.size(); i++)
            layers.get(i).draw();

        if(playController.isPaused())
            pauseOverlay.draw();

        if(showMenu)
            previewGameOverOverlay.draw();
    }

    /*** PUBLIC ****/
    public PlayController getPlayController() {
        return playController;
    }

    public GestureProcessor getGestureProcessor() {
        return gestureProcessor;
    }

    public TextureAtlas getTextureAtlas() {
        return textureAtlas;
    }

    public LevelLoader getLevelLoader() {
        return levelLoader;
    }

    public void setPlayLayerId(int playLayerId) {
        this.playLayerId = playLayerId;
    }

    public void setStartSectorId(int startSectorId) {
        this.startSectorId = startSectorId;
    }

    public int getEndSectorId() {
        return endSectorId;
    }

    public void setEndSectorId(int endSectorId) {
        this.endSectorId = endSectorId;
    }

    /**
     * Linear search; returns null when no layer has the id.
     */
    public Layer findLayerById(int id) {
        for(int i=0; i<layers.size(); i++)
            if(layers.get(i).getId() == id)
                return layers.get(i);

        return null;
    }

    /**
     * Appends a new layer with the given id when none exists, so repeated calls with one id share
     * one layer.
     */
    public Layer findLayerByIdOrCreate(int id) {
        Layer layer = findLayerById(id);
        if(layer == null) {
            layer = new Layer(game, this, id);
            layers.add(layer);
        }

        return layer;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addSector(Sector sector) {
        levelGenerator.addSector(sector);
    }

    /**
     * Looked up each call, so it returns null until a layer with playLayerId exists.
     */
    public Layer getPlayLayer() {
        return findLayerById(playLayerId);
    }

    /**
     * Forwards the sector to every layer, including the overlay layer once init has added it.
     */
    public void startNewSector(int sectorId, int startPosition, int length) {
        for(int i=0; i<layers.size(); i++)
            layers.get(i).startNewSector(sectorId, startPosition, length);
    }

    public void extendActiveSector(int endPosition) {
        for(int i=0; i<layers.size(); i++)
            layers.get(i).extendActiveSector(endPosition);
    }

    public int getNumberOfArtifacts() {
        return this.numberOfArtifacts;
    }

    public int getLevelLength() {
        return this.levelLength;
    }

    public void setLevelLength(int length) {
        this.levelLength = length;
    }

    public void setKeyHue(float keyHue) {
        this.keyHue = keyHue;
    }

    public float getKeyHue() {
        return this.keyHue;
    }


    public LevelGenerator getLevelGenerator() {
        return levelGenerator;
    }

    public PickupVehicle getPickupVehicle() {
        return pickupVehicle;
    }

    public void setMachinePartAssetsFolder(String machinePartAssetsFolder) {
        this.machinePartAssetsFolder = machinePartAssetsFolder;
    }

    public void setMachinePartDescriptor(GameObjectDescriptor machinePartDescriptor) {
        this.machinePartDescriptor = machinePartDescriptor;
    }


    public List<PlayerCollection> getEnemies() {
        return this.enemies;
    }

    public void setParachuteStart(boolean parachuteStart) {
        this.parachuteStart = parachuteStart;
    }
}
