/*
 * Shows the shop menu by routing every lifecycle call of the screen to one ShopMenu. Because load
 * creates that menu, load must run before the other calls, which would otherwise find the field
 * null.
 */
package com.mivodex.agentrunpreview.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.menu.ShopMenu;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

/**
 * Shop screen. Draws the ShopMenu.
 */
public class ShopScreen extends TransitionableScreen {

    public static final String TAG = GameScreen.class.getName();
    ShopMenu shopMenu;

    @Override
    public String getName() {
        return "menu";
    }

    @Override
    public void resize(int width,int height){
        shopMenu.resize(width,height);
    }

    @Override
    public void load(StuntRun game) {
        super.load(game);
        // The shop menu is made after base loading and then loads its own assets.
        shopMenu = new ShopMenu(game);
        shopMenu.load();
    }

    @Override
    public void unload() {
        super.unload();
        shopMenu.unload();
    }

    @Override
    protected void init() {
        super.init();
        shopMenu.init();
        // Fits the menu to the window size present at init, ready for the first frame.
        shopMenu.resize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Hide and dispose act on the menu alone and leave out the base versions.
        shopMenu.hide();
    }

    @Override
    public void show() {
        super.show();
        shopMenu.show();
    }

    @Override
    public void dispose() {
        shopMenu.dispose();
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        // Clears to opaque white every frame, then draws the menu.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        shopMenu.draw();
    }

    @Override
    public void update() {
        shopMenu.update();
    }
}
