/*
 * Builds a scene2d stage holding a centred dialog with Resume and Restart buttons that call the
 * level's play controller. A full-screen table centres the dialog, and both buttons share one text
 * style using the hobo.fnt font from the game's asset manager, which must already be loaded.
 */
package com.mivodex.agentrunpreview.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.level.Level;

public class PauseOverlay extends Stage {

    TextButton.TextButtonStyle buttonStyle;

    public PauseOverlay(Skin skin, final StuntRun game, final Level level) {
        // Passing true centres the camera, so stage coordinates match the screen size read at
        // construction.
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        Table content = new Table();
        content.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(content);

        Table dialog = new Table();
        dialog.setBackground(skin.getDrawable("overlay/bg"));
        content.add(dialog).center();

        //resume button
        buttonStyle = new TextButton.TextButtonStyle(
            skin.getDrawable("overlay/button"),
            skin.getDrawable("overlay/button_pressed"),
            null,
            (BitmapFont) game.getAssetManager().get("hobo.fnt")
        );
        // The style arguments are up, down and checked drawables plus a font. With no checked
        // drawable, every font colour is black except gray when the button is disabled.
        buttonStyle.fontColor = Color.BLACK;
        buttonStyle.checkedFontColor = Color.BLACK;
        buttonStyle.checkedOverFontColor = Color.BLACK;
        buttonStyle.overFontColor = Color.BLACK;
        buttonStyle.disabledFontColor = Color.GRAY;
        TextButton resumeBtn = new TextButton("Resume", buttonStyle);
        resumeBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                level.getPlayController().resume();
            }
        });
        // Cells are added without row(), so Restart sits to the right of Resume in the same row.
        dialog.add(resumeBtn);

        //restart button
        TextButton restartBtn = new TextButton("Restart", buttonStyle);
        restartBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                level.getPlayController().restart();
            }
        });
        dialog.add(restartBtn);
    }
}
