/*
 * Builds every per-topic manager and routes cloud save data between them and the Google Play
 * service across three numbered slots. cloudSave pulls bytes from the artifact, shop and parts
 * managers, skipping any that return null. The service's loaded callback hands each slot's data to
 * that manager's cloudLoad, and solveConflict hands merging to the same manager. Sign-in triggers
 * loading all three slots.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.missions.MissionsManager;
import com.mivodex.agentrunpreview.util.GooglePlayService;

public class GameState implements GooglePlayService.GoogleCloudListener {

    // Common
    public static final String PREFERENCES_NAME = "game-state";
    public static final String TAG = GameState.class.getName();
    /**
     * Preference keys shared with the managers that read and write these values.
     */
    public static final String FOUND_ARTIFACTS = "found_artifacts";
    public static final String INTERACTED_OBJECTS = "interactedObjects";
    public static final String NUMBER_OF_COINS = "numberOfCoins";

    // Cloud save slots
    private static final int MONEY_GADGETS_SLOT = 0;
    /**
     * Slot numbers select which manager receives a cloud record, so saves and loads must use the
     * same number per kind of data.
     */
    private static final int ARTIFACTS_SLOT = 1;
    private static final int GADGETS_PARTS_SLOT = 2;

    private StuntRun game;
    private ArtifactManager artifactManager;
    private ShopManager shopManager;
    private CoinsManager coinsManager;
    private PartsManager partsManager;
    private CratesManager cratesManager;
    private AchievementsManager achievementsManager;
    private MissionsManager missionsManager;
    private TutorialManager tutorialManager;

    /**
     * All managers exist before the listener is registered and cloud loading starts, because the
     * callbacks dispatch straight into them.
     */
    public GameState(StuntRun game) {
        this.game = game;
        artifactManager = new ArtifactManager(game);
        shopManager = new ShopManager(game);
        coinsManager = new CoinsManager(game);
        partsManager = new PartsManager(game);
        cratesManager = new CratesManager(game);
        achievementsManager = new AchievementsManager(game);
        missionsManager = new MissionsManager(game);
        tutorialManager = new TutorialManager();

        // Registered before the sign-in check so later sign-in changes also reach
        // googlePlayStateChanged.
        game.getGooglePlayService().setGoogleCloudListener(this);
        if (game.getGooglePlayService().isSignedIn()) {
            loadFromCloud();
        }
    }

    /**
     * ArtifactManager is not reloaded by its constructor's guard; this call only re-applies found
     * flags from preferences.
     */
    public void load() {
        artifactManager.load();
        shopManager.load();
        coinsManager.load();
        partsManager.load();
        achievementsManager.load();
        tutorialManager.load();
    }

    public ArtifactManager getArtifactManager() {

        return artifactManager;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }

    public CoinsManager getCoinsManager() {
        return coinsManager;
    }

    public PartsManager getPartsManager() {
        return partsManager;
    }

    public CratesManager getCratesManager() {
        return cratesManager;
    }

    public AchievementsManager getAchievementsManager() {

        return achievementsManager;
    }

    public MissionsManager getMissionsManager() {
        return missionsManager;
    }

    public TutorialManager getTutorialManager() {
        return tutorialManager;
    }

    // /////////////////////////////////////
    // Android Cloud Methods
    // /////////////////////////////////////

    public void cloudSave() {
        Gdx.app.log(TAG, "Called cloud save ");

        byte[] artifacts = artifactManager.cloudSave();
        if (artifacts != null) {
            game.getGooglePlayService().save(ARTIFACTS_SLOT, artifacts);
            Gdx.app.log(TAG, "Uploaded artifacts Data " + artifacts.length + "bytes");
        }

        byte[] gadgetsAndCoins = shopManager.cloudSave();
        if (gadgetsAndCoins != null) {
            game.getGooglePlayService().save(MONEY_GADGETS_SLOT, gadgetsAndCoins);
            Gdx.app.log(TAG, "Uploaded coins and gadgets Data " + gadgetsAndCoins.length + "bytes");
        }

        byte[] gadgetParts = partsManager.cloudSave();
        if (gadgetParts != null) {
            game.getGooglePlayService().save(GADGETS_PARTS_SLOT, gadgetParts);
            Gdx.app.log(TAG, "Uploaded gadget parts Data " + gadgetParts.length + "bytes");
        }
    }

    /**
     * is called by google play when the sign in state changes; after sign in we load from the cloud
     */
    @Override
    public void googlePlayStateChanged(boolean isSignedIn) {
        if (isSignedIn) {
            loadFromCloud();
        }
    }

    /**
     * Only requests the data; each slot's bytes arrive later through loaded().
     */
    private void loadFromCloud() {
        Gdx.app.log(TAG, "loading cloud save");
        game.getGooglePlayService().load(MONEY_GADGETS_SLOT);
        game.getGooglePlayService().load(ARTIFACTS_SLOT);
        game.getGooglePlayService().load(GADGETS_PARTS_SLOT);
    }

    @Override
    public byte[] solveConflict(int slot, String ver, byte[] localData, byte[] serverData) {
        // Returns the merged bytes chosen by the slot's manager, or an empty array for an unknown
        // slot.
        if (slot == ARTIFACTS_SLOT) {
            // artifacts are only ever added, so local and server data can be merged
            return artifactManager.solveConflict(ver, localData, serverData);
        } else if (slot == MONEY_GADGETS_SLOT) {
            return shopManager.solveConflict(ver, localData, serverData);
        } else if (slot == GADGETS_PARTS_SLOT) {
            return partsManager.solveConflict(ver, localData, serverData);
        }
        // unknown slot
        return new byte[0];
    }

    @Override
    public void loaded(int slot, byte[] data) {
        Gdx.app.log(TAG, "got cloudsave Data for slot " + slot + ", " + (data == null ? 0 : data.length) + "bytes");
        // Null or empty data is ignored, so a blank slot never replaces local progress.
        if (slot == ARTIFACTS_SLOT && data != null && data.length > 0) {
            artifactManager.cloudLoad(data);
        }
        if (slot == MONEY_GADGETS_SLOT && data != null && data.length > 0) {
            shopManager.cloudLoad(data);
        }
        if (slot == GADGETS_PARTS_SLOT && data != null && data.length > 0) {
            partsManager.cloudLoad(data);
        }
    }
}
