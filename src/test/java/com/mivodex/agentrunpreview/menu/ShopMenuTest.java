/*
 * Drives the shop screen: item icons, selecting an item, the Buy button's state, and a purchase
 * that is saved to the "game-state" preferences and supplies the flare count in the next level
 * run. openShop clears ownership for one item type, sets the coin balance exactly, opens the shop
 * from the menu and returns the screen's ShopMenu. itemButton, icon and item read the menu's
 * private button map, a button's atlas region name and the ShopManager's items. The tests compare
 * what the menu shows, read through reflection, with the ShopItem values.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivodex.agentrunpreview.CoinsManager;
import com.mivodex.agentrunpreview.PlayController;
import com.mivodex.agentrunpreview.ShopManager;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.menu.shop.Flare;
import com.mivodex.agentrunpreview.menu.shop.ShopItem;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.MenuScreen;
import com.mivodex.agentrunpreview.screens.ShopScreen;
import com.mivodex.agentrunpreview.util.PreferencesUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static com.mivodex.agentrunpreview.menu.MenuSteps.click;
import static com.mivodex.agentrunpreview.menu.MenuSteps.clickButton;
import static com.mivodex.agentrunpreview.menu.MenuSteps.field;
import static com.mivodex.agentrunpreview.menu.MenuSteps.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The shop: icons, selection, the buying rules (affordable, next in line, owned) and a purchase
 * kept for the next run.
 */
public class ShopMenuTest {

    /** Nothing of the type owned and exactly the given coins, then the shop opened from the menu. */
    private static ShopMenu openShop(StuntRun game, String type, int coins) throws Exception {
        toMenu();
        call(() -> {
            Preferences prefs = Gdx.app.getPreferences("game-state");
            // The empty list clears the stored ownership and setBought(false) clears the items in
            // memory, so both a later load and the open menu start with nothing owned.
            PreferencesUtil.putIntegerList(prefs, type, new ArrayList<Integer>());
            for (ShopItem item : game.getGameState().getShopManager().getItems(type))
                item.setBought(false);
            CoinsManager coinsManager = game.getGameState().getCoinsManager();
            // Adds the difference, leaving exactly coins, e.g. 40 held and 25 wanted adds -15.
            coinsManager.addCoins(coins - coinsManager.getCoins());
            return null;
        });
        clickButton(game, "Shop");
        waitFor("the shop", () -> game.getScreen() instanceof ShopScreen);
        return (ShopMenu) field(call(game::getScreen), "shopMenu");
    }

    @SuppressWarnings("unchecked")
    private static Button itemButton(ShopMenu menu, String type, int id) throws Exception {
        // The list for a type is indexed by item id.
        return ((HashMap<String, List<Button>>) field(menu, "shopButtons")).get(type).get(id);
    }

    private static String icon(Button button) throws Exception {
        // The button's first child is its Image, and its atlas region name is the icon path the
        // tests compare.
        return call(() -> ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) button.getChildren().get(0))
                .getDrawable()).getRegion()).name);
    }

    private static ShopItem item(StuntRun game, String type, int id) throws Exception {
        return call(() -> game.getGameState().getShopManager().getItems(type).get(id));
    }

    @Test
    public void buyIsRefusedWithoutCoinsAndForAnItemNotNextInLine() throws Exception {
        // The game is started directly here, since openShop itself calls toMenu.
        StuntRun game = GameRunner.start();
        String type = ShopManager.CUTTERS;
        ShopItem first = item(game, type, 0), second = item(game, type, 1);
        // One coin short of the first item's price.
        ShopMenu menu = openShop(game, type, first.getValue() - 1);
        TextButton buy = (TextButton) field(menu, "buyButton");
        assertEquals("shopItems/cutters/" + first.getAssetsFolder() + "icon", icon(itemButton(menu, type, 0)));
        // Item 1 is not next in line, so it shows the notVisible icon.
        assertEquals("shopItems/notVisible", icon(itemButton(menu, type, 1)));

        click(itemButton(menu, type, 0));
        waitFor("the selection", () -> field(menu, "selectedItem") == first);
        assertTrue(call(buy::isDisabled));
        click(buy);
        // A fixed pause, because the refused click should change nothing.
        Thread.sleep(300);
        assertFalse(call(first::isBought));

        call(() -> {
            // The balance now covers the second item, but it is still not next in line, so Buy
            // must stay disabled.
            game.getGameState().getCoinsManager().addCoins(second.getValue());
            return null;
        });
        click(itemButton(menu, type, 1));
        waitFor("the selection", () -> field(menu, "selectedItem") == second);
        assertTrue(call(buy::isDisabled));
        click(buy);
        Thread.sleep(300);
        assertFalse(call(second::isBought));
        // The balance is unchanged: the refused click took no coins.
        assertEquals(first.getValue() - 1 + second.getValue(), (int) call(() -> game.getGameState().getCoinsManager().getCoins()));

        clickButton(game, "Back");
        waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void buyingTakesTheCoinsRevealsTheNextItemAndIsUsedInTheNextRun() throws Exception {
        StuntRun game = GameRunner.start();
        String type = ShopManager.FLARES;
        ShopItem first = item(game, type, 0);
        // Price plus 5, so exactly 5 coins are left after the purchase.
        ShopMenu menu = openShop(game, type, first.getValue() + 5);
        TextButton buy = (TextButton) field(menu, "buyButton");

        click(itemButton(menu, type, 0));
        waitFor("the selection", () -> field(menu, "selectedItem") == first);
        assertEquals(first.getDescription(), call(() -> ((Label) field(menu, "infoLabel")).getText().toString()));
        // The Buy label is the price followed by "$".
        assertEquals(first.getValue() + "$", call(() -> buy.getText().toString()));
        assertFalse(call(buy::isDisabled));
        click(buy);
        waitFor("the purchase", first::isBought);
        assertEquals(5, (int) call(() -> game.getGameState().getCoinsManager().getCoins()));
        assertEquals("5$", call(() -> ((Label) field(menu, "moneyLabel")).getText().toString()));
        // Bought items switch to the menu's boughtStyle object itself.
        assertSame(field(menu, "boughtStyle"), call(() -> itemButton(menu, type, 0).getStyle()));
        // Buying item 0 reveals item 1's real icon.
        assertEquals("shopItems/flares/" + item(game, type, 1).getAssetsFolder() + "icon", icon(itemButton(menu, type, 1)));
        click(itemButton(menu, type, 0));
        // Selecting an owned item relabels Buy as OWNED!.
        waitFor("OWNED!", () -> buy.getText().toString().equals("OWNED!"));

        // a new start reads the purchase from the preferences
        assertEquals(0, (int) call(() -> new ShopManager(game).getBestItem(type).getId()));
        GameRunner.key("BackSpace");
        waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
        clickButton(game, call(() -> game.getConfiguration().getLevels().get(0).getName()));
        waitFor("the level", () -> game.getScreen() instanceof GameScreen && game.getActiveLevel() != null);
        // The level's play controller starts with the bought flare's usable count.
        assertEquals(((Flare) first).getUsable(), (int) call(() -> (Integer) field(game.getActiveLevel().getPlayController(), "useableFlares")));
    }
}
