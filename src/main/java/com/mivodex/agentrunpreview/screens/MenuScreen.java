/*
 * Shows the main menu by passing each lifecycle call to one MainMenu. The menu is created in load,
 * so every other call expects load to have run first.
 */
package com.mivodex.agentrunpreview.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.menu.MainMenu;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

/**
 * Game menu screen. Draws the MainMenu.
 */
public class MenuScreen extends TransitionableScreen {

    public static final String TAG = MenuScreen.class.getName();
    MainMenu mainMenu;

    @Override
    public String getName() {
        return "menu";
    }

    @Override
    public void resize (int width,int height) {
        mainMenu.resize(width,height);
    }

    @Override
    public void load(StuntRun game) {
        super.load(game);
        // Menu creation follows base loading, and the menu then queues its own assets.
        mainMenu = new MainMenu(game);
        mainMenu.load();
    }

    @Override
    public void unload() {
        super.unload();
        mainMenu.unload();
    }

    @Override
    protected void init() {
        super.init();
        mainMenu.init();
        // Lays the menu out for the current window immediately after init instead of waiting for a
        // resize.
        mainMenu.resize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Hide and dispose forward only to the menu and skip the base versions.
        mainMenu.hide();
    }

    @Override
    public void show() {
        super.show();
        mainMenu.show();
    }

    @Override
    public void dispose() {
        mainMenu.dispose();
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        // Unlike the other menu screens, this one clears to opaque black each frame before
        // drawing.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        mainMenu.draw();
    }

    @Override
    public void update() {
        mainMenu.update();
    }
}
