/*
 * Describes a stair that opens an upper floor: after a stair is placed, postGeneration starts a
 * top floor of random length on the floor generator and, if room is left in the sector, places a
 * down stair from its own pool at the floor's end. The pool is filled in init, emptied in reset,
 * and ticked in update.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.math.Rectangle;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.NonInteractableStair;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

public class NonInteractableStairDescriptor extends GameObjectDescriptor {
    public static final String TAG = NonInteractableStairDescriptor.class.getName();
    /**
     * True only while init fills the pool, so objects created then can ask isCreatingDownstairs
     * which role they are built for.
     */
    protected boolean creatingDownstairs = false;
    protected AutomatedPool<NonInteractableStair> downstairs;

    public NonInteractableStairDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        canBeUpstairs = false;
        // With both margins 0, getMarginLeft always returns 0 and the stair sits right after the
        // previous object.
        minMarginLeft = 0;
        maxMarginLeft = 0;
        requiresFullHeight = true;
        downstairs = new AutomatedPool<NonInteractableStair>(game, layer, NonInteractableStair.class, this);
    }

    public boolean isCreatingDownstairs() {
        return creatingDownstairs;
    }

    @Override
    public void init() {
        super.init();
        // The flag brackets the pool fill; objects created after init see false.
        creatingDownstairs = true;
        downstairs.init(3);
        creatingDownstairs = false;
    }

    @Override
    public void reset() {
        super.reset();
        downstairs.freeAll();
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {
        downstairs.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return NonInteractableStair.class;
    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        super.postGeneration(generator, gameObject);
        Rectangle bounds = gameObject.getCollisionBoundingRect();
        // 15 plus 0..19 gives a length of 15..34. The random draw happens even when there is no
        // floor generator.
        int upperFloorLength = 15 + game.getRandom().nextInt(20);
        if (generator.getFloorGenerator() != null) {
            // The upper floor begins at the stair's right edge, for example x 100 plus width 10
            // gives 110.
            int upperFloorStart = (int)(bounds.getX() + bounds.getWidth());
            NonInteractableStair downStair = downstairs.obtain();

            float rightBound = upperFloorStart + upperFloorLength + downStair.getWidth();
            // With a start of 110, a length of 20 and a down-stair width of 5, the right bound is
            // 135. A sector ending at 125 trims the length to 15 and frees the unused down stair;
            // a sector ending at 200 places the down stair at 130.
            if (rightBound >= generator.getSectorEndPosition()) {
                upperFloorLength = generator.getSectorEndPosition() - upperFloorStart;
                downStair.free();
            } else {
                downStair.init(upperFloorStart + upperFloorLength, false);
                layer.addGameObject(downStair);
            }
            // The top floor is started in both branches, either ending at the sector end or at the
            // down stair.
            generator.getFloorGenerator().startTopFloor(upperFloorStart, upperFloorLength);
        }
    }

    @Override
    public boolean effectsBothFloors() {
        // True because placing this stair also starts an upper floor.
        return true;
    }
}
