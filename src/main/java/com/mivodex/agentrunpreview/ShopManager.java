/*
 * Keeps the shop catalogue in memory and tracks which items have been bought, storing bought item
 * ids per type in the "game-state" preferences. load reads shop.conf, and for each entry of TYPES
 * builds items reflectively from the matching section, marking those whose ids are already stored
 * as bought. buyObject, addItems and the cloud methods all write the same per-type id lists and
 * then flag the in-memory item, so the catalogue must be loaded before they run. Cloud data is a
 * serialized map with an ITEMS entry (per-type id lists) and a COINS entry handed to the coins
 * manager.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.menu.shop.ShopItem;
import com.mivodex.agentrunpreview.util.ObjectSerializer;
import com.mivodex.agentrunpreview.util.PreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopManager {
    public static final String FLARES = "Flares";
    public static final String BOOSTER = "Booster";
    public static final String CUTTERS = "Cutters";
    public static final String BLASTS = "Blasts";
    public static final String TAG = ShopManager.class.getName();
    public static final String ITEMS = "items";
    public static final String COINS = "coins";
    /**
     * Shop type name to a map from item id to item; loadItems adds one inner map per type whose
     * class resolves.
     */
    private Map<String, HashMap<Integer, ShopItem>> items;
    /**
     * Set by loadItems once a type has loaded, so later load calls skip re-reading shop.conf.
     */
    private boolean isLoaded = false;
    private Map<String, String> assetFolders = new HashMap<String, String>();
    /**
     * Starting point and fallback for getBestItem when no bought item beats it.
     */
    private ShopItem nullItem = new ShopItem();
    /**
     * Order in which types are loaded, saved and compared; each name is also the section type in
     * shop.conf and the preferences key of that type's bought ids.
     */
    public static final String[] TYPES = {FLARES, BOOSTER, CUTTERS, BLASTS};
    private StuntRun game;

    public ShopManager(StuntRun game) {
        this.game = game;
        items = new HashMap<String, HashMap<Integer, ShopItem>>();
        // Loads the catalogue at construction so the getters and cloud calls find items already
        // populated.
        load();
    }

    public void load() {
        if (!isLoaded) {
            FileHandle file = Gdx.files.internal("shop.conf");
            InputStream is = new ByteArrayInputStream(file.readBytes());

            DataFile shopFile = new DataFile(is);
            // Only the first Shop section of the file is used.
            DataFileSection shop = shopFile.GetSectionsByType("Shop").get(0);

            for (String type : TYPES) {
                loadItems(type, shop);
            }
        }
    }

    private void loadItems(String type, DataFileSection shop) {
        HashMap<Integer, ShopItem> loadedItems;
        DataFileSection typeData = shop.GetSectionsByType(type).get(0);
        // Each type section must carry assetsFolder and class entries, both read as Strings.
        String assetFolder = (String) typeData.GetDataItemByName("assetsFolder").getData();
        String className = (String) typeData.GetDataItemByName("class").getData();
        Class classType;
        try {
            // The class name is resolved inside the menu.shop package; if it is not found the
            // whole type is skipped, leaving it with no asset folder and no items map.
            classType = Class.forName("com.mivodex.agentrunpreview.menu.shop."+className);
        } catch (ClassNotFoundException e1) {
            return;
        }

        this.assetFolders.put(type, assetFolder);

        List<DataFileSection> itemDesc = typeData.GetSectionsByType("Item");
        loadedItems = new HashMap<Integer, ShopItem>();
        Preferences prefs = Gdx.app.getPreferences("game-state");
        // Ids already bought for this type, read from the preferences key named after the type.
        ArrayList<Integer> boughtItems = PreferencesUtil.getIntegerList(prefs, type);

        for (int i = 0; i < itemDesc.size(); i++) {
            ShopItem item = generateObject(classType, itemDesc.get(i));
            if (boughtItems.contains(item.getId())) {
                item.setBought(true);
            }
            // Items are keyed by id, so two Item sections with the same id leave only the later
            // one.
            loadedItems.put(item.getId(), item);
        }
        items.put(type, loadedItems);
        isLoaded = true;
    }

    /**
     * Builds one item by calling a declared constructor of the configured class that takes a
     * single DataFileSection; setAccessible lets a non-public constructor be used, and any
     * reflection exception leaves the result null.
     */
    private ShopItem generateObject(Class type, DataFileSection descriptor) {
        Constructor ctor = null;
        Constructor[] ctors = type.getDeclaredConstructors();
        for (int i = 0; i < ctors.length; i++) {
            ctor = ctors[i];
            if (ctor.getGenericParameterTypes().length == 1
                    && ctor.getGenericParameterTypes()[0].equals(DataFileSection.class)) {
                break;
            }
        }

        ShopItem item = null;
        try {
            ctor.setAccessible(true);
            item = (ShopItem) ctor.newInstance(descriptor);
        } catch (Exception e) {}

        return item;
    }

    /**
     * Records a purchase: the id is appended to its type's stored list only if absent, the list is
     * written back and flushed, then the loaded item with that type and id is flagged bought.
     */
    public void buyObject(ShopItem item) {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        ArrayList<Integer> boughtItem = PreferencesUtil.getIntegerList(prefs, item.getType());
        if (!boughtItem.contains(item.getId())) {
            boughtItem.add(item.getId());
        }

        PreferencesUtil.putIntegerList(prefs, item.getType(), boughtItem);
        prefs.flush();
        items.get(item.getType()).get(item.getId()).setBought(true);
    }

    /**
     * Returns a new list of every item of the type, sorted by ShopItem's natural ordering, so
     * callers can reorder it without touching the catalogue.
     */
    public ArrayList<ShopItem> getItems(String type) {
        load();
        ArrayList<ShopItem> returnItems = new ArrayList<ShopItem>();
        for (Integer shopId: items.get(type).keySet()) {
            returnItems.add(items.get(type).get(shopId));
        }

        Collections.sort(returnItems);

        return returnItems;
    }

    /**
     * Keeps any bought item whose id exceeds the current best, starting from nullItem, so the
     * highest bought id wins: bought 2 and 5 with 7 unbought yields 5, provided nullItem's id is
     * lower; otherwise nullItem is returned.
     */
    public ShopItem getBestItem(String type) {
        load();
        ShopItem returnItem = nullItem;
        for (ShopItem item: items.get(type).values()) {
            if (item.getId() > returnItem.getId() && item.isBought()) {
                returnItem = item;
            }
        }
        return returnItem;
    }

    public Map<String, String> getAssetFolders() {
        return assetFolders;
    }

    /**
     * Merges the given ids into the type's stored list without duplicates and flags matching
     * loaded items bought; ids not in the catalogue are still stored.
     */
    private void addItems(String type, ArrayList<Integer> items) {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        ArrayList<Integer> boughtItems = PreferencesUtil.getIntegerList(prefs, type);
        for (int item: items) {
            if (!boughtItems.contains(item)) {
                boughtItems.add(item);
            }
            if (this.items.get(type).containsKey(item)) {
                this.items.get(type).get(item).setBought(true);
            }
        }

        PreferencesUtil.putIntegerList(prefs, type, boughtItems);
        prefs.flush();
    }

    /**
     * Snapshot of stored bought ids for every type, used as the ITEMS payload of cloudSave.
     */
    private HashMap<String, ArrayList<Integer>> getBoughtItems() {
        HashMap<String, ArrayList<Integer>> returnMap = new HashMap<String, ArrayList<Integer>>();
        Preferences prefs = Gdx.app.getPreferences("game-state");
        for (String type: TYPES) {
            ArrayList<Integer> boughtItems = PreferencesUtil.getIntegerList(prefs, type);
            returnMap.put(type, boughtItems);
        }

        return returnMap;
    }

    /**
     * Applies a cloud save: the bytes become a String, are deserialized to the ITEMS/COINS map,
     * and each part present is applied; any failure is only logged.
     */
    public void cloudLoad(byte[] data) {
        Gdx.app.log(TAG, "Loading Coins from cloud ");
        load();
        try {
            HashMap<String, byte[]> cloudStore = (HashMap<String, byte[]>) ObjectSerializer.deserialize(new String(data));

            if (cloudStore.containsKey(ITEMS)) {
                cloudLoadShopData(cloudStore.get(ITEMS));
            }

            if (cloudStore.containsKey(COINS)) {
                game.getGameState().getCoinsManager().cloudLoad(cloudStore.get(COINS));
            }
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not load Cloud coin save! " + e.getMessage() + ", " + e.getCause());
        }
    }

    /**
     * Merges cloud ids into local storage type by type; addItems never removes local ids, so the
     * stored result is the union of both.
     */
    public void cloudLoadShopData(byte[] data) {
        try {
            HashMap<String, ArrayList<Integer>> boughtItems =
                    (HashMap<String, ArrayList<Integer>>) ObjectSerializer.deserialize(new String(data));
            for (String type: TYPES) {
                addItems(type, boughtItems.get(type));
            }
            load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the upload: per-type bought ids are serialized into ITEMS, the coins manager's own
     * save bytes go into COINS, and the whole map is serialized to bytes; on failure null is
     * returned.
     */
    public byte[] cloudSave() {
        byte[] bytes = null;
        try {
            HashMap<String, byte[]> uploadMap = new HashMap<String, byte[]>();
            HashMap<String, ArrayList<Integer>> boughtItems = getBoughtItems();
            uploadMap.put(ITEMS, ObjectSerializer.serialize(boughtItems).getBytes());
            uploadMap.put(COINS, game.getGameState().getCoinsManager().cloudSave());
            bytes = ObjectSerializer.serialize(uploadMap).getBytes();
            Gdx.app.log(TAG, "saving coins & items: " + boughtItems.size());
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not save Cloud coins save! " + e.getMessage() + ", " + e.getCause());
        }
        return bytes;
    }


    /**
     * Every path ends in cloudSave, so the bytes kept are rebuilt from local state after any
     * merging. Server coins are matched first, then items owned on only one side are bought again
     * through tryBuyItems, local-only first, then cloud-only, as far as coins allow.
     */
    public byte[] solveConflict(String ver, byte[] localData, byte[] serverData) {
        Gdx.app.getPreferences("game-state");
        try {
            HashMap<String, byte[]> cloudStore = (HashMap<String, byte[]>) ObjectSerializer.deserialize(new String(serverData));
            // A server save with neither part has nothing to merge, so local state is uploaded
            // unchanged.
            if (!cloudStore.containsKey(ITEMS) && !cloudStore.containsKey(COINS)) {
                return cloudSave();
            }

            byte[] coinData = cloudStore.get(COINS);
            game.getGameState().getCoinsManager().matchCoins(coinData);

            if (!cloudStore.containsKey(ITEMS)) {
                return cloudSave();
            } else {
                byte[] itemData = cloudStore.get(ITEMS);
                HashMap<String, ArrayList<Integer>> cloudItems =
                        (HashMap<String, ArrayList<Integer>>) ObjectSerializer.deserialize(new String(itemData));

                List<ShopItem> cloudDiff = new ArrayList<ShopItem>();
                List<ShopItem> localDiff = new ArrayList<ShopItem>();

                for (String type : TYPES) {
                    // difference also removes local ids from the cloud list it is given.
                    DifferenceStore differences = difference(type, cloudItems.get(type));
                    cloudDiff.addAll(differences.cloudDifference);
                    localDiff.addAll(differences.localDifference);
                }

                if (cloudDiff.size() == 0 && localDiff.size() == 0) {
                    return cloudSave();
                } else {
                    tryBuyItems(localDiff);
                    tryBuyItems(cloudDiff);
                }
            }
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not load Cloud artifacts save for conflict resolve! " + e.getMessage()
                    + ", " + e.getCause());
        }

        return cloudSave();
    }

    /**
     * Buys in list order while the coin balance is strictly greater than the next item's value,
     * stopping at the first item it cannot afford even if later ones are cheaper; it works on a
     * copy, so the caller's list is unchanged.
     */
    private void tryBuyItems(List<ShopItem> itemsToBuy) {
        List<ShopItem> items = new ArrayList<ShopItem>();
        for (ShopItem item: itemsToBuy) {
            items.add(item);
        }

        while (items.size() > 0 && game.getGameState().getCoinsManager().getCoins() > items.get(0).getValue()) {
            buyObject(items.get(0));
            items.remove(0);
        }
    }
    
    /**
     * Splits ids into those stored only locally and those only in the cloud list. Example: local
     * [1,2,3] and cloud [2,3,5] give local [1] and cloud [5], with 5 kept only if the catalogue
     * has an item 5.
     */
    private DifferenceStore difference(String type, ArrayList<Integer> cloud) {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        ArrayList<Integer> local = PreferencesUtil.getIntegerList(prefs, type);
        // Read by a second call so the full local set is still available after local is reduced on
        // the next line.
        ArrayList<Integer> localClone = PreferencesUtil.getIntegerList(prefs, type);

        local.removeAll(cloud);
        cloud.removeAll(localClone);

        ArrayList<ShopItem> localItems = new ArrayList<ShopItem>();
        ArrayList<ShopItem> cloudItems = new ArrayList<ShopItem>();

        for (Integer itemId: local) {
            localItems.add(items.get(type).get(itemId));
        }
        for (Integer itemId: cloud) {
            if (items.get(type).containsKey(itemId)) {
                cloudItems.add(items.get(type).get(itemId));
            }
        }

        return new DifferenceStore(cloudItems, localItems);
    }
    
    /**
     * Pairs the items found only in the cloud save with those found only locally.
     */
    private class DifferenceStore {
        public ArrayList<ShopItem> cloudDifference;
        public ArrayList<ShopItem> localDifference;

        public DifferenceStore(ArrayList<ShopItem> cloudDifference, ArrayList<ShopItem> localDifference) {
            this.cloudDifference = cloudDifference;
            this.localDifference = localDifference;
        }

        public DifferenceStore() {

        }
    }
}
