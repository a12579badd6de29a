/*
 * A static staircase of nine steps, rising or falling left to right depending on downstairs, with
 * a fixed 8 by 7.1875 size. Step width and height come from that size in the constructor and drive
 * three views that must agree: the step sprites placed in init, one box fixture per step on the
 * physics body, and the floor height that getFloorLevel rounds to the nearest step.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.PhysicsWorld;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.NonInteractableStairDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class NonInteractableStair extends SpriteObject {

    public final static String TAG = NonInteractableStair.class.getName();
    /**
     * Margin at the high end that is treated as a flat top. At 0, the flat-top branches apply only
     * when x lies just outside the rectangle, which isFloor's tolerance allows on the downstairs
     * side.
     */
    protected final int SAFE_WIDTH = 0;
    protected float stepWidth = 0;
    protected float stepHeight = 0;
    protected int numSteps = 9;
    protected Vector2 tmpVector2 = new Vector2();
    protected List<AnimatedSprite> steps = new ArrayList<AnimatedSprite>();
    protected boolean downstairs;

    public NonInteractableStair(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        // The descriptor must be a NonInteractableStairDescriptor, or the cast throws
        // ClassCastException.
        this(game, layer, gameObjectDescriptor, ((NonInteractableStairDescriptor) gameObjectDescriptor).isCreatingDownstairs());
    }

    public NonInteractableStair(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, boolean downstairs) {
        super(game, layer, gameObjectDescriptor);
        minDistance = 10f;
        assetsFolder += "nonInteractableStair/";
        setSingleRenderLevel(-1);

        // With the fixed size, stepHeight = (7.1875 - 1.25) / 9 ≈ 0.66 and stepWidth = 8 / 9 ≈
        // 0.89.
        stepHeight = (getHeight() - 1.25f) / numSteps;
        stepWidth = (getWidth() - SAFE_WIDTH) / numSteps;
        for (int i = 0; i < numSteps; i++) {
            steps.add(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "stair", "stair", 0));
        }

        // initPhysics reads stepWidth, stepHeight and downstairs, so all three must be set before
        // the physics body is built.
        this.downstairs = downstairs;

        setPhysical(BodyDef.BodyType.StaticBody, 0, false);
    }

    @Override
    public float getHeight() {
        // A fixed size replaces the inherited size, and all step geometry depends on it.
        return 7.1875f;
    }

    @Override
    public float getWidth() {
        return 8f;
    }

    @Override
    public void init(float initialTravelDistance, boolean isUpperFloor) {
        // The isUpperFloor argument is ignored and false is always passed up.
        super.init(initialTravelDistance, false);
        for (int i = 0; i < numSteps; i++) {
            // Steps are placed left to right, one stepWidth apart, from a base y of -5.3125.
            // Downstairs puts the highest step first: at i = 0, y = -5.3125 + 8 × 0.66 ≈ -0.03.
            float posX = initialTravelDistance + stepWidth * i;
            float posY;
            if (downstairs) {
                posY = -5.3125f + (((numSteps-1)-i) * stepHeight);
            } else {
                posY = -5.3125f + (i * stepHeight);
            }
            steps.get(i).setPosition(posX, posY);
        }
        getPhysicsBody().setActive(true);
    }



    @Override
    public boolean isFloor(float posX) {
        if (downstairs) {
            // Bounds are strict. Downstairs extends 0.8125 before the left edge, and upstairs
            // extends 0.1875 past the right edge.
            return posX > getCollisionBoundingRect().getX() - 0.8125f && posX < getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth() - SAFE_WIDTH;
        } else {
            return posX > getCollisionBoundingRect().getX() + SAFE_WIDTH && posX < getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth() + 0.1875f;
        }
    }

    @Override
    public float getFloorLevel(float posX) {
        float relX = posX - getCollisionBoundingRect().getX();
        if (downstairs) {
            if (relX < SAFE_WIDTH) {
                // The step index is relX / stepWidth rounded to nearest. Upstairs at relX 2.0
                // gives 2.25 + 0.5, truncated to 2, so the floor is y + offset + 2 × 0.66.
                // Downstairs measures from the right edge instead, so height falls from left to
                // right. At the high end the index reaches 9, which equals the flat-top height.
                return getCollisionBoundingRect().getY() + numSteps * stepHeight + Configuration.FLOOR_PLAYER_OFFSET;
            } else {
                return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET + (int)((getCollisionBoundingRect().getWidth() - relX)/stepWidth + 0.5f) * stepHeight;
            }
        } else {
            if (relX > getCollisionBoundingRect().getWidth() - SAFE_WIDTH) {
                return getCollisionBoundingRect().getY() + numSteps * stepHeight + Configuration.FLOOR_PLAYER_OFFSET;
            } else {
                return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET + (int)(relX/stepWidth + 0.5f) * stepHeight;
            }
        }
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean circularBounding) {
        // Builds its own body from step boxes instead of one box for the whole stair, and forces
        // density 0 for static bodies.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        Body body = physicsWorld.createBody(bodyDef);

        for (int i = 0; i < numSteps; i++) {

            PolygonShape shape = new PolygonShape();

            // one box fixture per step, scaled into physics world units
            if (downstairs) {
                // Box centres are given relative to the body centre: x = -width/2 + half a step +
                // i steps, and y = -height/2 + 0.5 + half a step + level × stepHeight. Downstairs
                // reverses the level, and both values are scaled by WORLD_TO_BOX. Each box is one
                // step high, so the steps are separate boxes, not filled columns.
                tmpVector2.set((-(getCollisionBoundingRect().getWidth() * 0.5f) + stepWidth * 0.5f + stepWidth * i) * PhysicsWorld.WORLD_TO_BOX, (-(getCollisionBoundingRect().getHeight() * 0.5f) + 0.5f + stepHeight * 0.5f + stepHeight * ((numSteps - 1) - i)) * PhysicsWorld.WORLD_TO_BOX);
            } else {
                tmpVector2.set((-(getCollisionBoundingRect().getWidth() * 0.5f) + stepWidth * 0.5f + stepWidth * i) * PhysicsWorld.WORLD_TO_BOX, (-(getCollisionBoundingRect().getHeight() * 0.5f) + 0.5f + stepHeight * 0.5f + stepHeight * i) * PhysicsWorld.WORLD_TO_BOX);
            }
            shape.setAsBox(stepWidth * 0.5f * PhysicsWorld.WORLD_TO_BOX, stepHeight * 0.5f * PhysicsWorld.WORLD_TO_BOX, tmpVector2, 0);

            if (bodyType == BodyDef.BodyType.StaticBody) {
                density = 0;
            }
            body.createFixture(shape, density);
            // libGDX copies the shape into the fixture, so the native shape can be freed right
            // away.
            shape.dispose();
        }
        return body;
    }

    @Override
    public void draw(int level) {

        // Steps are drawn only when the stair is visible and the level is mapped; downstairs draws
        // from the last index to the first. The debug overlay is drawn regardless of visibility.
        if (visible && renderLevelToSpriteIndexMap.get(level) != null) {
            if (downstairs) {
                for (int i = numSteps - 1; i >= 0; i--) {
                    steps.get(i).draw(game.getSpriteBatch());
                }
            } else {
                for (int i = 0; i < numSteps; i++) {
                    steps.get(i).draw(game.getSpriteBatch());
                }
            }
        }
        if (debugDraw) {
            drawDebug();
        }
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // The rectangle is computed once, on the first call, from the position at that moment;
        // later calls return it unchanged while the flag stays true.
        if (!collisionBoundingInitialized) {
            collisionBoundingInitialized = true;
            collisionBoundingRect.set(getPosition().x, getPosition().y, getWidth(), getHeight() );
        }
        return collisionBoundingRect;
    }
}
