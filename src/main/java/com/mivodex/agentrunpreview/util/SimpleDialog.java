/*
 * Full-screen overlay table with a framed, centered panel that holds a title, a wrapping message
 * and a row of buttons and checkboxes. The constructor adds the dialog to the stage but leaves it
 * fully transparent and untouchable. show() and hide() fade alpha over 0.25 seconds and switch
 * touch handling. Buttons and checkboxes get indexes in the order they are added and report them
 * through the callback. A button click also hides the dialog. cancel() hides the dialog and
 * notifies the callback only when it is showing.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.mivodex.agentrunpreview.StuntRun;

public class SimpleDialog extends Table {

    //--- Members ---//
    private StuntRun game;

    /**
     * Tracks whether the dialog is showing, separately from the current alpha, which is still
     * fading for 0.25 seconds after a change.
     */
    private boolean active = false;

    /**
     * Each button and checkbox click calls this, so a null callback fails on the first click
     * unless setCallback supplies one first.
     */
    private SimpleDialogCallback callback;
    private Table buttonTable;
    private Label titleLabel;
    private Label messageLabel;
    /**
     * Buttons and checkboxes count separately, so the first button and the first checkbox both get
     * index 0.
     */
    private int buttonIndex = 0;
    private int checkboxIndex = 0;
    TextButton.TextButtonStyle textButtonStyle;
    CheckBox.CheckBoxStyle checkboxStyle;

    //--- Constructor ---//
    public SimpleDialog(final StuntRun game, String title, String message, SimpleDialogCallback callback, Stage stage, Skin skin) {
        super();

        this.game = game;

        setBackground(skin.getDrawable("greyalpha"));
        // Filling the parent makes the grey background cover the whole stage, so while touchable
        // it also takes input meant for actors behind it.
        setFillParent(true);

        this.callback = callback;
        // The dialog starts hidden, with touch off and alpha 0, even though it is already on the
        // stage; only show() reveals it.
        setTouchable(Touchable.disabled);
        setColor(1, 1, 1, 0f);


        Table content = new Table();
        content.setBackground(skin.getDrawable("frameblue"));

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        // Every label, button and checkbox style reads "hobo.fnt" from the asset manager, so that
        // font must be loaded before construction.
        titleLabelStyle.font = game.getAssetManager().get("hobo.fnt");
        titleLabelStyle.fontColor = new Color(0.0f, 0.0f, 0.0f, 1f);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getAssetManager().get("hobo.fnt");
        labelStyle.fontColor = new Color(0.0f, 0.0f, 0.0f, 1f);



        titleLabel = new Label(title, titleLabelStyle);
        titleLabel.setAlignment(Align.center);
        content.add(titleLabel).pad(10).center();
        content.row();

        messageLabel = new Label(message, labelStyle);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        // Wrapping needs a set width, which fillX and expandX give the message from the panel.
        content.add(messageLabel).fillX().expandX().pad(10).center();
        content.row();

        buttonTable = new Table();
        content.add(buttonTable).fillX().expandX().pad(10);
        add(content).pad(10);

        // Callers must not add the dialog to the stage again, because the constructor already did
        // it.
        stage.addActor(this);

        // Button and checkbox styles are built once here and shared by every control added later.
        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("frame");
        textButtonStyle.down = skin.getDrawable("framegreen");
        textButtonStyle.over = skin.getDrawable("framegreen");


        textButtonStyle.font = game.getAssetManager().get("hobo.fnt");
        textButtonStyle.fontColor = new Color(0.0f, 0.0f, 0.0f, 1f);

        checkboxStyle = new CheckBox.CheckBoxStyle();
        checkboxStyle.font = game.getAssetManager().get("hobo.fnt");
        checkboxStyle.fontColor = new Color(0.0f, 0.0f, 0.0f, 1f);


        checkboxStyle.checkboxOff = skin.getDrawable("checkboxoff");
        checkboxStyle.checkboxOn = skin.getDrawable("checkboxon");
        checkboxStyle.checkboxOver = skin.getDrawable("checkboxover");

    }

    public void addCheckBox(String title, boolean checked) {
        addCheckBox(title,checked, false);
    }
    public void addCheckBox(String title, boolean checked, boolean newRow) {

        // The index is captured as a final local, so each listener reports the slot its checkbox
        // got when it was added.
        final int index =checkboxIndex;


        final CheckBox checkbox = new CheckBox(title,checkboxStyle);
        checkbox.setChecked(checked);
        checkbox.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // A checkbox change reports the new state but leaves the dialog open, unlike a
                // button click.
                callback.dialogCheckboxClicked(SimpleDialog.this,index, checkbox.isChecked());
            }
        });


        // With newRow, the row is ended before the control is added, so the new control starts the
        // next line.
        if (newRow)
            buttonTable.row();
        buttonTable.add(checkbox).expandX().pad(10);

        checkboxIndex++;
    }
    public int addButton(String title) {
        return addButton(title,false);
    }

    public int addButton(String title, boolean newRow) {

        final int index = buttonIndex;

        TextButton button = new TextButton(title, textButtonStyle);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // The callback runs before hide(), so during the call isActive() is still true,
                // and a show() made inside the callback is undone by this hide.
                callback.dialogButtonClicked(SimpleDialog.this, index);
                hide();
            }
        });

        if (newRow)
            buttonTable.row();
        buttonTable.add(button).expandX().pad(10);

        buttonIndex++;
        // The returned index matches the one later passed to dialogButtonClicked, so callers can
        // tell which button was clicked.
        return index;
    }

    public void show() {
        active = true;
        addAction(Actions.alpha(1f,0.25f));
        setTouchable(Touchable.enabled);
    }
    public void hide() {
        active = false;
        addAction(Actions.alpha(0f,0.25f));
        setTouchable(Touchable.disabled);
    }

    /**
     * The return value tells the caller whether the dialog handled the cancel; when it is already
     * hidden, the callback is not called.
     */
    public boolean cancel() {
        if (active) {
            hide();
            callback.dialogCanceled(this);
            return true;
        }
        return false;
    }
    public boolean isActive() {
        return active;
    }

    public void setCallback(SimpleDialogCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public static interface SimpleDialogCallback {
        public void dialogButtonClicked(final SimpleDialog dialog, final int buttonIndex);
        public void dialogCanceled(final SimpleDialog dialog);
        public void dialogCheckboxClicked(final SimpleDialog dialog, final int checkboxIndex, boolean checked);
    }
}
