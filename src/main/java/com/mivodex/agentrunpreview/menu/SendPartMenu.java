/*
 * Drives the friend overlay described on the class. init builds the layout and the confirm dialog,
 * and it must run after load has finished and before show. show fades the overlay in and asks the
 * Facebook service for playing friends; the answer arrives in friendsDownloadFinished, which
 * rebuilds the rows. Pictures are requested on each rebuild and swapped in later by
 * imageDownloadFinished through the userImages map. A friend's button opens the dialog, and its OK
 * button sends the gadget set by setGadget.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.util.SimpleDialog;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.mivodex.agentrunpreview.util.facebook.FriendsDownloadListener;
import com.mivodex.agentrunpreview.util.facebook.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Faded-in overlay listing Facebook friends who play, letting the player send the current gadget
 * part to one of them once the player confirms it.
 */
public class SendPartMenu extends Table implements ImageDownloader.ImageDownloadFinishedListener, FriendsDownloadListener, SimpleDialog.SimpleDialogCallback{

    public static final String TAG = SendPartMenu.class.getName();
    private static final String CONFIRM_MESSAGE = "Do you want to send this part to ";
    private StuntRun game;
    private TextureAtlas textureAtlas;
    private Texture missingImage;
    private Label.LabelStyle textStyle;
    private ImageDownloader imageDownloader;
    /**
     * Maps each listed friend to the Image that shows their picture, so late download callbacks
     * can find it; it is emptied and refilled on every rebuild.
     */
    private HashMap<FacebookUserData, Image> userImages = new HashMap<FacebookUserData, Image>();
    private ArrayList<FacebookUserData> friends = new ArrayList<FacebookUserData>();
    private Table table;
    private boolean active = false;
    private Gadget gadget;
    private SimpleDialog confirmDialog;
    /**
     * Indices returned by addButton, compared in dialogButtonClicked to tell OK from Cancel.
     */
    private int okButtonIndex;
    private int cancelButtonIndex;
    /**
     * Friend whose button was clicked last; OK sends the part to this friend.
     */
    private FacebookUserData selectedFriend;

    public SendPartMenu(StuntRun game){
        this.game = game;

        // Starts fully transparent, so the overlay stays hidden until show fades its alpha to 1.
        setColor(1, 1, 1, 0);
        setFillParent(true);

    }

    public void load(){
        game.getAssetManager().load("hobo.fnt", BitmapFont.class);
        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
        game.getAssetManager().load("menu/missing.png", Texture.class);
    }

    public void unload(){
        game.getAssetManager().unload("hobo.fnt");
        game.getAssetManager().unload("menu/missing.png");
        game.getAssetManager().unload("menuAtlas.atlas");
    }

    public void init(Stage stage){
        textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
        missingImage = game.getAssetManager().get("menu/missing.png");

        // Created here rather than in the constructor because it needs the loaded missing-picture
        // texture.
        imageDownloader = new ImageDownloader(missingImage, game);

        textStyle = new Label.LabelStyle(game.getAssetManager().get("hobo.fnt", BitmapFont.class), Color.BLACK);
        final Skin skin = new Skin(textureAtlas);

        table = new Table();
        Table insideTable = new Table();
        insideTable.setSkin(skin);
        insideTable.setBackground("button");

        final ScrollPane scroller = new ScrollPane(table);
        final Table occulation = new Table();
        occulation.setFillParent(true);
        // The bordered inner table and the scroll pane inside it are both fixed at 500 by 300, so
        // a long friend list scrolls instead of growing the overlay.
        add(insideTable).width(500).height(300);
        insideTable.add(scroller).width(500).height(300);
        table.invalidateHierarchy();

        // On a first init the friend list is still empty, so this only prepares an empty table;
        // rows appear once friendsDownloadFinished supplies users.
        refreshFriends();

        // A transparent overlay would still catch touches, so input stays off until show enables
        // it.
        setTouchable(Touchable.disabled);

        stage.addActor(this);

        confirmDialog = new SimpleDialog(game, "Send to friends", CONFIRM_MESSAGE, this, stage, skin);
        okButtonIndex = confirmDialog.addButton("OK");
        cancelButtonIndex = confirmDialog.addButton("Cancel");
    }

    public void refreshFriends(){
        // Drops the previous rows before rebuilding from the current friends list.
        table.clearChildren();
        table.clear();
        Map<FacebookUserData, Texture> friendTextures;
        // Requests pictures for every listed friend and passes this menu as the listener for each
        // finished texture.
        friendTextures = imageDownloader.getTextures(friends, this);
        userImages.clear();

        // The button style has no drawables, so each row shows only its name label and picture.
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        for(int i = 0; i < friends.size(); i++){

            final Button friendButton = new Button(buttonStyle);
            Label nameLabel = new Label(friends.get(i).name, textStyle);
            friendButton.add(nameLabel).prefWidth(200);

            Image image = new Image(friendTextures.get(friends.get(i)));
            // Copies the loop index into a final local so the click listener can use it to look
            // the friend up later.
            final int index = i;
            friendButton.add(image).prefWidth(50).prefHeight(50);
            friendButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Asks first: OK in the confirm dialog sends the part to this friend.
                    selectedFriend = friends.get(index);
                    confirmDialog.setMessage(CONFIRM_MESSAGE + selectedFriend.name);
                    confirmDialog.show();
                }
            });

            table.add(friendButton);
            // Registering the image here lets imageDownloadFinished replace it with the downloaded
            // picture.
            userImages.put(friends.get(i), image);
            friendButton.invalidateHierarchy();
            table.row();
        }

        table.invalidateHierarchy();
    }

    @Override
    public void dialogButtonClicked(SimpleDialog dialog, int buttonIndex) {
        // Cancel sends nothing.
        if (buttonIndex == okButtonIndex) {
            // The send is asynchronous; only the sent callback changes state, while cancel and
            // error leave the overlay open and the part count unchanged.
            game.getFacebookService().sendPart(gadget, selectedFriend, new FacebookService.FacebookDialogListener() {
                @Override
                public void sent() {
                    // Removes one collected part of this gadget after a successful send, then
                    // fades the overlay out.
                    game.getGameState().getPartsManager().collectedParts(gadget.getId(), -1);
                    hide();
                }

                @Override
                public void canceled() {

                }

                @Override
                public void error() {

                }
            });
        }
    }

    @Override
    public void dialogCanceled(SimpleDialog dialog) {
    }

    @Override
    public void dialogCheckboxClicked(SimpleDialog dialog, int checkboxIndex, boolean checked) {
    }

    public void show(){
        active = true;
        // The friend list is fetched again each time the overlay opens, and the result arrives
        // later in friendsDownloadFinished.
        game.getFacebookService().getPlayingFriends(this);
        this.addAction(Actions.alpha(1, 0.25f));
        setTouchable(Touchable.enabled);
    }

    public void hide(){
        active = false;
        this.addAction(Actions.alpha(0, 0.25f));
        setTouchable(Touchable.disabled);
    }

    @Override
    public void imageDownloadFinished(FacebookUserData user, Texture texture) {
        // Wraps the downloaded texture in a drawable that an Image can display.
        final TextureRegion tr = new TextureRegion(texture);
        final TextureRegionDrawable trd = new TextureRegionDrawable(tr);
        // A callback for someone dropped by a refresh finds no image and is ignored.
        final Image image = userImages.get(user);
        if(image != null){
            image.setDrawable(trd);
        }
    }

    @Override
    public void friendsDownloadFinished(ArrayList<FacebookUserData> users) {
        // Replaces the list with the service's result rather than merging, then rebuilds every
        // row.
        this.friends = users;
        refreshFriends();
    }

    public void setGadget(Gadget gadget) {
        // Must be set before the player confirms a send, since the sent callback reads this
        // gadget's id.
        this.gadget = gadget;
    }
}
