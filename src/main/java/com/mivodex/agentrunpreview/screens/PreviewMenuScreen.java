/*
 * Shows a tappable splash image on a scene2d stage, and draws a running character and a repeating
 * shine over it with the game's sprite batch and its own world camera. When a stored preference
 * flag is set, an announcement image covers the splash, and while it is visible the sprite
 * animation, timers and sprite drawing all pause. load queues the font and atlas, init builds the
 * stage, camera and sprites from them, show and hide attach and detach the stage's input, and
 * update advances state for render to draw.
 */
package com.mivodex.agentrunpreview.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.level.LevelDescriptor;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

import java.util.HashMap;

/**
 * Game preview screen.
 */

public class PreviewMenuScreen extends TransitionableScreen {
    private TextureAtlas textureAtlas;
    private Stage stage;
    public static final String TAG = PreviewMenuScreen.class.getName();
    /**
     * Shine bursts play once and are restarted by a timer; the character loops its run animation.
     */
    private AnimatedSprite shine;
    private AnimatedSprite character;
    /**
     * Sprite scale for the current window; 1 unless the shown world height is below 11.25 units.
     */
    private float scale;
    // variables for the shine repeat animation
    private final float SHINE_DELAY = 3f;
    /**
     * Starts one second short of the delay, so the first shine fires after 2 seconds and later
     * ones every 3 seconds.
     */
    private float shine_timer = SHINE_DELAY -1f;

    /**
     * Unscaled horizontal position of the character, kept in the range -15 to 15.
     */
    private float playerPos = 0f;

    //ANNOUNCEMENT
    private boolean announcementVisible=false;

    @Override
    public String getName() {
        return "previewMenu";
    }

    @Override
    public void load(final StuntRun game){
        super.load(game);
        game.getAssetManager().load("hobo.fnt", BitmapFont.class);
        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
    }

    @Override
    protected void init(){
        super.init();
        // get only works once the atlas queued in load has finished loading.
        textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
        stage = new Stage();

        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage.setViewport(new ExtendViewport(640, 360));
        // Passing true centres the stage camera on its 640 by 360 world, so stage coordinates
        // start at the bottom left.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        //Add table to stage
        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);

        // create the needed skin for the images
        final Skin skin = new Skin();
        // Each atlas region becomes a drawable under its region name, which is what the
        // getDrawable lookups below rely on.
        skin.addRegions(textureAtlas);


        //load splash; clicking it starts the level
        final Image bg = new Image(skin.getDrawable("SplashScreen/DemoSplashScreen"), Scaling.stretch);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Uses the level at index 2 of the configured list, so that list must hold at
                // least three entries.
                switchToLevel(game.getConfiguration().getLevels().get(2));
            }
        });

        table.add(bg);

        //OVERLAY
        boolean fullIsOut = Gdx.app.getPreferences("OUTNOWNOTIFICATION").getBoolean("fullIsOut", false);
        // A missing preference key reads as false, so the announcement appears only after the flag
        // has been stored as true.
        if(fullIsOut){
            announcementVisible=true;
            playerPos = 0f;
            final Image announcement=new Image(skin.getDrawable("outnow"), Scaling.none);

            announcement.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // only react to clicks inside the balloon
                    if(x>=40f && x<=600f && y>=15f && y<=345f){
                        // if click on close
                        if(x>=550f && x<=590f && y>=300f && y<=340f){
                            // Removing the actor and clearing the flag lets update and render
                            // resume the character and shine.
                            announcement.remove();
                            announcementVisible = false;
                        } else { // else forward to google play

                            Gdx.net.openURI("market://details?id=com.example.fullversion");
                        }
                    }
                }

            });

            stage.addActor(announcement);
        }

        // initiateMainCamera
        OrthographicCamera camera = new OrthographicCamera();

        // Height over width; for example 1080 / 1920 = 0.5625 on a 16:9 screen.
        float aspectRatio = (float)Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth();

        // the camera shows 20 units horizontally, the vertical extent follows the aspect ratio
        float maxShownWidth = 20f;
        // 20 * 0.5625 = 11.25 on a 16:9 screen.
        float maxShownHeight = maxShownWidth * aspectRatio;

        camera.setToOrtho(false, maxShownWidth, maxShownHeight);
        // Centring the camera on the origin makes the view run from -10 to 10 horizontally and
        // from minus half to plus half the height vertically.
        camera.position.set(0f, 0f, 0f);

        game.setCamera(camera);

        shine = new AnimatedSprite(textureAtlas, "SplashScreen/Shine", "shine", 0.1f);

        character = new AnimatedSprite(textureAtlas,"SplashScreen/CharacterFreeze","run", 0.09f);

        // scale down only if the shown area is smaller than 9:16
        scale = Math.min(1f, maxShownHeight / 11.25f);
        // On a 2:1 screen, aspect 0.5 gives a height of 10 and a scale of 10 / 11.25 ≈ 0.889; on
        // 4:3 the height is 15 and the scale stays 1.
        shine.setScale(scale, scale);
        // Puts the shine at the bottom left corner of a 20 by 11.25 area, shrunk by the same scale
        // so it stays inside the view.
        shine.setPosition(-10f * scale, -5.625f * scale);

        character.setScale(scale,scale);
        character.setPosition(playerPos * scale, -6f * scale);
        character.startAnimation("run", AnimatedSprite.LOOP);
    }

    /**
     * GameScreen reads the descriptor under this key, and the default showScreen pushes this
     * screen onto the stack.
     */
    private void switchToLevel (LevelDescriptor levelDescriptor) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("levelDescriptor", levelDescriptor);
        game.getScreenManager().showScreen(GameScreen.class, parameters);
    }

    @Override
    public boolean handleBackButton() {
        // The menu replaces this screen on the stack, so back on the menu exits.
        game.getScreenManager().showScreen(MenuScreen.class, null, false);
        // Returning true tells ScreenManager the press is handled, so it neither pops its stack
        // nor exits.
        return true;
    }

    @Override
    public void update() {
        // The stage acts even while the announcement is shown, so its click listeners keep
        // working.
        stage.act(Gdx.graphics.getRawDeltaTime());

        if (!announcementVisible) {
            shine.update();
            // Moves 5 units per second; one pass from -15 to 15 takes 6 seconds.
            playerPos += Gdx.graphics.getDeltaTime() * 5f;
            if (playerPos > 15f) {
                // start again
                playerPos = -15f;
            }
            // The position is multiplied by scale, so on smaller views the character's path
            // shrinks along with its sprite.
            character.setPosition(playerPos * scale, -6f * scale);
            character.update();
            game.getCamera().update();
            // render draws the sprites with this projection, so it has to be set before the batch
            // begins.
            game.getSpriteBatch().setProjectionMatrix(game.getCamera().combined);

            // The timer counts only while no announcement is visible, so shine bursts are delayed
            // while it is shown.
            shine_timer -= Gdx.graphics.getRawDeltaTime();

            if (shine_timer <= 0f) {
                shine.startAnimation("shine", AnimatedSprite.NORMAL);
                shine_timer = SHINE_DELAY;
            }
        }
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Draw image and overlay
        stage.draw();

        // Sprites are drawn after the stage so they appear over the splash image.
        if (!announcementVisible) {
            // we render the background shine only if not on the full screen image
            game.getSpriteBatch().begin();
            // The shine plays in NORMAL mode and is drawn only until its animation ends, leaving
            // nothing between bursts.
            if (!shine.isAnimationFinished()) {
                shine.draw(game.getSpriteBatch());
            }

            //player character
            character.draw(game.getSpriteBatch());

            game.getSpriteBatch().end();
        }
    }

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
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void show(){
        super.show();
        // The stage gets input only while the screen is shown; hide removes it so a hidden splash
        // ignores taps.
        game.addInputProcessor(stage);
    }

    @Override
    public void hide(){
        game.removeInputProcessor(stage);
    }
}
