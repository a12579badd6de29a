/*
 * Shows the friends menu by forwarding each screen lifecycle call to one FriendsMenu. The menu is
 * only created in load, so load must run before resize, init, show, hide, render, update, unload
 * or dispose, or those calls meet a null field.
 */
package com.mivodex.agentrunpreview.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.menu.FriendsMenu;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

/**
 * Friends screen. Draws the FriendsMenu.
 */
public class FriendsScreen extends TransitionableScreen {

    public static final String TAG = FriendsScreen.class.getName();
    FriendsMenu friendsMenu;

    @Override
    public String getName() {
        return "artifacts";
    }

    @Override
    public void resize(int width,int height){
        friendsMenu.resize(width,height);
    }

    @Override
    public void load(StuntRun game) {
        // Base loading runs before the menu is created and told to queue its own loading.
        super.load(game);
        friendsMenu = new FriendsMenu(game);
        friendsMenu.load();
    }

    @Override
    public void unload() {
        super.unload();
        friendsMenu.unload();
    }

    @Override
    protected void init() {
        super.init();
        friendsMenu.init();
        // Sizes the menu to the current window right after init, so it is laid out before the
        // first draw without waiting for a resize call.
        friendsMenu.resize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Hide and dispose reach only the menu; the base versions of these are not called here.
        friendsMenu.hide();
    }

    @Override
    public void show() {
        super.show();
        friendsMenu.show();
    }

    @Override
    public void dispose() {
        friendsMenu.dispose();
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        // Clears to opaque white every frame before the menu draws over it.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        friendsMenu.draw();
    }

    @Override
    public void update() {
        friendsMenu.update();
    }
}
