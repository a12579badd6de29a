/*
 * Keeps coin counts per device in a map keyed by the installation id, stored as one serialized
 * string in the game preferences. The player's total is this device's entry plus cloudCoins, the
 * cached sum of every other device's entry. addCoins changes only the local entry. cloudLoad
 * replaces all other devices' entries with the cloud map, while matchCoins merges a map by taking
 * the higher count per device. Each of these writes the whole map back to preferences.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.mivodex.agentrunpreview.util.Installation;
import com.mivodex.agentrunpreview.util.ObjectSerializer;

import java.util.HashMap;

public class CoinsManager {

    public static final String TAG = CoinsManager.class.getName();

    /**
     * Device id to coins earned on that device.
     */
    private HashMap<String, Integer> coins = new HashMap<String, Integer>();
    private boolean loaded = false;
    /**
     * Must be recomputed by countCloudCoins after any change to other devices' entries, as
     * updateCoins and matchCoins do.
     */
    private int cloudCoins = 0;

    private StuntRun game;

    public CoinsManager(StuntRun game) {
        this.game = game;
    }

    public static byte[] toBytes(HashMap<String, Integer> coins) {
        // Round-trips through ObjectSerializer's string form; toString gives an empty string and
        // fromString an empty map when serialization fails.
        return toString(coins).getBytes();
    }

    public static HashMap<String, Integer> fromBytes(byte[] coinData) {
        return fromString(new String(coinData));
    }

    public static String toString(HashMap<String, Integer> coins) {
        String retData = "";
        try {
            retData = ObjectSerializer.serialize(coins);
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not save Cloud coins save! " + e.getMessage() + ", " + e.getCause());
        }
        return retData;
    }

    public static HashMap<String, Integer> fromString(String coinData) {
        HashMap<String, Integer> retData = new HashMap<String, Integer>();
        try {
            retData = (HashMap<String, Integer>)ObjectSerializer.deserialize(coinData);
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not save Cloud coins save! " + e.getMessage() + ", " + e.getCause());
        }
        return retData;
    }

    public void load() {
        Preferences prefs = Gdx.app.getPreferences(GameState.PREFERENCES_NAME);
        // default to a serialized empty map
        coins = fromString(prefs.getString(GameState.NUMBER_OF_COINS, toString(new HashMap<String, Integer>())));
        countCloudCoins();

        loaded = true;
    }

    /**
     * Example: map {A:10, B:5} on device A gives cloudCoins 5, so getCoins() returns 15.
     */
    private void countCloudCoins() {
        cloudCoins = 0;
        for (String devices : coins.keySet()) {
            if (!devices.equals(Installation.getId())) {
                cloudCoins += coins.get(devices);
            }

        }
    }

    private void checkLocalCoins() {
        // Ensures the local key exists so the unboxing get() in addCoins and getCoins cannot hit
        // null.
        if (!coins.containsKey(Installation.getId())) {
            coins.put(Installation.getId(), 0);
        }
    }

    /**
     * Works on the in-memory map and writes the whole map; a negative amount subtracts.
     */
    public void addCoins(int coinsToAdd) {
        checkLocalCoins();
        int localCoins = coins.get(Installation.getId());
        localCoins += coinsToAdd;
        coins.put(Installation.getId(), localCoins);
        writeLocal();
    }

    public int getCoins() {
        if (!loaded) {
            // Loads from preferences only on the first call.
            load();
        }
        checkLocalCoins();
        return (coins.get(Installation.getId()) + cloudCoins);
    }

    /**
     * The passed map itself becomes the stored map, with only the local entry carried over.
     * Example on device A: local {A:10, B:3}, cloud {A:2, B:7, C:4} gives {A:10, B:7, C:4} and a
     * total of 21.
     */
    private void updateCoins(HashMap<String, Integer> cloudCoins) {
        int localCoins = 0;
        if (coins.containsKey(Installation.getId())) {
            localCoins = coins.get(Installation.getId());
        }
        coins = cloudCoins;
        coins.put(Installation.getId(), localCoins);
        countCloudCoins();
        writeLocal();
    }

    private void writeLocal() {
        Preferences prefs = Gdx.app.getPreferences(GameState.PREFERENCES_NAME);
        prefs.putString(GameState.NUMBER_OF_COINS, toString(coins));
        prefs.flush();
    }

    public void cloudLoad(byte[] data) {
        Gdx.app.log(TAG, "Loading Coins from cloud ");
        load();
        try {
            // unreadable cloud data fails here and leaves every device's coins as they are
            HashMap<String, Integer> cloudCoins = (HashMap<String, Integer>) ObjectSerializer.deserialize(new String(data));

            // cloud data replaces the other devices' coins, local coins are kept
            updateCoins(cloudCoins);
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not load Cloud coin save! " + e.getMessage() + ", " + e.getCause());
        }

    }

    public byte[] cloudSave() {
        return toBytes(coins);
    }

    /**
     * Per-device maximum merge; devices known only locally are kept. Example: local {A:10, B:3},
     * data {A:12, C:4} gives {A:12, B:3, C:4}. Unreadable data becomes an empty map, leaving the
     * counts unchanged.
     */
    public void matchCoins(byte[] data) {
        HashMap<String, Integer> cloudCoins = fromBytes(data);
        for (String devices : cloudCoins.keySet()) {
            int deviceCoins = cloudCoins.get(devices);
            if (coins.containsKey(devices)) {
                deviceCoins = Math.max(deviceCoins, coins.get(devices));
            }

            coins.put(devices, deviceCoins);
        }
        countCloudCoins();
        writeLocal();
    }

}
