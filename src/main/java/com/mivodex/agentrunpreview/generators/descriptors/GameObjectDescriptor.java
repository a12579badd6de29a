/*
 * Describes one kind of generated level object for the sector generator: how likely it is at a
 * given run position, how much space it needs around it, which floors it may use, and what it does
 * after it is placed. getScore reads a piecewise-linear curve of (position, score) points, and
 * returns 0 outside the distance window or while doNotGenerate is set. Subclasses choose the
 * object class, queue their assets in load, and tick any pools in update. reset restores the
 * per-run flags (force and doNotGenerate), so it is called between runs.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GameObjectDescriptor {
    /**
     * Curve points as (x = position, y = score). They must be sorted by ascending x for getScore
     * to interpolate correctly. The main constructor seeds (0, 100), so a descriptor with no
     * further points scores 100 everywhere.
     */
    protected List<Vector2> score = new ArrayList<Vector2>();
    /**
     * A left margin is drawn from [minMarginLeft, maxMarginLeft - 1] by getMarginLeft; with the
     * defaults that is 4..14.
     */
    protected int minMarginLeft = 4, maxMarginLeft = 15, marginRight = 4, minDistance = 0, maxDistance = -1; // -1 means no upper distance limit
    protected boolean canBeUpstairs = true, requiresFullHeight = false, forceInitialValue = false, force = false;
    protected HashMap<String, Object> parameters = new HashMap<String, Object>(0);
    protected boolean doNotGenerate = false; // if true, getScore always returns 0
    protected StuntRun game;
    protected Layer layer;
    protected String assetsFolder;

    public GameObjectDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        this.game = game;
        this.layer = layer;
        this.assetsFolder = assetsFolder;
        score.add(new Vector2(0, 100));
    }

    public GameObjectDescriptor(GameObjectDescriptor descriptor) {
        game = descriptor.game;
        layer = descriptor.layer;
        // The score list keeps its empty field initializer and the margins and flags keep their
        // declared defaults; only these three references come from the source.
        assetsFolder = new String(descriptor.assetsFolder);
    }

    public void init() {}
    public void reset() {
        // force goes back to whatever setForceInitialValue last set, so a per-run setForce does
        // not outlive the run.
        force = forceInitialValue;
        doNotGenerate = false;
    }
    public float getScore(int position) {
        // Positions outside [minDistance, maxDistance] score 0 and so never generate; maxDistance
        // -1 leaves the top open.
        if ((maxDistance != -1 && position > maxDistance) || position < minDistance || doNotGenerate) return 0f;
        for (int i = 0; i < score.size(); i++) {
            // The first point whose x is past the position gives the segment (x[i-1], x[i]].
            // Because x[i-1] <= position < x[i], xDiff is never zero while the list is sorted.
            // Example with points (0,100),(50,20) at position 25: 25/50 * -80 + 100 = 60.
            if (score.get(i).x > position) {
                if (i == 0) return score.get(0).y;
                // interpolate score
                float x1 = score.get(i-1).x, y1 = score.get(i-1).y, x2 = score.get(i).x, y2 = score.get(i).y;
                float xDiff = x2 - x1, yDiff = y2 - y1;
                float xRelVal = position - x1;
                return ((xRelVal / xDiff) * yDiff) + y1;
            }
        }
        // Past the last point the final score holds flat. An empty list throws here, so setScore
        // must not be given one.
        return score.get(score.size()-1).y;
    }
    public void setScoreRAW(List<Integer> score) { // take scores as a flat list of x, y pairs
        // An odd trailing value is dropped from the caller's list itself. The pairs are appended
        // after any existing points, including the seeded (0, 100).
        if (score.size() % 2 != 0) score.remove(score.size()-1);
        for (int i = 0; i < score.size(); i += 2) {
            this.score.add(new Vector2(score.get(i), score.get(i+1)));
        }
    }
    public void setScore(List<Vector2> score) { // take proper 2d vector list
        this.score = score;
    }
    public int getMarginLeft() {
        // nextInt(max - min) yields 0..max-min-1, so the defaults give 4 + 0..10. When max is not
        // above min, for example 0 and 0, min is returned with no random draw.
        return maxMarginLeft > minMarginLeft ? minMarginLeft + game.getRandom().nextInt(maxMarginLeft - minMarginLeft) : minMarginLeft;
    }
    public int getMarginRight() {
        return marginRight;
    }
    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }
    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }
    public float getMinDistance() {
        return minDistance;
    }
    public float getMaxDistance() {
        return maxDistance;
    }
    public void setForce(boolean force) {
        this.force = force;
    }
    public void setForceInitialValue(boolean force) {
        // Both fields are set so the value applies now and is also what reset restores.
        this.forceInitialValue = force;
        this.force = force;
    }
    public boolean getForce() {
        return force;
    }
    public boolean effectsBothFloors() {
        return false;
    }
    public boolean canBeUpstairs() {
        return canBeUpstairs;
    }
    public boolean isRequiresFullHeight() {
        return requiresFullHeight;
    }
    public String getAssetsFolder() {
        return assetsFolder;
    }
    public void setAssetsFolder(String assetsFolder) {
        this.assetsFolder = assetsFolder;
    }
    public void postGeneration(SectorGenerator sectorGenerator, GameObject gameObject) {}
    public boolean isDoNotGenerate() {
        return doNotGenerate;
    }
    public void setDoNotGenerate(boolean doNotGenerate) {
        this.doNotGenerate = doNotGenerate;
    }
    public HashMap<String, Object> getParameters() {
        return parameters;
    }


    /**
     * Class of the game object this descriptor produces.
     */
    public abstract Class<? extends GameObject> getObjectClass();
    /**
     * Called with the level loader; subclasses queue their sound assets here.
     */
    public abstract void load(LevelLoader levelLoader);
    /**
     * Ticked by the owner; subclasses that keep pools update them here.
     */
    public abstract void update();
}
