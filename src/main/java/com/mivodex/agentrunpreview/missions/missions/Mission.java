/*
 * Holds the shared state and rules of a configurable mission. The constructor reads id, reward,
 * description and optional thresholds from a config section. The event hooks (startLevel,
 * endLevel, running, enemyRunning, playerCollision) are empty here for subclasses to override;
 * subclasses add to value and call setComplete(true) once value reaches requiredValue. setComplete
 * pays the reward through the game's coins manager and shows the mission overlay notice, and reset
 * clears progress for a new attempt. isEventListening combines completion with a check of the
 * active level against requiredLevel.
 */
package com.mivodex.agentrunpreview.missions.missions;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFileSection;

public abstract class Mission {

    @SuppressWarnings("UnusedDeclaration")
    public final static String TAG = Mission.class.getName();

    protected final int id;
    protected final String description;
    protected final int reward;
    protected float requiredValue = 0;
    protected boolean singleGame = true;
    /**
     * -1 means no level restriction; any other value must equal the active level's id, as checked
     * in isRequiredLevel.
     */
    protected int requiredLevel = -1;
    protected boolean complete = false;
    protected float value = 0;
    protected int level = -1;
    protected int completionCount = 0;
    protected StuntRun game;

    public Mission(StuntRun game, DataFileSection mission) {
        this.game = game;

        // Each present item is cast to its exact wrapper type (Integer, String, Float, Boolean),
        // so a config value of another type throws ClassCastException. A missing id, reward or
        // description falls back to 0, 0 or an empty string with an error log, while the optional
        // fields keep their field defaults.
        if (mission.GetDataItemByName("id") != null) {
            id = ((Integer) mission.GetDataItemByName("id").getData());
        } else {
            id = 0;
            Gdx.app.error(TAG, "no mission id defined in mission config file");
        }

        //reward
        if (mission.GetDataItemByName("reward") != null) {
            reward = ((Integer) mission.GetDataItemByName("reward").getData());
        } else {
            reward = 0;
            Gdx.app.error(TAG, "no mission reward defined in mission config file");
        }

        //description
        if (mission.GetDataItemByName("description") != null) {
            description = ((String) mission.GetDataItemByName("description").getData());
        } else {
            description = "";
            Gdx.app.error(TAG, "no mission description defined in mission config file");
        }

        //requiredValue
        if (mission.GetDataItemByName("requiredValue") != null) {
            requiredValue = ((Float) mission.GetDataItemByName("requiredValue").getData());
        }

        //requiredLevel
        if (mission.GetDataItemByName("requiredLevel") != null) {
            requiredLevel = ((Integer) mission.GetDataItemByName("requiredLevel").getData());
        }

        //singleGame
        if (mission.GetDataItemByName("singleGame") != null) {
            singleGame = ((Boolean) mission.GetDataItemByName("singleGame").getData());
        }
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setCompletionCount(int completionCount) {
        this.completionCount = completionCount;
    }

    public int getCompletionCount() {
        return completionCount;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSingleGame() {
        return singleGame;
    }

    /**
     * True only while the mission is not complete and an active level exists that matches
     * requiredLevel; for example, requiredLevel 3 with active level 2 gives false.
     */
    public boolean isEventListening() {
        return !isComplete() && isRequiredLevel();
    }

    protected boolean isRequiredLevel() {
        return game.getActiveLevel() != null &&
                (game.getActiveLevel().getId() == requiredLevel || requiredLevel == -1);
    }

    /**
     * completionCount, the reward and the overlay notice come only on a false-to-true change, so
     * repeated setComplete(true) calls count once.
     */
    public void setComplete(boolean complete) {

        if (!this.complete && complete) {
            completionCount++;
            game.getGameState().getCoinsManager().addCoins(reward);

            if (game.getGameState().getMissionsManager().getMissionOverlay() != null)
                game.getGameState().getMissionsManager().getMissionOverlay().showMissionComplete(this);
        }

        this.complete = complete;
    }

    public void startLevel() {

    }

    public void endLevel(float playerPosition) {

    }

    public void running(float playerPosition, boolean upperFloor) {

    }

    public void enemyRunning(float enemyPosition, boolean upperFloor) {

    }

    /**
     * Clearing through setComplete(false) leaves completionCount and coins untouched, since only a
     * false-to-true change pays out.
     */
    public void reset() {
        value = 0;
        setComplete(false);
    }

    public void playerCollision(PlayerCollisionReaction playerCollisionReaction) {

    }

}
