package com.mivodex.agentrunpreview.generators;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Ceiling;
import com.mivodex.agentrunpreview.generators.descriptors.CeilingDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fills the layer with ceiling chunks ahead of the camera, picking random chunk types that fit the
 * space left before the sector end.
 */
public class CeilingGenerator {

    public static final String TAG = CeilingGenerator.class.getName();

    protected StuntRun game;
    protected Layer layer;
    protected SectorGenerator sectorGenerator;

    protected List<AutomatedPool<Ceiling>> ceilingPool = new ArrayList<AutomatedPool<Ceiling>>();

    // contains indexes of elements in ceilingPool, accessable by unit width
    // e.g. key 3 contains indexes of all ceilings that fit into a width of 3 units
    protected HashMap<Integer, List<Integer>> widthIndexMapForCeilingPool = new HashMap<Integer, List<Integer>>();

    protected float nextPosition = -13;

    // minimum length of a ceiling chunk
    protected int minUnit = 1;
    protected int maxUnit = 16;

    protected boolean sectorEndReached = false;

    public CeilingGenerator(StuntRun game, Layer layer, SectorGenerator sectorGenerator) {
        this.game = game;
        this.layer = layer;
        this.sectorGenerator = sectorGenerator;
    }

    /**
     * Returns all chunks to their pools and restarts placement at -13, the same start as a new
     * generator.
     */
    public void reset() {
        nextPosition = -13;
        sectorEndReached = false;

        for (int i = 0; i < ceilingPool.size(); i++) {
            ceilingPool.get(i).freeAll();
        }
    }

    public void init() {
        for (int i = 0; i < ceilingPool.size(); i++) {
            // Each pool is prepared with 30 objects before the width map samples it.
            ceilingPool.get(i).init(30);
        }

        initWidthIndexMap(ceilingPool, widthIndexMapForCeilingPool);
    }

    /**
     * Obtains one sample from each pool to read its width, then frees it again; pools must be
     * loaded and initialised before this runs.
     */
    private void initWidthIndexMap(List<AutomatedPool<Ceiling>> pools, HashMap<Integer, List<Integer>> widthIndexMap) {
        int width;
        // insert all ceilings into a map that is indexed by their width
        for (width = minUnit; width <= maxUnit; width += minUnit) {
            // init a list for each possible width (e.g. width 3)
            List<Integer> indexList = new ArrayList<Integer>();
            widthIndexMap.put(width, indexList);
            for (int j = 0; j < pools.size(); j++) {
                // for each possible width collect all ceilings with at most this width (e.g. all ceilings up to width 3)
                Ceiling ceiling = pools.get(j).obtain();
                float ceilingWidth = ceiling.getWidth();
                // ceilings not wider than the smallest unit will only be used in the smallest index list (width 1)
                if(ceilingWidth <= width && (ceilingWidth > minUnit || minUnit == width)) {
                    indexList.add(j);
                }
                ceiling.free();
                pools.get(j).update();
            }
        }

        List<Integer> minUnitIndexList = widthIndexMap.get(minUnit);
        // fill empty width lists with ceiling with the smallest width unit
        // e.g. if there are no ceilings of width 3 use ceilings of width 1 to fill the gap
        for (width = minUnit+1; width <= maxUnit; width += minUnit) {
            List<Integer> indexList = widthIndexMap.get(width);
            if(indexList.isEmpty()) {
                for (int i = 0; i < minUnitIndexList.size(); i++) {
                    indexList.add(minUnitIndexList.get(i));
                }
            }
        }
    }

    /**
     * Appends a new pool, so its index in the width map is its load order; call before init.
     */
    public void loadCeiling(String assetsFolder, boolean hasSound, float animationDuration, LevelLoader levelLoader) {

        CeilingDescriptor ceilingDescriptor = new CeilingDescriptor(
                game,
                layer,
                sectorGenerator.getAssetsFolder()+assetsFolder+"/"
        );

        ceilingDescriptor.setHasSound(hasSound);
        ceilingDescriptor.setAnimationDuration(animationDuration);
        ceilingDescriptor.load(levelLoader);

        AutomatedPool<Ceiling> newCeilingPool = new AutomatedPool<Ceiling>(
                game,
                layer,
                ceilingDescriptor.getObjectClass(),
                ceilingDescriptor
        );

        ceilingPool.add(newCeilingPool);
    }

    public void update() {
        for (int i = 0; i < ceilingPool.size(); i++) {
            ceilingPool.get(i).update();
        }

        generateCeiling();
    }

    private void generateCeiling() {
        // Runs until the right edge of the view is covered or the sector end was hit; the flag is
        // cleared again by startSector or extendSector.
        while(this.nextPosition < layer.getCameraPosition().x+this.game.getCamera().viewportWidth/2 && !sectorEndReached) {
            // Remaining room before the sector end, clamped to 0 so a position already past the
            // end yields no chunks.
            float maxWidth = Math.max(0, sectorGenerator.getSectorEndPosition() - nextPosition);
            // A gap of less than one unit is rounded up to 1, since the int cast would turn it
            // into 0 and stop generation.
            if(maxWidth < 1 && maxWidth > 0) maxWidth = 1;
            nextPosition = generateCeiling(nextPosition, (int)maxWidth);
        }
    }

    private float generateCeiling(float x, int maxWidth) {
        // The width index map only has keys up to maxUnit, so larger gaps are capped and filled
        // over several passes.
        if(maxWidth > maxUnit) maxWidth = maxUnit;
        // generate ceiling chunks until we reach end of sector or screen is full
        while(x < layer.getCameraPosition().x+this.game.getCamera().viewportWidth/2 && maxWidth > 0) {
            // Nothing is placed when no pools are loaded or no chunk fits this width; the else
            // branch then skips one unit, so x and maxWidth still move on.
            if(ceilingPool.size() > 0 && widthIndexMapForCeilingPool.get(maxWidth).size() > 0) {
                // select a random type of chunk that fits into the remaining width
                int selectIndex = game.getRandom().nextInt(widthIndexMapForCeilingPool.get(maxWidth).size());
                int select = widthIndexMapForCeilingPool.get(maxWidth).get(selectIndex);

                Ceiling ceiling = ceilingPool.get(select).obtain();
                ceiling.init(x, false);


                layer.addCeiling(ceiling);

                // Both counters move by the real chunk width, so a chunk narrower than maxWidth
                // leaves room for further chunks in the same call.
                maxWidth -= ceiling.getWidth();
                x += ceiling.getWidth();
            } else {
                // no chunk fits: leave one unit without ceiling
                maxWidth -= minUnit;
                x += minUnit;
            }

            // The flag is set once the chunk edges reach or pass the sector end; a chunk filling
            // a fractional gap that was rounded up to one unit passes it.
            if(x >= sectorGenerator.getSectorEndPosition()) {
                sectorEndReached = true;
            }
        }
        return x;
    }

    public void startSector(int startPosition) {
        sectorEndReached = false;
        nextPosition = startPosition;
    }

    public void extendSector() {
        sectorEndReached = false;
    }

    protected float getNextPosition() {
        return nextPosition;
    }

    public void setNextPosition(float  nextPosition) {
        this.nextPosition = nextPosition;
    }
}
