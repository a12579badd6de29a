/*
 * Plays one level: load queues the menu font and reads the level file named by the descriptor in
 * the screen parameters. init prepares the level, update advances it each tick and render draws it
 * each frame inside the Configuration viewport. unload frees it. The other Screen callbacks are
 * empty.
 */
package com.mivodex.agentrunpreview.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.level.Level;
import com.mivodex.agentrunpreview.level.LevelDescriptor;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

/**
 * Plays the level given by the "levelDescriptor" parameter, drawn into the 16:9 viewport of the
 * Configuration.
 */
public class GameScreen extends TransitionableScreen {

    public static final String TAG = GameScreen.class.getName();
    private Level level;

    @Override
    public String getName() {
        return "game";
    }

    @Override
    public void load(StuntRun game) {
        // The base load runs first, before parameters and game are used below.
        super.load(game);
        // The pause overlay's buttons use the menu font.
        game.getAssetManager().load("hobo.fnt", BitmapFont.class);
        level = new Level(game);
        // parameters must hold a LevelDescriptor under "levelDescriptor". A missing entry throws
        // NullPointerException and another type throws ClassCastException.
        level.load(((LevelDescriptor) parameters.get("levelDescriptor")).getLevelFile());
    }

    @Override
    public void unload() {
        super.unload();
        // The base screen is unloaded before the level.
        level.unload();
    }

    @Override
    protected void init() {
        super.init();
        // The level is initialised only after the base init, once loading has finished.
        level.init();
    }

    @Override
    public void update() {
        level.update();
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        // glClear ignores the viewport, so the whole window is cleared to black, and the area
        // outside the level viewport stays black.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Configuration configuration = game.getConfiguration();
        Gdx.gl.glViewport(configuration.viewportX, configuration.viewportY, configuration.viewportWidth, configuration.viewportHeight);
        level.draw();
        // Restores the full-window viewport so nothing drawn later in the frame is confined to the
        // level area.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * The viewport is read from Configuration every frame, so nothing is recomputed here.
     */
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
