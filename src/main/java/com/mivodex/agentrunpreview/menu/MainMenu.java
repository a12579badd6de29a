/*
 * Builds the main menu as a scene2d stage of buttons that start levels, open the shop, artifacts
 * and friends screens, toggle Google Play and Facebook sign-in, and switch sound. load queues the
 * assets, and init builds the stage once the asset manager has them; show and hide then attach or
 * detach that stage as an input processor. The constructor registers the menu as the Google Play
 * listener, so sign-in results that arrive later relabel the Google button through
 * googlePlayStateChanged. resize, draw and dispose all act on the stage made in init, so init must
 * run first.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.level.LevelDescriptor;
import com.mivodex.agentrunpreview.screens.FriendsScreen;
import com.mivodex.agentrunpreview.screens.GadgetsScreen;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.ShopScreen;
import com.mivodex.agentrunpreview.util.GooglePlayService;

import java.util.HashMap;

public class MainMenu implements GooglePlayService.GooglePlayListener {

    public static final String TAG = MainMenu.class.getName();
    private Stage stage;
    private StuntRun game;
    private TextureAtlas textureAtlas;
    /**
     * Kept as fields so the Google Play callback and the click listeners can relabel these buttons
     * after init has returned.
     */
    TextButton googleLoginButton;
    TextButton facebookLoginButton;

    public MainMenu(StuntRun game) {
        this.game = game;
        game.getGooglePlayService().setGooglePlayListener(this);
    }

    /**
     * Only queues the font and atlas; init fetches them with get, so the asset manager must have
     * finished loading both before init runs.
     */
    public void load() {
        game.getAssetManager().load("hobo.fnt", BitmapFont.class);

        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
    }

    public void unload() {
        // Detaches the stage from input before its font and atlas are unloaded; the stage itself
        // is freed by dispose, not here.
        game.removeInputProcessor(stage);
        game.getAssetManager().unload("hobo.fnt");
        game.getAssetManager().unload("menuAtlas.atlas");
    }

    public void init() {

        textureAtlas = game.getAssetManager().get("menuAtlas.atlas");

        stage = new Stage();
        Table table = new Table();


        ScrollPane.ScrollPaneStyle ssp = new ScrollPane.ScrollPaneStyle();
        // The whole button table sits in a fill-parent scroll pane, so the menu can scroll when
        // its rows are wider or taller than the viewport.
        ScrollPane scroller = new ScrollPane(table);
        scroller.setFillParent(true);
        stage.addActor(scroller);

        Skin skin = new Skin();
        skin.addRegions(textureAtlas);

        Drawable buttonImage = skin.getDrawable("button");
        Drawable pressedButtonImage = skin.getDrawable("button_pressed");

        // The pressed drawable serves as both the down and the checked image, so every menu button
        // looks the same in those two states.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(buttonImage, pressedButtonImage, pressedButtonImage, game.getAssetManager().get("hobo.fnt", BitmapFont.class));

        // Adds one button per configured level, all on the first row, since the loop adds no row
        // break; the final copy of level lets each listener start its own level.
        for (final LevelDescriptor level : game.getConfiguration().getLevels()) {
            TextButton levelButton = new TextButton(level.getName(), buttonStyle);
            levelButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    switchToLevel(level);
                }
            });

            table.add(levelButton);
        }

        TextButton shopButton = new TextButton("Shop", buttonStyle);
        shopButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                game.getScreenManager().showScreen(ShopScreen.class, null);
            }
        });
        table.add(shopButton);

        table.row();
        TextButton artifactsButton = new TextButton("Artifacts", buttonStyle);
        artifactsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                game.getScreenManager().showScreen(GadgetsScreen.class, null);
            }
        });
        table.add(artifactsButton);
        googleLoginButton = new TextButton("Login", buttonStyle);
        // The label starts from the current sign-in state; signing in is asynchronous, so after a
        // sign-in request the text only changes when googlePlayStateChanged reports the
        // connection.
        if(game.getGooglePlayService().isSignedIn()){
            googleLoginButton.setText("Logout");
        }
        googleLoginButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                if (!game.getGooglePlayService().isSignedIn()) {
                    game.getGooglePlayService().signIn();
                } else {
                    // Signing out relabels the button at once, without waiting for a callback.
                    game.getGooglePlayService().signOut();
                    googleLoginButton.setText("Login");
                }
            }
        });
        table.add(googleLoginButton);

        table.row();

        facebookLoginButton = new TextButton("FBLogin", buttonStyle);

        if(game.getFacebookService().isSignedIn()){
            facebookLoginButton.setText("FBLogout");
        }

        facebookLoginButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                if(!game.getFacebookService().isSignedIn()){
                    game.getFacebookService().signIn();
                } else {
                    game.getFacebookService().signOut();
                    facebookLoginButton.setText("FBLogin");
                }
            }
        });

        table.add(facebookLoginButton);

        TextButton friendsButton = new TextButton("Friends", buttonStyle);
        friendsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                game.getScreenManager().showScreen(FriendsScreen.class, null);
            }
        });
        table.add(friendsButton);

        final TextButton soundButton = new TextButton("Sound", buttonStyle);
        if(game.getSoundManager().isSoundEnabled()){
            soundButton.setText("Sound on");
        } else {
            soundButton.setText("Sound off");
        }
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Flips the sound flag, then reads it back from the sound manager to choose the
                // label, so the text follows the manager's state rather than a local copy.
                game.getSoundManager().enableSound(!game.getSoundManager().isSoundEnabled());
                if(game.getSoundManager().isSoundEnabled()){
                    soundButton.setText("Sound on");
                } else {
                    soundButton.setText("Sound off");
                }
            }
        });
        table.add(soundButton);
    }

    private void switchToLevel(LevelDescriptor level) {
        // The chosen level goes to the game screen in a parameter map under the key
        // levelDescriptor.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("levelDescriptor", level);
        this.game.getScreenManager().showScreen(GameScreen.class, parameters);
    }

    public void resize(int width, int height) {
        // Keeps the world 640 units wide and scales its height by the screen's aspect ratio; a
        // 1280x720 screen gives aspect 0.5625 and a 640x360 world, and passing true recenters the
        // camera.
        float aspect = height / (float) width;
        stage.getViewport().setWorldSize(640, 640f * aspect);
        stage.getViewport().update(width, height, true);
    }

    public void draw() {
        // Advances stage actions by the raw, unsmoothed frame time before drawing.
        stage.act(Gdx.graphics.getRawDeltaTime());
        stage.draw();
    }

    public void update() {
    }

    public void dispose() {
        stage.dispose();
    }

    public void show() {
        game.addInputProcessor(stage);
    }

    public void hide() {
        game.removeInputProcessor(stage);
    }

    @Override
    public void googlePlayStateChanged(boolean connected) {
        // The listener is registered in the constructor, before init creates the button, so a
        // state change reported that early is skipped instead of touching a null button.
        if(this.googleLoginButton!=null) {
            Gdx.app.log(TAG, "Logged in: " + connected);
            if (connected) {
                googleLoginButton.setText("Logout");
            } else {
                googleLoginButton.setText("Login");
            }
        }
    }
}
