/*
 * Describes stairs that lead to an upper floor. After a stair is placed, postGeneration starts a
 * top floor of 15..34 units at the stair's right edge and, if it fits before the sector end,
 * places a pooled StairDown at the floor's end; otherwise the floor is cut to reach the sector
 * end. The down-stair pool is filled by init, emptied by reset, and ticked by update.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.Stair;
import com.mivodex.agentrunpreview.gameobjects.StairDown;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

public class StairDescriptor extends GameObjectDescriptor {
    public static final String TAG = StairDescriptor.class.getName();
    protected AutomatedPool<StairDown> downstairs;

    public StairDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        canBeUpstairs = false;
        minMarginLeft = 0;
        // Both margins are 0, so getMarginLeft skips the random draw and returns 0.
        maxMarginLeft = 0;
        requiresFullHeight = true;
        downstairs = new AutomatedPool<StairDown>(game, layer, StairDown.class, this);
    }

    @Override
    public void init() {
        super.init();
        downstairs.init(3);
    }

    @Override
    public void reset() {
        super.reset();
        downstairs.freeAll();
    }

    @Override
    public void load(LevelLoader levelLoader) {
        // Sounds for both the up stair and the down stair are queued, each under its own
        // subfolder.
        levelLoader.loadAsset(assetsFolder+"stairs/activate.wav", Sound.class);
        levelLoader.loadAsset(assetsFolder+"stairsDown/activate.wav", Sound.class);
    }

    @Override
    public void update() {
        downstairs.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Stair.class;
    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        super.postGeneration(generator, gameObject);
        Rectangle bounds = gameObject.getCollisionBoundingRect();
        // nextInt(20) gives 0..19, so the length is 15..34. It is drawn before the floor-generator
        // check.
        int upperFloorLength = 15 + game.getRandom().nextInt(20);
        if (generator.getFloorGenerator() != null) {
            int upperFloorStart = (int)(bounds.getX() + bounds.getWidth());
            StairDown downStair = downstairs.obtain();

            // Example: with a start of 110, a length of 20 and a width of 5, the right bound is
            // 135. A sector end of 125 gives a length of 15 and frees the stair; an end of 200
            // places it at 130.
            float rightBound = upperFloorStart + upperFloorLength + downStair.getWidth();
            if (rightBound >= generator.getSectorEndPosition()) {
                upperFloorLength = generator.getSectorEndPosition() - upperFloorStart;
                downStair.free();
            } else {
                downStair.init(upperFloorStart + upperFloorLength, false);
                layer.addGameObject(downStair);
            }
            // Either way the top floor spans from the stair's edge to the down stair or to the
            // sector end.
            generator.getFloorGenerator().startTopFloor(upperFloorStart, upperFloorLength);
        }
    }

    @Override
    public boolean effectsBothFloors() {
        return true;
    }
}
