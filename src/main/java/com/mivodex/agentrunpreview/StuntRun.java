/*
 * Top-level libGDX game: create sets up configuration, game state, rendering objects, the screen
 * manager and audio, then shows the preview menu. Each frame renders the current Game screen, then
 * the screen manager, then updates sound and music; pause, resume and resize are passed on to the
 * audio managers and the screen manager. An InputMultiplexer holds this object first, so the back
 * key is handled before any processor added later through addInputProcessor. Platform services
 * such as Play, Facebook, analytics, URL and file helpers come from outside through setters and
 * are null until set.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.audio.MusicManager;
import com.mivodex.agentrunpreview.audio.SoundManager;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.gameobjects.player.PlayerCollection;
import com.mivodex.agentrunpreview.level.Level;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;
import com.mivodex.agentrunpreview.screens.ScreenManager;
import com.mivodex.agentrunpreview.util.FileUtils;
import com.mivodex.agentrunpreview.util.GoogleAnalyticsService;
import com.mivodex.agentrunpreview.util.GooglePlayService;
import com.mivodex.agentrunpreview.util.ShaderAssetLoader;
import com.mivodex.agentrunpreview.util.URLUtils;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;

import java.util.Random;

public class StuntRun extends Game implements InputProcessor {
    public static final String TAG = StuntRun.class.getName();
    /**
     * Created in the constructor, before create runs, and disposed in dispose.
     */
    public AssetManager assetManager;
    public ScreenManager screenManager;
    private SpriteBatch spriteBatch;
    private Level activeLevel;
    private OrthographicCamera camera;
    private Player player;
    private Random random;
    private Configuration configuration;
    private SoundManager soundManager;
    private MusicManager musicManager;
    private GameState gameState;
    private InputMultiplexer inputMultiplexer;
    private GooglePlayService googlePlayService;
    private FacebookService facebookService;
    private GoogleAnalyticsService googleAnalyticsService;
    private URLUtils urlUtils;
    private FileUtils fileUtils;

    public StuntRun() {
        this.activeLevel = null;
        assetManager = new AssetManager();
    }

    /**
     * Forces the two utility classes to load and run their static initialisers at startup instead
     * of on first use; a missing class is only logged.
     */
    private void preLoadStaticClasses() {
        try {
            Class.forName("com.mivodex.agentrunpreview.util.VectorUtils");
            Class.forName("com.mivodex.agentrunpreview.util.Intersections");
        } catch (ClassNotFoundException e) {
            Gdx.app.error(TAG, "error pre loading static classes");
        }
    }

    @Override
    public void create() {
        preLoadStaticClasses();
        configuration = new Configuration();
        configuration.load();
        // Registered before anything is queued, so ShaderProgram assets can be loaded through the
        // asset manager.
        assetManager.setLoader(ShaderProgram.class, new ShaderAssetLoader(new InternalFileHandleResolver()));
        // GameState receives this game and is loaded before the screen manager exists.
        gameState = new GameState(this);
        gameState.load();
        spriteBatch = new SpriteBatch();
        screenManager = new ScreenManager(this);
        camera = new OrthographicCamera();

        soundManager = new SoundManager();
        musicManager = new MusicManager();
        // Stops the back key from closing the app by default so that it reaches keyDown.
        Gdx.input.setCatchBackKey(true);

        // On the top the InputMultiplexer, who catches the first input
        inputMultiplexer = new InputMultiplexer();
        // Added before any other processor; the multiplexer stops at the first processor returning
        // true, so keys consumed in keyDown never reach processors added later.
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);

        screenManager.showScreen(PreviewMenuScreen.class, null);
        // Seeded from the current time, so random sequences differ between runs.
        random = new Random(System.currentTimeMillis());
    }

    @Override
    public void dispose() {
        assetManager.dispose();
        soundManager.release();
        musicManager.release();
        spriteBatch.dispose();
    }

    @Override
    public void render() {
        // Game.render draws any screen set through setScreen; the screen manager then renders its
        // own screens, and both audio managers are updated once per frame.
        super.render();
        screenManager.render();
        soundManager.update();
        musicManager.update();
    }

    @Override
    public void resize(int width, int height) {
        screenManager.resize(width, height);
    }

    @Override
    public void pause() {
        soundManager.pausedGame();
        musicManager.pausedGame();
        screenManager.pause();
    }

    @Override
    public void resume() {
        soundManager.resumedGame();
        musicManager.resumedGame();
        screenManager.resume();
    }

    public void addInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.addProcessor(inputProcessor);
    }

    public void removeInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.removeProcessor(inputProcessor);
    }

    /*
        The Input Processor - passes the back key on to the Screen Manager
     */
    @Override
    public boolean keyDown(int key) {
        boolean handled = false;

        // Both the Android back key and DEL (backspace on desktop) go to the screen manager and
        // are consumed; all other keys and every touch event fall through to later processors.
        if (key == Input.Keys.BACK || key == Input.Keys.DEL) {
            this.screenManager.handleBackButton();
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    /**
     * A non-null camera also updates the configuration with the screen's pixel width and the
     * camera's viewport width; passing null only clears the field.
     */
    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;

        if (camera != null) {
            this.configuration.setSize(Gdx.graphics.getWidth(), camera.viewportWidth);
        }
    }

    public void setCameraPosition(Vector2 position) {
        // Moves the camera in x and y while keeping its z.
        camera.position.set(position.x, position.y, this.camera.position.z);
    }

    public void setActiveLevel(Level level) {
        this.activeLevel = level;
    }

    public Level getActiveLevel() {
        return this.activeLevel;
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * Requires setPlayer to have been called with a non-null player.
     */
    public PlayerCollection getPlayerCollection() {
        return player.getPlayerCollection();
    }

    public GameState getGameState() {
        return gameState;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public Random getRandom() {
        return random;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public GooglePlayService getGooglePlayService() {
        return googlePlayService;
    }

    public void setGooglePlayService(GooglePlayService googlePlayService) {
        this.googlePlayService = googlePlayService;
    }

    public FacebookService getFacebookService() {
        return facebookService;
    }

    public void setFacebookService(FacebookService facebookService) {
        this.facebookService = facebookService;
    }

    public void setURLUtils(URLUtils urlUtils) {
        this.urlUtils = urlUtils;
    }

    public URLUtils getUrlUtils() {
        return this.urlUtils;
    }

    public GoogleAnalyticsService getGoogleAnalyticsService() {
        return googleAnalyticsService;
    }

    public void setGoogleAnalyticsService(GoogleAnalyticsService googleAnalyticsService) {
        this.googleAnalyticsService = googleAnalyticsService;
    }

    public FileUtils getFileUtils() {
        return fileUtils;
    }

    public void setFileUtils(FileUtils fileUtils) {
        this.fileUtils = fileUtils;
    }

}
