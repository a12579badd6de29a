package com.mivodex.agentrunpreview.level;

import com.mivodex.agentrunpreview.StuntRun;

import java.util.ArrayList;
import java.util.List;

/**
 * One sector of a level as read from the level file: its assets folder, the distance range in
 * which it may start (max distance -1 means no upper bound), its length range and the ids of the
 * sectors allowed to follow it.
 */
public class Sector {
    public static final String TAG = Sector.class.getName();

    protected StuntRun game;
    protected int id;
    protected String assetsFolder;
    protected int minDistance = 0;
    protected int maxDistance = -1;
    protected int minLength;
    protected int maxLength;
    protected List<Integer> succeedingSectorIds = new ArrayList<Integer>();

    public Sector(StuntRun game, int id) {
        this.game = game;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAssetsFolder() {
        return assetsFolder;
    }

    public void setAssetsFolder(String assetsFolder) {
        this.assetsFolder = assetsFolder;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setSucceedingSectorIds(List<Integer> succeedingSectorIds) {
        // The list is kept as given, so later changes by the caller show here.
        this.succeedingSectorIds = succeedingSectorIds;
    }

    /**
     * Picks one of the succeeding sector ids, each with the same chance.
     */
    public int getRandomSucceedingSectorId() {
        // An empty list makes nextInt throw, so every sector needs at least one successor; with 3
        // ids nextInt(3) gives 0 to 2.
        return succeedingSectorIds.get(game.getRandom().nextInt(succeedingSectorIds.size()));
    }
}
