/*
 * Runs a touchable static tank: a staircase of numSteps step boxes, then a flat top over water
 * where the shark swims. getFloorLevel gives the walking height. If the player crosses the water
 * before the tank is made safe, it starts a death sequence, which update then plays out: it pulls
 * the player down, starts the die animation, calls gameOver, then loops dieLoop. A rightward
 * stroke activates the tank, but only once the freeze ray has been found. As the player passes
 * fixed offsets from the tank, update freezes the water and switches the ray on, then off, then
 * turns the gun off. init resets every flag, so an instance can be reused.
 */
package com.mivodex.agentrunpreview.gameobjects.sharktank;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PhysicsWorld;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Tank extends TouchableSpriteObject {
    public static final String TAG = Tank.class.getName();
    protected float stepWidth = 0;
    protected float stepHeight = 0;
    /**
     * Step width and height are both stairWidth / numSteps: 205/32 / 11 ≈ 0.583. So the stairs
     * rise at 45 degrees over about 6.41 units.
     */
    protected int numSteps = 11;
    protected float stairWidth = 205f / 32f;
    /**
     * Water span as x offsets from the tank position. getFloorLevel uses it for the death check,
     * and Shark uses it for its swim limits.
     */
    protected final float MIN_TANK_BOUNDARY = 8;
    protected final float MAX_TANK_BOUNDARY = 22.5f;
    /**
     * These three are player x offsets from the tank position that update tests against, in
     * increasing order.
     */
    protected final float ACTIVATE_FREEZE_RAY_POS = 6.5f;
    protected final float DEACTIVATE_FREEZE_RAY_POS = 9.f;
    protected final float DEACTIVATE_FREEZE_GUN_POS = 15.f;
    /**
     * Set once per init by freeze(); it also blocks touch activation from then on.
     */
    protected boolean freezed = false;
    /**
     * Set only inside getFloorLevel, so the death sequence in update starts from a floor query.
     */
    protected boolean died = false;
    protected boolean activated= false;
    /**
     * Set by activate() and cleared only by init. Unlike activated, it stays true after the ray
     * switches off, so the water never kills the player after activation.
     */
    protected boolean safe = false;
    protected boolean sentPickupCommand = false;
    protected float dieFrameLength = 0.15f;
    protected Vector2 tmpVector = new Vector2();
    protected boolean sentDeactivateCommand = false;

    private SoundWrapper activateSound = new SoundWrapper();
    private SoundWrapper freezeSound = new SoundWrapper();

    /**
     * Countdown in seconds before the die animation and gameOver.
     */
    protected float dieDelay;
    /**
     * Second countdown after the die animation starts, before dieLoop begins: 0.3 s, or two die
     * frames.
     */
    protected float dieLoopDelay;
    /**
     * Downward pull applied to the player during dieDelay. It falls by 15 per second and is
     * clamped at 0 when passed on, so from 10 it has fallen to about 4 when the 0.4 s delay ends.
     */
    protected float moveDownSpeed;
    protected SharkTankCollection sharkTankCollection;
    AnimatedSprite dieSprite;
    public Tank(StuntRun game, Layer layer, SharkTankCollection sharkTankCollection, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        this.sharkTankCollection = sharkTankCollection;
        assetsFolder += "sharkTank/";

        // Each state ("normal", "activated", "die", "dieLoop", "freeze") is built from several
        // sprites, and the numeric argument picks the layer slot. The tank background uses slot -5
        // in every state.
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", "normal", 0.0f), -5);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", "normal", 0.0f), 1);
        addAnimation("activated",layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0.0f, -5);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", "activated", 0.0f), -4);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankActive", "activated", 0.5f), -3);
        addAnimation("die", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0.0f, -5);
        addAnimation("die", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", 0.0f, 1);
        // Held in a field because init places it relative to the tank's position. Origin (0, 0)
        // makes the 5x scale grow from its bottom-left corner.
        dieSprite = new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkDie", "die", dieFrameLength);
        dieSprite.setOrigin(0, 0);
        dieSprite.setScale(5, 5);
        setSprite(dieSprite, 2); // devouring animation
        addAnimation("dieLoop", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0.0f, -5);
        addAnimation("dieLoop", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", 0.0f, 1);
        addAnimation("dieLoop", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkDieLoop", dieFrameLength, 2); // devouring animation

        addAnimation("freeze", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0.0f, -5);
        addAnimation("freeze", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", 0.0f, -4);
        addAnimation("freeze", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankActive", 0.0f, -3);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "ice", "freeze", 0.075f), -2);

        stepHeight = stairWidth / numSteps;
        stepWidth = stairWidth / numSteps;

        setPhysical(BodyDef.BodyType.StaticBody, 0.0f, false);

        activateSound.setSound(game.getAssetManager().get(assetsFolder + "activate.wav", Sound.class));
        freezeSound.setSound(game.getAssetManager().get(assetsFolder + "freeze.wav", Sound.class));
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        // This offset is 129/16 ≈ 8.06 right and 0.5 up, just inside MIN_TANK_BOUNDARY.
        dieSprite.setPosition(position.x+ 129f/16f, position.y+0.5f);
        freezed = false;
        died = false;
        safe = false;
        activated = false;
        sentPickupCommand = false;
        dieDelay = 0.4f;
        dieLoopDelay = dieFrameLength*2;
        moveDownSpeed = 10.0f;
        // The stroke hint runs left to right at 80% height, from 10% to 50% of the touch area's
        // width, matching the rightward stroke that update checks for.
        tutorialStrokeFrom.set(getTouchBoundingRect().getWidth()*0.1f, getTouchBoundingRect().getHeight()*0.8f);
        tutorialStrokeTo.set(getTouchBoundingRect().getWidth()*0.5f, getTouchBoundingRect().getHeight()*0.8f);
        startAnimation("normal", AnimatedSprite.NORMAL);
        sentDeactivateCommand = false;
    }

    @Override
    public boolean isFloor(float x) {
        // Both ends are inclusive, and the whole collision width counts as floor.
        return x >= getCollisionBoundingRect().getX() && x <= getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth();
    }

    @Override
    public float getFloorLevel(float x) {
        float floorLevel;
        float relX = x - getPosition().x;
        // On the stairs the step index is rounded to the nearest step. Example: relX = 1.0 gives
        // 1.0/0.583 + 0.5 ≈ 2.2, so index 2 and a floor at y + 0.469 + 1.166.
        if (relX < stairWidth) {
            floorLevel =
                    getPosition().y + 25f / 32f - 5f / 16f +
                            (int)(relX / stepWidth + 0.5f) * stepHeight;

        } else if (relX > MIN_TANK_BOUNDARY && relX < MAX_TANK_BOUNDARY && !died && !safe) {
            died = true;
            game.getPlayerCollection().getFreezeRay().deactivate();
            floorLevel = getPosition().y + 1;
        } else{
            // Used for the gap between the stairs and the water, past MAX_TANK_BOUNDARY, and over
            // the water once died or safe is set.
            floorLevel = getPosition().y + getHeight() - 25f / 32f;
        }
        return floorLevel;
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float mass, PhysicsWorld physicsWorld, boolean isCircle) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;

        Body body = physicsWorld.createBody(bodyDef);

        // Step i is shifted by i step sizes on both axes, starting at the rect's left and bottom
        // edges plus 5/16 and 8/16. Together the boxes form a diagonal staircase.
        for (int i = 0; i < numSteps; i++) {
            PolygonShape box = new PolygonShape();

            // Each step box is centred on the rectangle's centre; the factor WORLD_TO_BOX (about
            // 1/3) converts from sprite units to physics units and is applied to every offset and
            // half-size.
            tmpVector.set(
                    ((-getCollisionBoundingRect().getWidth() * 0.5f) +  5f / 16f +
                    stepWidth * 0.5f + stepWidth * i)*PhysicsWorld.WORLD_TO_BOX,

                    ((-getCollisionBoundingRect().getHeight() * 0.5f) + 8f / 16f +
                            stepHeight * 0.5f + stepHeight * i)* PhysicsWorld.WORLD_TO_BOX );
            box.setAsBox(stepWidth * 0.5f*PhysicsWorld.WORLD_TO_BOX, stepHeight * 0.5f*PhysicsWorld.WORLD_TO_BOX, tmpVector, 0);

            body.createFixture(box, 0.0f);

            // The shape is freed because createFixture has already copied it into the fixture.
            box.dispose();
        }

        PolygonShape box = new PolygonShape();
        // The water block spans what remains after the stairs and a 27/32 margin, and sits toward
        // the right side of the rect.
        float tankWidth = getCollisionBoundingRect().getWidth() - stairWidth - 27f/32f;
        float tankHeight = getCollisionBoundingRect().getHeight() - 25f / 32f;
        tmpVector.set(
                ((getCollisionBoundingRect().getWidth() - tankWidth) * 0.5f - 34f / 64f)*PhysicsWorld.WORLD_TO_BOX,
                -(25f / 192f));

        box.setAsBox(
                0.5f * tankWidth * PhysicsWorld.WORLD_TO_BOX,
                0.5f * tankHeight * PhysicsWorld.WORLD_TO_BOX,
                tmpVector, 0);

        body.createFixture(box, 0.0f);

        box.dispose();

        return body;
    }

    @Override
    public void update() {
        super.update();
        // Touch activation is ignored once the player has died or the water has frozen.
        if (!died && isTouchRightStroke() && !freezed) {
            dismissTutorial();
            activate();
        }
        Player player = game.getPlayer();

        // The pickup is sent once when the player's centre comes within 5 units before the tank
        // without the freeze ray. Nothing resends it until init.
        if (!game.getPlayerCollection().getFreezeRay().isFound() && !sentPickupCommand && player.getPosition().x +
                player.getWidth()*0.5f >= getPosition().x - 5) {
            layer.getLevel().getPlayController().pickupPlayer();
            sentPickupCommand = true;
            reached();
        }
        // freeze() guards itself, so its sound plays once, but activateRay repeats on every frame
        // from 6.5 until the next block clears activated at 9.
        if (activated && player.getPosition().x >= getPosition().x + ACTIVATE_FREEZE_RAY_POS) {
            freeze();
            game.getPlayerCollection().getFreezeRay().activateRay();
            reached();
        }
        // Clearing activated stops this block, the one above and the activateDevice call below
        // from firing again.
        if (activated && player.getPosition().x >= getPosition().x + DEACTIVATE_FREEZE_RAY_POS) {
            game.getPlayerCollection().getFreezeRay().deactivateRay();
            activated = false;
            reached();
        }
        if (player.getPosition().x >= getPosition().x + DEACTIVATE_FREEZE_GUN_POS && !sentDeactivateCommand) {
            sentDeactivateCommand = true;
            game.getPlayerCollection().getFreezeRay().deactivate();
        }

        if (activated) {
            game.getPlayerCollection().getFreezeRay().activateDevice();
        }
        if (player.getPosition().x + player.getWidth()*0.5f >= getPosition().x - 5) {
            reached();
        }
        if (died) {
            if (dieDelay > 0) {
                dieDelay -= Gdx.graphics.getRawDeltaTime();
                // The pull applies only while the player is more than 1 unit below the stair top:
                // y + 0.469 + 11 × 0.583 − 1 ≈ y + 5.88.
                if (game.getPlayer().getPosition().y < getPosition().y + 25f / 32f - 5f / 16f + numSteps * stepHeight -1) {
                    game.getPlayer().setMoveDownSpeed(Math.max(0, moveDownSpeed));
                    moveDownSpeed -= Gdx.graphics.getRawDeltaTime()*15f;
                }
                // gameOver is called on the frame the delay runs out, after the pull is reset.
                if (dieDelay <= 0) {
                    game.getPlayer().resetMoveDownSpeed();
                    startAnimation("die", AnimatedSprite.NORMAL);
                    layer.getLevel().getPlayController().gameOver();
                }
            } else if (dieLoopDelay > 0) {
                dieLoopDelay -= Gdx.graphics.getRawDeltaTime();
                if (dieLoopDelay <= 0) {
                    startAnimation("dieLoop", AnimatedSprite.LOOP);
                }
            }
        }
    }

    /**
     * Runs at most once per init, since freezed is cleared only there.
     */
    public void freeze() {
        if (!freezed) {
            startAnimation("freeze", AnimatedSprite.NORMAL);
            freezed = true;
            game.getSoundManager().playSound(freezeSound);
        }
    }

    private void reached() {
        // Recorded as achievement 2 of the current level; update calls this on every frame once
        // the player is within 5 units before the tank.
        Achievement achievement = new Achievement(layer.getLevel().getId(), 2);
        game.getGameState().getAchievementsManager().achived(achievement);
    }

    @Override
    public void activate() {
        // The base activation always runs, but the tank changes only if the freeze ray has been
        // found. Flash, animation and sound happen only on the first activation.
        super.activate();
        if (game.getPlayerCollection().getFreezeRay().isFound()) {
            if (!activated) {
                flash();
                startAnimation("activated", AnimatedSprite.NORMAL);
                game.getSoundManager().playSound(activateSound);
            }
            activated = true;
            safe = true;
        }
    }

    @Override
    public Rectangle getTouchBoundingRect() {
        // Touch area starts 7 units into the first sprite, leaving out its left part
        if (sprites.size() >= 1 && touchBoundingInitialized == false) {
            // The base getter runs first, then its rectangle is overwritten. Example: sprite 0 at
            // x = 100, width 30, oversize x 0.5 gives x = 106.5 and width 24.
            super.getTouchBoundingRect();
            touchBoundingRect.set(
                    sprites.get(0).getX() + 7f - touchOversize.x,
                    sprites.get(0).getY() - touchOversize.y,
                    sprites.get(0).getWidth()-7f + touchOversize.x*2,
                    sprites.get(0).getHeight() + touchOversize.y*2);
        }
        return touchBoundingRect;
    }
}
