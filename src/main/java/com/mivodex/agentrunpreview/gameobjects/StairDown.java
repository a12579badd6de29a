/*
 * Models a nine-step staircase that lies flat and is not solid until the player comes near, then
 * unfolds step by step and becomes walkable. update checks the trigger each frame. On the first
 * hit it switches on the static Box2D body and arms moveOut, after which each step's animation and
 * sound start 0.1 s later than the one before. initPhysics builds one body with a box fixture per
 * step, descending left to right. isFloor and getFloorLevel give the player the height of the step
 * under a given x. init returns steps, flags and body to the inactive state for a new placement.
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
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class StairDown extends SpriteObject {

    public static final String TAG = StairDown.class.getName();

    /**
     * Trigger range: activation happens once the player's x is no more than 6 units left of this
     * object's x, or anywhere to the right of it.
     */
    protected final int ACTIVATE_DOWNSTAIRS_DISTANCE = 6;
    /**
     * Width at the right of the sprite that holds no steps; it is subtracted both when sizing
     * steps and from the collision rectangle.
     */
    protected final int SAFE_WIDTH  = 2;

    protected float stepWidth = 0;
    protected float stepHeight = 0;
    protected int numSteps = 9;
    protected Vector2 tmpVector2 = new Vector2();

    protected boolean activated = false;

    protected float stepAnimationDelay = 0.1f;
    /**
     * Per-step pending flags, set for every step by moveOut or moveIn and cleared by update once
     * that step's animation has started; they are sized from numSteps, so they must be declared
     * after it.
     */
    protected boolean[] moveOut = new boolean[numSteps];
    protected boolean[] moveIn = new boolean[numSteps];
    /**
     * Seconds since moveOut or moveIn last reset it; step i starts once this reaches
     * stepAnimationDelay × i.
     */
    protected float animationTime = 0;

    protected List<AnimatedSprite> steps = new ArrayList<AnimatedSprite>();

    protected SoundWrapper sound = new SoundWrapper();


    public StairDown(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        minDistance = 10;

        assetsFolder += "stairsDown/";

        // With the fixed size 10.03125 × 5.53125, stepHeight = 4.75 / 9 ≈ 0.528 and stepWidth =
        // 8.03125 / 9 ≈ 0.892. initPhysics sizes each fixture from these, so they are computed
        // before setPhysical below.
        stepHeight = (getHeight() - 0.78125f)/numSteps;
        stepWidth = (getWidth() - SAFE_WIDTH)/numSteps;

        for (int i=0; i<numSteps; i++) {
            // Each step is its own sprite, starting in the deactivated pose, with the activate
            // animation added so update can play it forwards or backwards.
            steps.add( new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "stairsDownDeactivated", "deactivated", 0));
            steps.get(i).addAnimation("activate", layer.getLevel().getTextureAtlas(), assetsFolder + "stairsDown", 0.1f);
        }

        setPhysical(BodyDef.BodyType.StaticBody, 0f, false);

        activated = false;

        sound.setSound(game.getAssetManager().get(assetsFolder + "activate.wav", Sound.class));
        sound.setRandomPitch(0.97f, 1.03f);
    }

    @Override
    public void init(float relativePositionX, boolean onUpperLevel) {
        super.init(relativePositionX, false);

        for (int i=0; i<numSteps; i++) {
            steps.get(i).setPose("deactivated");
            // Step 0 is leftmost and highest: with stepHeight ≈ 0.528, step 0 sits at y ≈ -5.3125
            // + 8 × 0.528 ≈ -1.09 and step 8 at -5.3125.
            steps.get(i).setPosition(relativePositionX + stepWidth * i, -5.3125f + (numSteps-1-i)*stepHeight);
            moveOut[i] = false;
            moveIn[i] = false;
        }

        // The body stays inactive, so the player passes through until update activates the stair.
        getPhysicsBody().setActive(false);

        activated = false;
    }

    @Override
    public boolean isFloor(float xPosition) {
        // Counts as floor only when activated, from 0.8125 left of the collision rectangle up to
        // its right edge, so the top step is already solid just before the stair begins.
        return activated && xPosition > getCollisionBoundingRect().getX() - 0.8125f && xPosition < getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth();
    }

    public boolean isActivated() { return activated; }

    @Override
    public float getFloorLevel(float xPosition) {
        // x is measured from the left edge of the collision rectangle; left of that edge the
        // top-step height is returned.
        float x = xPosition - getCollisionBoundingRect().getX();

        if (x < 0)
            return getCollisionBoundingRect().getY() + numSteps*stepHeight + Configuration.FLOOR_PLAYER_OFFSET;
        else {
            // Rounds to the nearest step counted from the right. x = 0 gives index 9 (top) and x =
            // 8.03125 gives 0 (bottom). x = 4 gives 4.03125 / 0.892 + 0.5 ≈ 5.02, truncated to 5.
            int index = (int)((getCollisionBoundingRect().getWidth() - x)/stepWidth + 0.5f); // 0 based
            return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET + index*stepHeight;
        }
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType type, float density, PhysicsWorld physicsWorld, boolean isCircle) {

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        Body body = physicsWorld.createBody(bodyDef);

        // One box fixture per step, centred relative to the body: x moves right by stepWidth per
        // step and y falls by stepHeight, mirroring the sprite layout in init.
        for (int i=0; i<numSteps; i++) {

            PolygonShape shape = new PolygonShape();
            tmpVector2.set(( -getCollisionBoundingRect().getWidth()*0.5f + stepWidth*0.5f + stepWidth*i ) * PhysicsWorld.WORLD_TO_BOX, ( -getCollisionBoundingRect().getHeight()*0.5f  + 0.5f + stepHeight*0.5f + stepHeight * (numSteps-1-i)) * PhysicsWorld.WORLD_TO_BOX);
            shape.setAsBox(stepWidth * 0.5f * PhysicsWorld.WORLD_TO_BOX, stepHeight * 0.5f * PhysicsWorld.WORLD_TO_BOX, tmpVector2, 0f);

            // Static bodies get zero density before the fixture is created.
            if (type == BodyDef.BodyType.StaticBody)
                density = 0f;

            body.createFixture(shape, density);

            // The fixture keeps its own copy of the shape, so the native shape is released on each
            // pass.
            shape.dispose();
        }

        return body;
    }

    @Override
    public void draw(int renderLevel) {
        super.draw(renderLevel);

        beginFlashShader();
            if (visible && renderLevelToSpriteIndexMap.get(renderLevel) != null) {
                // Drawn from the last (lowest, rightmost) step back to the first, so each higher
                // step is painted over the one below it.
                for (int i=numSteps-1; i >= 0; i--) {
                    steps.get(i).draw(game.getSpriteBatch());
                }
            }
        endFlashShader();
    }

    @Override
    public void update() {
        super.update();

        // Raw delta time drives the stagger, so at 0.1 s spacing the ninth step starts about 0.8 s
        // after activation.
        animationTime += Gdx.graphics.getRawDeltaTime();

        for (int i=0; i<numSteps; i++) {

            if (moveOut[i] && animationTime >= stepAnimationDelay*i) {
                moveOut[i] = false;
                steps.get(i).startAnimation("activate", AnimatedSprite.NORMAL);

                // A sound plays for each step that starts, nine per unfold, with the random pitch
                // set in the constructor.
                game.getSoundManager().playSound(sound);
            }

            if (moveIn[i] && animationTime >= stepAnimationDelay*i) {
                moveIn[i] = false;
                // REVERSED plays the "activate" animation backwards, for moving back in.
                steps.get(i).startAnimation("activate", AnimatedSprite.REVERSED);

                game.getSoundManager().playSound(sound);
            }

            steps.get(i).update();
        }

        // Fires only once per init, since activated stays true until init clears it.
        if (game.getPlayer().getPosition().x >= getPosition().x - ACTIVATE_DOWNSTAIRS_DISTANCE &&
            game.getPlayer().getPosition().y > -4.375f  &&
            !activated) {

            activated = true;
            getPhysicsBody().setActive(true);
            moveOut();
        }

    }

    /**
     * Arms every step to unfold from time zero and cancels any pending fold.
     */
    protected void moveOut() {
        animationTime = 0;
        for (int i=0; i<numSteps; i++) {
            moveOut[i] = true;
            moveIn[i] = false;
        }
    }

    /**
     * Arms every step to fold back with the same stagger and cancels any pending unfold.
     */
    protected void moveIn() {
        animationTime = 0;
        for (int i=0; i<numSteps; i++) {
            moveIn[i] = true;
            moveOut[i] = false;
        }
    }

    @Override
    public float getWidth() {
        return 10.03125f;
    }

    @Override
    public float getHeight() {
        return 5.53125f;
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Built once from the current position; the width leaves out SAFE_WIDTH, giving 8.03125.
        if (!collisionBoundingInitialized) {
            collisionBoundingInitialized = true;

            collisionBoundingRect.set(getPosition().x, getPosition().y, getWidth() - SAFE_WIDTH, getHeight());
        }

        return collisionBoundingRect;
    }
}
