/*
 * Shows the gadgets parts menu by handing every screen lifecycle step to a single
 * GadgetsPartsMenu. That menu is built in load, so load has to come before any resize, init, show,
 * hide, render, update, unload or dispose call, which would otherwise hit a null field.
 */
package com.mivodex.agentrunpreview.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.menu.GadgetsPartsMenu;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

/**
 * Gadgets screen. Draws the GadgetsPartsMenu.
 */
public class GadgetsScreen extends TransitionableScreen {

    public static final String TAG = GadgetsScreen.class.getName();
    GadgetsPartsMenu gadgetsPartsMenu;

    @Override
    public String getName() {
        return "artifacts";
    }

    @Override
    public void resize(int width, int height) {
        gadgetsPartsMenu.resize(width, height);
    }

    @Override
    public void load(StuntRun game) {
        super.load(game);
        // The menu is built only after the base screen has loaded, then starts its own loading.
        gadgetsPartsMenu = new GadgetsPartsMenu(game);
        gadgetsPartsMenu.load();
    }

    @Override
    public void unload() {
        super.unload();
        gadgetsPartsMenu.unload();
    }

    @Override
    protected void init() {
        super.init();
        gadgetsPartsMenu.init();
        // Gives the menu the current window size straight after init, so its layout is ready for
        // the first frame.
        gadgetsPartsMenu.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Only the menu is hidden; the base hide is not invoked.
        gadgetsPartsMenu.hide();
    }

    @Override
    public void show() {
        super.show();
        gadgetsPartsMenu.show();
    }

    @Override
    public void dispose() {
        gadgetsPartsMenu.dispose();
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Each frame the screen is cleared to opaque white before the menu is drawn.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gadgetsPartsMenu.draw();
    }

    @Override
    public void update() {
        gadgetsPartsMenu.update();
    }

}
