/*
 * A touch-toggled staircase of nine step sprites that extends to give the player a floor and
 * retracts again. Each new touch on it flips activated, switches the static Box2D body of per-step
 * boxes on or off, and flashes. It also queues the steps to play their animation forwards or
 * reversed, one after another. isFloor and getFloorLevel report a stepped surface only while
 * activated. Width and height are fixed constants, so step sizes and the collision and touch
 * rectangles do not depend on the sprite.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.PhysicsWorld;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.TutorialManager;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class Stair extends TouchableSpriteObject {
    public static final String TAG = Stair.class.getName();

    protected final int ACTIVATE_DOWNSTAIRS_DISTANCE = 6;
    /**
     * Width trimmed from the right end of the collision and touch rectangles; no steps cover it.
     */
    protected final int SAFE_WIDTH = 2;

    protected float stepWidth = 0;
    protected float stepHeight = 0;
    /**
     * moveOut and moveIn are sized from this value at construction, so it must not change
     * afterwards.
     */
    protected int numSteps = 9;
    protected Vector2 tmpVector2 = new Vector2();

    protected boolean activated = false;

    /**
     * Seconds between successive steps starting. Step i starts at 0.1·i, so step 8 starts 0.8 s
     * after the toggle.
     */
    protected float stepAnimationDelay = 0.1f;

    protected boolean[] moveOut = new boolean[numSteps];
    protected boolean[] moveIn = new boolean[numSteps];
    protected float animationTime = 0;
    protected List<AnimatedSprite> steps = new ArrayList<>();
    protected SoundWrapper sound = new SoundWrapper();
    /**
     * Id of the touch that last toggled the stair. A touch with the same id is ignored, so holding
     * a finger on the stair flips it only once.
     */
    protected int touchId = 0;

    public Stair(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        minDistance = 10;

        assetsFolder += "stairs/";
        // Step sizes come from the fixed dimensions: (5.53125 − 0.78125) / 9 ≈ 0.528 high, and
        // (10.03125 − 2) / 9 ≈ 0.892 wide.
        stepHeight = (getHeight() - 0.78125f) / numSteps;
        stepWidth = (getWidth() - SAFE_WIDTH) / numSteps;

        for (int i = 0; i < numSteps; i++) {
            // Each step shows its 'deactivated' frame until its 'activate' animation, at 0.1 s per
            // frame, is started.
            steps.add(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "stairsDeactivated", "deactivated", 0));
            steps.get(i).addAnimation("activate", layer.getLevel().getTextureAtlas(), assetsFolder + "stairs", 0.1f);
        }

        setPhysical(BodyDef.BodyType.StaticBody, 0f, false);

        activated = false;

        sound.setSound(game.getAssetManager().get(assetsFolder + "activate.wav", Sound.class));
        sound.setRandomPitch(0.97f, 1.03f);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        // Always placed on the lower floor, whatever isUpperFloor says.
        super.init(x, false);

        touchId = 0;

        for (int i = 0; i < numSteps; i++) {
            steps.get(i).setPose("deactivated");
            // The steps form a staircase rising to the right; for example, step 2 sits at x +
            // 1.785 and y ≈ −4.257.
            steps.get(i).setPosition(
                    x + stepWidth * i,
                    -5.3125f + stepHeight * i);
            moveOut[i] = false;
            moveIn[i] = false;
        }

        // Starts retracted with its body inactive, so the player meets no steps until a touch.
        getPhysicsBody().setActive(false);
        activated = false;
    }

    @Override
    public boolean isFloor(float x) {
        // Extends 0.1875 past the right end of the collision rectangle; while not activated there
        // is no floor at all.
        return activated && x > getCollisionBoundingRect().getX() && x < getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth() + 0.1875f;
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    protected int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_TOUCH;
    }

    @Override
    public float getFloorLevel(float x) {
        float relX = x - getCollisionBoundingRect().getX();

        if (relX > getCollisionBoundingRect().getWidth()) {
            // Past the last step, the floor is the full height of nine steps, 4.75 above the base.
            return getCollisionBoundingRect().getY() + numSteps * stepHeight + Configuration.FLOOR_PLAYER_OFFSET;
        } else {
            // Rounds relX to the nearest step index. For example, relX 2.0 gives 2.0 / 0.892 + 0.5
            // ≈ 2.74, truncated to 2, so the floor is 2·0.528 above the base.
            return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET + ((int) (relX / stepWidth + 0.5f) * stepHeight);
        }
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean isCircle) {
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = bodyType;

        Body physicsBody = physicsWorld.createBody(groundBodyDef);

        // One body holds nine box fixtures, centred relative to the body. Step i sits at x = −W/2
        // + stepWidth·(i + 0.5) and y = −H/2 + 0.5 + stepHeight·(i + 0.5), where W and H are the
        // collision width and height.
        for (int i = 0; i < numSteps; i++) {
            PolygonShape boxShape = new PolygonShape();
            tmpVector2.set((-getCollisionBoundingRect().getWidth() * 0.5f + stepWidth * 0.5f + stepWidth * i) * PhysicsWorld.WORLD_TO_BOX, (-getCollisionBoundingRect().getHeight() * 0.5f + 0.5f + stepHeight * 0.5f + stepHeight * i) * PhysicsWorld.WORLD_TO_BOX);
            boxShape.setAsBox((stepWidth * 0.5f) * PhysicsWorld.WORLD_TO_BOX, (stepHeight * 0.5f) * PhysicsWorld.WORLD_TO_BOX, tmpVector2, 0);

            if (bodyType == BodyDef.BodyType.StaticBody) {
                // Static bodies get zero density.
                density = 0;
            }

            physicsBody.createFixture(boxShape, density);
            boxShape.dispose();
        }

        return physicsBody;
    }

    @Override
    public void draw(int level) {
        // The base sprite draws first, then the steps inside their own flash shader pass; steps
        // appear only on a level that has a sprite mapping.
        super.draw(level);

        beginFlashShader();

        if (visible && (renderLevelToSpriteIndexMap.get(level) != null)) {
            for (int i = 0; i < numSteps; i++) {
                steps.get(i).draw(game.getSpriteBatch());
            }
        }

        endFlashShader();
    }

    @Override
    public void update() {
        super.update();

        // moveOut and moveIn restart this at 0, so it measures the time since the last toggle.
        animationTime += Gdx.graphics.getRawDeltaTime();

        /* Handle animations */
        for (int i = 0; i < numSteps; i++) {
            // Each queued step fires once its delay passes, starting its animation and sound. A
            // new toggle clears the flags of steps that have not started yet.
            if (moveOut[i] && animationTime >= stepAnimationDelay * i) {
                moveOut[i] = false;
                steps.get(i).startAnimation("activate", AnimatedSprite.NORMAL);
                game.getSoundManager().playSound(sound);
            }
            if (moveIn[i] && animationTime >= stepAnimationDelay * i) {
                moveIn[i] = false;
                steps.get(i).startAnimation("activate", AnimatedSprite.REVERSED);
                game.getSoundManager().playSound(sound);
            }

            steps.get(i).update();
        }

        /* Handle stair activation */
        if (isTouchCollision() && !activated && touchId != layer.getLevel().getGestureProcessor().getTouchId()) {
            activated = true;

            getPhysicsBody().setActive(true);
            flash();
            moveOut();
            // Only activation calls activate and dismisses the tutorial; deactivation does
            // neither.
            activate();
            dismissTutorial();
            touchId = layer.getLevel().getGestureProcessor().getTouchId();
        } else if (isTouchCollision() && activated && touchId != layer.getLevel().getGestureProcessor().getTouchId()) {
            activated = false;

            getPhysicsBody().setActive(false);
            flash();
            moveIn();
            touchId = layer.getLevel().getGestureProcessor().getTouchId();
        }
    }

    protected void moveOut() {
        animationTime = 0;
        for (int i = 0; i < numSteps; i++) {
            moveOut[i] = true;
            moveIn[i] = false;
        }
    }

    protected void moveIn() {
        animationTime = 0;
        for (int i = 0; i < numSteps; i++) {
            moveIn[i] = true;
            moveOut[i] = false;
        }
    }


    /**********************************************
     *
     *                  Getters
     *
     **********************************************/

    @Override
    public float getWidth() {
        // Fixed size used for the step sizes and both rectangles, instead of the sprite's size.
        return 10.03125f;
    }

    @Override
    public float getHeight() {
        return 5.53125f;
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Built once from the position at the first call and never rotated; it is 8.03125 wide
        // after SAFE_WIDTH is removed.
        if (!collisionBoundingInitialized) {
            collisionBoundingInitialized = true;
            collisionBoundingRect.set(getPosition().x, getPosition().y, getWidth() - SAFE_WIDTH, getHeight());
        }
        return collisionBoundingRect;
    }

    @Override
    public Rectangle getTouchBoundingRect() {
        if (!touchBoundingInitialized) {
            touchBoundingInitialized = true;
            touchBoundingRect.set(getPosition().x, getPosition().y, getWidth() - SAFE_WIDTH, getHeight());
            // Grown by touchOversize on each side; for example, an oversize of (1, 1) gives a
            // 10.03125 × 7.53125 area shifted 1 left and 1 down.
            touchBoundingRect.set(
                    touchBoundingRect.getX() - touchOversize.x,
                    touchBoundingRect.getY() - touchOversize.y,
                    touchBoundingRect.getWidth() + touchOversize.x * 2,
                    touchBoundingRect.getHeight() + touchOversize.y * 2);
        }
        return touchBoundingRect;
    }

}
