/*
 * Builds the game-over screen as a scene2d stage in three steps. The constructor only stores the
 * game, load queues the jersey.fnt font on a level loader, and init builds the layout once that
 * font is in the asset manager. The layout is a background dialog holding a content table with the
 * score label, a play-again button that restarts the active level, and two buttons that open fixed
 * web addresses through the game's URL utilities. setScore then writes the distance into the
 * label.
 */
package com.mivodex.agentrunpreview.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.level.Level;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class PreviewGameOverOverlay extends Stage {

    TextButton.TextButtonStyle buttonStyle;

    StuntRun game;
    Label scoreLabel;

    private static final Vector3 cameraCoords = new Vector3();

    public PreviewGameOverOverlay(final StuntRun game, final Level level) {
        this.game = game;
    }

    public void init(Skin skin) {
        // A FitViewport with a 640 by 360 world keeps that aspect ratio on any screen, so the
        // dialog size and the paddings below are in those world units.
        setViewport(new FitViewport(640, 360));
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        Table table = new Table();
        table.setFillParent(true);
        addActor(table);

        Table dialog = new Table();
        dialog.setSize(537, 307);
        dialog.debug();
        dialog.setBackground(skin.getDrawable("PreviewGameOver/bg"));
        table.add(dialog).center();

        Table content = new Table();
        content.debug();
        // The content cell expands and fills the dialog, anchored top left, so the paddings below
        // place each element relative to that corner.
        dialog.add(content).expand().top().left().fill();
        content.row().top();

        scoreLabel = new Label(
                new com.badlogic.gdx.utils.StringBuilder(),
                new Label.LabelStyle(
                        game.getAssetManager().get("jersey.fnt", BitmapFont.class),
                        new Color(1f, 1f, 1f, 1f)
                )
        );
        content.add(scoreLabel).top().right().padTop(171);

        Button playAgainBtn = new Button(skin.getDrawable("PreviewGameOver/btnPlay"), skin.getDrawable("PreviewGameOver/btnPlayPushed"));
        playAgainBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Restarts whichever level is active at click time, not the level passed to the
                // constructor.
                game.getActiveLevel().getPlayController().restart();
            }
        });
        content.add(playAgainBtn).top().left().padTop(139).padLeft(40).padBottom(23);

        Table rightGap = new Table();
        // The first row has three cells: the score label, the play button and a spacer 96 units
        // wide. That is why the later buttons use colspan(3).
        content.add(rightGap).width(96);
        content.row();

        Button fbBtn = new Button(skin.getDrawable("PreviewGameOver/btnFb"), skin.getDrawable("PreviewGameOver/btnFbPushed"));
        fbBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.getUrlUtils().openURL("http://www.facebook.com/example-page");
            }
        });
        content.add(fbBtn).top().left().padBottom(4).padLeft(195).colspan(3);
        content.row();

        Button webBtn = new Button(skin.getDrawable("PreviewGameOver/btnWeb"), skin.getDrawable("PreviewGameOver/btnWebPushed"));
        webBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.getUrlUtils().openURL("http://www.game-site.example");
            }
        });
        content.add(webBtn).top().left().padLeft(195).colspan(3);
        content.row();

        Table bottomGap = new Table();
        // An expanding empty last row takes the leftover height, pushing the rows above it to the
        // top.
        content.add(bottomGap).expand();
    }

    @Override
    public void draw() {
        super.draw();
    }

    public void setScore(int score) {
        // Requires init to have created scoreLabel; a score of 1234 shows as "1234 m".
        scoreLabel.setText(score + " m");
    }

    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("jersey.fnt", BitmapFont.class);
    }
}
