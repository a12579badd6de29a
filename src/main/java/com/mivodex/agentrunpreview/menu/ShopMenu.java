/*
 * Builds the shop screen: a header with a back button and the coin balance, four scrollable
 * columns of item buttons, and an info row with the item description and a buy button. load queues
 * the assets and init uses them, building each column through fillTable, which files the buttons
 * in shopButtons by type and in allButtons for single selection. Clicking an item stores it in
 * selectedItem and selectedButton and sets the buy button's label and enabled state. The buy
 * handler then charges coins, records the purchase, restyles the button and reveals the next
 * item's icon. Items more than one step past the item getBestItem returns for their type show a
 * placeholder icon.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.menu.shop.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopMenu {

    /**
     * Suffix on the buy button's price label, so a 150-coin item reads 150$.
     */
    private static final String BUY_STRING = "$";
    private static final String BOUGHT_STRING = "OWNED!";
    private Stage stage;
    private StuntRun game;
    private TextureAtlas textureAtlas;
    private TextureAtlas imageAtlas;
    /**
     * Every item button across all columns, so a click can uncheck the others and keep a single
     * selection.
     */
    private ArrayList<Button> allButtons = new ArrayList<Button>();
    /**
     * Item buttons per type, in the same order as the shop manager's items, so the buy handler can
     * find the button after the one just bought.
     */
    private HashMap<String, ArrayList<Button>> shopButtons = new HashMap<String, ArrayList<Button>>();
    private Label infoLabel;
    private ShopItem selectedItem;
    private Button.ButtonStyle nonBoughtStyle;
    private Button.ButtonStyle boughtStyle;
    private TextButton buyButton;
    /**
     * Button of the current selection; the buy handler restyles it as bought.
     */
    private Button selectedButton;
    /**
     * Skin over pack.atlas that supplies item icons by path.
     */
    private Skin imagesSkin;
    private Label moneyLabel;
    TextButton.TextButtonStyle buttonStyle;


    public ShopMenu(StuntRun game) {
        this.game = game;

    }

    public void load() {
        game.getAssetManager().load("hobo.fnt", BitmapFont.class);
        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
        game.getAssetManager().load("pack.atlas", TextureAtlas.class);
    }


    public void unload() {
        // Detaches input first; the stage itself is freed separately in dispose.
        game.removeInputProcessor(stage);
        game.getAssetManager().unload("hobo.fnt");
        game.getAssetManager().unload("menuAtlas.atlas");
        game.getAssetManager().unload("pack.atlas");
    }

    public void init() {

        textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
        imageAtlas = game.getAssetManager().get("pack.atlas");

        stage = new Stage();

        imagesSkin = new Skin();
        imagesSkin.addRegions(imageAtlas);

        final Skin skin = new Skin();
        skin.addRegions(textureAtlas);

        Drawable buttonImage = skin.getDrawable("button");
        Drawable pressedButtonImage = skin.getDrawable("button_pressed");

        Drawable boughtButtonImage = skin.getDrawable("button_bought");
        Drawable pressedBoughtButtonImage = skin.getDrawable("button_pressed_bought");

        // Two styles mark ownership: bought items use the bought drawables and the rest use the
        // plain ones; a button switches to the bought style after purchase.
        nonBoughtStyle = new Button.ButtonStyle(buttonImage, pressedButtonImage, pressedButtonImage);
        boughtStyle = new Button.ButtonStyle(boughtButtonImage, pressedBoughtButtonImage, pressedBoughtButtonImage);

        Table shopTable = new Table();
        shopTable.setFillParent(true);
        stage.addActor(shopTable);

        Table header = new Table();
        // No checked image is set, and disabled text is drawn in gray, which is how an unavailable
        // buy button shows.
        buttonStyle = new TextButton.TextButtonStyle(buttonImage, pressedButtonImage, null, game.getAssetManager().get("hobo.fnt", BitmapFont.class));
        buttonStyle.fontColor = Color.BLACK;
        buttonStyle.checkedFontColor = Color.BLACK;
        buttonStyle.checkedOverFontColor = Color.BLACK;
        buttonStyle.overFontColor = Color.BLACK;
        buttonStyle.disabledFontColor = Color.GRAY;
        TextButton backButton = new TextButton("Back", buttonStyle);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getScreenManager().handleBackButton();
            }
        });

        header.add(backButton);

        Label.LabelStyle style = new Label.LabelStyle(game.getAssetManager().get("hobo.fnt", BitmapFont.class), Color.BLACK);
        // Shows the coin balance followed by $; the buy handler rewrites it after each purchase.
        moneyLabel = new Label(game.getGameState().getCoinsManager().getCoins()+"$", style);
        moneyLabel.setWrap(true);
        // top-left alignment
        moneyLabel.setAlignment(Align.topLeft);

        header.add(moneyLabel);

        shopTable.row();
        shopTable.add(header);
        shopTable.row();

        Table items = new Table();
        // Each call builds one column and stores its buttons under this type string; the buy
        // handler looks them up by the item's type, so these strings must equal the types that
        // items report.
        items.add(fillTable("Flares"));
        items.add(fillTable("Cutters"));

        items.add(fillTable("Booster"));
        items.add(fillTable("Blasts"));
        shopTable.add(items);


        // Table that holds the Information
        Table info = new Table();
        infoLabel = new Label("Select Item", style);
        infoLabel.setWrap(true);
        // top-left alignment
        infoLabel.setAlignment(Align.topLeft);


        buyButton = new TextButton("BUY", buttonStyle);
        buyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Re-checks the coins here even though the selection handler disables the button,
                // since the balance may have changed since the item was picked; a click listener
                // still fires on a disabled button, so the disabled state is checked too.
                if(selectedItem!=null&&!buyButton.isDisabled()&&game.getGameState().getCoinsManager().getCoins()>=selectedItem.getValue()&&!selectedItem.isBought()){
                    // Charges the price, refreshes the balance label, records the purchase, then
                    // marks the clicked button as bought.
                    game.getGameState().getCoinsManager().addCoins(-selectedItem.getValue());
                    moneyLabel.setText(game.getGameState().getCoinsManager().getCoins()+"$");
                    game.getGameState().getShopManager().buyObject(selectedItem);
                    selectedButton.setStyle(boughtStyle);
                    // Update the Shop...
                    ArrayList<Button> buttons = shopButtons.get(selectedItem.getType());

                    ArrayList<ShopItem> items = game.getGameState().getShopManager().getItems(selectedItem.getType());
                    // Item ids are used as positions in the type's list: buying id 2 in a list of
                    // five unlocks the item at index 3 and replaces its placeholder with the real
                    // icon, while buying the last item reveals nothing.
                    if(items.size()>selectedItem.getId()+1) {

                        ShopItem item = items.get(selectedItem.getId()+1);
                        Button activateButton = buttons.get(selectedItem.getId()+1);
                        // The button's only child is its icon image, so removing child 0 drops the
                        // placeholder before the real icon is added.
                        activateButton.getChildren().get(0).remove();
                        // Icon paths join the type's asset folder, the item's own folder and the
                        // word icon.
                        String file = game.getGameState().getShopManager().getAssetFolders().get(selectedItem.getType()) + item.getAssetsFolder() + "icon";
                        Drawable icon = imagesSkin.getDrawable(file);



                        Image image = new Image(icon);

                        activateButton.add(image);
                    }
                }


            }
        });
        info.add(infoLabel).prefHeight(70).prefWidth(400);
        info.add(buyButton).prefWidth(100);
        shopTable.row();
        shopTable.add(info).prefHeight(70).prefWidth(400);
    }

    private ScrollPane fillTable(String type) {

        ArrayList<Button> buttonList = new ArrayList<Button>();
        Table table = new Table();

        final ScrollPane scroller = new ScrollPane(table);

        scroller.setFillParent(false);
        scroller.setScrollY(0);

        // Looked up once per column when the shop is built, and it decides which icons stay
        // hidden.
        final ShopItem bestItem = game.getGameState().getShopManager().getBestItem(type);

        // Adding the Items to the table
        for (final ShopItem item : game.getGameState().getShopManager().getItems(type)) {
            String file = game.getGameState().getShopManager().getAssetFolders().get(type) + item.getAssetsFolder() + "icon";
            // Only items up to one step past the best item show their icons; with a best id of 1,
            // ids 0 to 2 are visible and id 3 onward get the notVisible placeholder.
            if(bestItem.getId()+1<item.getId()) {
                file = "shopItems/notVisible";
            }
            final Drawable icon = imagesSkin.getDrawable(file);

            Button.ButtonStyle usedStyle = nonBoughtStyle;
            if(item.isBought()){
                usedStyle = boughtStyle;
            }
            final Button button = new Button(usedStyle);

            Image image = new Image(icon);

            button.add(image);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Unchecks every button in all columns before checking this one, so only one
                    // item looks selected.
                    for (int i = 0; i < allButtons.size(); i++) {
                        allButtons.get(i).setChecked(false);
                    }
                    button.setChecked(true);
                    infoLabel.setText(item.getDescription());
                    selectedItem = item;
                    if(selectedItem.isBought()){
                        buyButton.setText(BOUGHT_STRING);
                    } else {
                        buyButton.setText(selectedItem.getValue()+BUY_STRING);
                    }

                    ShopItem bestItem = game.getGameState().getShopManager().getBestItem(selectedItem.getType());
                    // Buying is enabled only for items at most one step past the current best, and
                    // only when the coins cover the price. With a best id of 1 and 200 coins, a
                    // 150-coin item with id 2 is enabled, while an item with id 3 or a 250-coin
                    // item disables the button. The best item is read again here because purchases
                    // made since init may have changed it.
                    if(bestItem.getId()+1>=item.getId()&&game.getGameState().getCoinsManager().getCoins()>=selectedItem.getValue()){
                        buyButton.setDisabled(false);
                    } else  {
                        buyButton.setDisabled(true);
                    }


                    selectedButton = button;
                }
            });

            table.add(button);
            allButtons.add(button);
            buttonList.add(button);
            table.row();
        }

        // Records the column's buttons under its type for the buy handler's lookups.
        shopButtons.put(type, buttonList);
        return scroller;
    }

    public void resize(int width, int height) {
        float aspect = height / (float) width;
        // Uses the same fixed-width world as the main menu: 640 units wide, with the height scaled
        // by the aspect ratio.
        stage.getViewport().setWorldSize(640, 640f * aspect);
        stage.getViewport().update(width, height, true);
    }

    public void draw() {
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
}
