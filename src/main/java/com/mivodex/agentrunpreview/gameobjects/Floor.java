package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.FloorDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

/**
 * Simple game object class representing floors, the floor
 * is defined in world units.
 */
public class Floor extends SpriteObject {

    /**
     * Floor level returned for holes; it is far below any real floor, so an object over it falls
     * out of the level.
     */
    public final static float FALL_DOWN_AND_DIE = -3000f;

    /**
     * log tag
     */
    public final static String TAG = Floor.class.getName();

    /**
     * flag indicating, if player can fall through this floor
     * and hit the floor below.
     */
    protected boolean fallThrough;

    /**
     * start element, which has different bounding rectangle then normal
     */
    protected boolean startElement;

    /**
     * end element, which has different bounding rectangle then normal
     */
    protected boolean endElement;


    /**
     * Normal constructor.
     *
     * @param game       instance of the game
     * @param layer      the layer it belongs to
     * @param descriptor the floor descriptor
     */
    public Floor(final StuntRun game, final Layer layer, final GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);

        // The cast assumes this object is always made with a FloorDescriptor; any other descriptor
        // throws ClassCastException.
        FloorDescriptor floorDescriptor = (FloorDescriptor) getGameObjectDescriptor();

        // initialize the sprite with the floor animation
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "floor", "anim", floorDescriptor.getAnimationDuration()));
        startAnimation("anim", AnimatedSprite.LOOP);

        fallThrough = floorDescriptor.getFallThrough();

        startElement = floorDescriptor.isStartSegment();
        endElement = floorDescriptor.isEndSegment();

        // Only solid floors get a static body; fall-through floors have no physics and only report
        // the death level.
        if (!fallThrough) {
            setPhysical(BodyDef.BodyType.StaticBody, 1f, false);
        }
        setPosition(0f, 0f);
        minDistance = 4f;
        setSingleRenderLevel(0);
    }

    /**
     * init the object, which includes to set the position of the object
     * into the layer I belong.
     *
     * @param xPosition    the xPosition of the floor
     * @param isUpperFloor true, if the floor is on the upper floor
     */
    public void init(final float xPosition, final boolean isUpperFloor) {
        super.init(xPosition, isUpperFloor);
        if (isUpperFloor) {
            setSingleRenderLevel(1);
            // Upper floors draw at render level 1 and lower ones at 0, so each floor is drawn with
            // its own storey.
            setPosition(xPosition, Configuration.UPPER_FLOOR_POSITION);
        } else {
            setSingleRenderLevel(0);
            setPosition(xPosition, Configuration.LOWER_FLOOR_POSITION);
        }
    }


    /**
     * @param xPosition the x-position
     */
    @Override
    public boolean isFloor(final float xPosition) {
        return xPosition >= getCollisionBoundingRect().getX()
                && xPosition <= getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth();
    }

    /**
     * @param xPosition the x-position
     */
    @Override
    public boolean isCeiling(final float xPosition) {
        return !fallThrough;
    }

    /**
     * @param xPosition the x-position
     */
    @Override
    public float getFloorLevel(final float xPosition) {
        // With boost active, a fall-through floor reports its normal level, so the player runs
        // across the gap.
        return (fallThrough && !layer.getLevel().getPlayController().isBoostActivated()) ? FALL_DOWN_AND_DIE : getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET;
    }

    /**
     * @param xPosition the x-position
     */
    @Override
    public float getCeilingLevel(final float xPosition) {
        return getCollisionBoundingRect().getY();
    }

    /**
     * a floor does not require a background object
     *
     * @return false, always
     */
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    /**
     * floor height is known, so return the height
     */
    public float getHeight() {
        // Fixed height of 0.78125 units, also used as the collision rectangle height and the
        // offset from its bottom to the floor level.
        return 0.78125f;
    }

    public Rectangle getCollisionBoundingRect() {
        // Computed once when the first sprite exists; before that the empty default rectangle is
        // returned.
        if ((sprites.size() >= 1) && !collisionBoundingInitialized) {
            float startOffset = 0f;
            if (startElement) {
                // Start segments lose 3*64/1024 = 0.1875 units on the left.
                startOffset = 3 * 64f / 1024f;
            }
            float usableWidth = sprites.get(0).getBoundingRectangle().getWidth() - startOffset;

            if (endElement) {
                // End segments lose 52/64 = 0.8125 units on the right.
                usableWidth -= 52f / 64f;
            }
            // The offset is stored so later setPosition calls keep the rectangle moved right of
            // the sprite.
            collisionBoundingOffset.x = startOffset;
            collisionBoundingInitialized = true;
            collisionBoundingRect.set(sprites.get(0).getBoundingRectangle().getX() + startOffset, sprites.get(0).getBoundingRectangle().getY(), usableWidth, 0.78125f);
        }
        return collisionBoundingRect;
    }
}
