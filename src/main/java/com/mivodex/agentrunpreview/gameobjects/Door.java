package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PhysicsWorld;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

/**
 * Represents a door that player must open to progress.
 * A static gameobject that is opened by touch.
 *
 */
public class Door extends TouchableSpriteObject {

    public static final String TAG = Door.class.getName();

    private boolean isOpen = false;

    protected SoundWrapper openDoorSound = new SoundWrapper();
    protected SoundWrapper crashDoorSound = new SoundWrapper();

    protected Body fullDoorPhysics;
    protected Body halfDoorPhysics;

    protected boolean fullHeight = true;

    protected PlayerCollisionReaction playerCollisionReaction;


    /**
     * Initial position of Door is at full height.
     */
    public Door(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        // Must be appended before any asset lookup below, which all use the door subfolder.
        assetsFolder+="door/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder+"DoorClosedFull", "closedDoorFull", 0));
        addAnimation("openedDoorFull",layer.getLevel().getTextureAtlas(), assetsFolder+"DoorOpenedFull", 0);
        // The opened cover sprite is on render level 6 so it draws over the player while passing
        // through.
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder+"DoorOpenedCoverFull", "openedDoorFull", 0), 6);

        addAnimation("closedDoorHalf",layer.getLevel().getTextureAtlas(), assetsFolder+"DoorClosedHalf", 0);
        addAnimation("openedDoorHalf",layer.getLevel().getTextureAtlas(), assetsFolder+"DoorOpenedHalf", 0);
        addAnimation("openedDoorHalf",layer.getLevel().getTextureAtlas(), assetsFolder+"DoorOpenedCoverHalf", 0, 6);

        setPosition(0,0);
        // Sets minDistance to 10 for this object.
        this.minDistance = 10;

        openDoorSound.setSound(game.getAssetManager().get(assetsFolder+"openDoor.wav", Sound.class));

        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);

        // No vertical touch oversize; the touch height is fixed in getTouchBoundingRect.
        touchOversize.y = 0;
        // Creates both full and half bodies via initPhysics; the active one is chosen in init.
        setPhysical(BodyDef.BodyType.StaticBody, 1.0f, false);
    }

    /**
     * Set floor where door is initialized. The isUpperFloor flag is for obstacle art on both floors.
     */
    @Override
    public void init(float x, boolean isUpperFloor) {

        // Doors on the top floor use the half-height variant, bottom floor doors the full one.
        if(layer.getActiveSectorGenerator().getFloorGenerator().isTopFloor(x)) {
            // top floor
            fullHeight = false;
        }else {
            // bottom floor
            fullHeight = true;
        }

        // select physics on own collisionbounding height
        if (fullHeight) {
            // The body must be picked before super.init, which positions the active physics body.
            physicsBody = fullDoorPhysics;
        } else {
            physicsBody = halfDoorPhysics;
        }

        super.init(x, isUpperFloor);

        isOpen = false;
        if(fullHeight) {
            startAnimation("closedDoorFull", AnimatedSprite.NORMAL);
        }else {
            startAnimation("closedDoorHalf", AnimatedSprite.NORMAL);
        }

        // Forces both bounds to be rebuilt for the new height and position on reuse.
        collisionBoundingInitialized=false;
        touchBoundingInitialized=false;

        // move to current floor
        setPosition(position);
    }

    @Override
    public void update() {
        super.update();

        // Only a right-stroke touch opens the door; an already open door ignores it.
        if(isTouchRightStroke()) {
            if(!isOpen) {
                // open door
                activate();
                dismissTutorial();
            }
        }

    }

    /**
     * You can jump through open doors.
     */
    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // Clearing returns an empty list each call once open, so the player passes through.
        if(isOpen) {
            // no collision with opened doors
            playerCollisionReactions.clear();
        }else {
            // open door if player collides with it.
            open(true);
            playerCollisionReactions.add(playerCollisionReaction);
        }

        return playerCollisionReactions;
    }

    /**
     *
     * @param isBroken if the door opened extra fancy or if we want to just open the door.
     */
    private void open(boolean isBroken) {
        isOpen = true;
        if(isBroken) {
            if (fullHeight) {
                startAnimation("openedDoorFull", AnimatedSprite.NORMAL);
            } else {
                startAnimation("openedDoorHalf", AnimatedSprite.NORMAL);
            }
        }else {
            flash();
            game.getSoundManager().playSound(openDoorSound);
            if (fullHeight) {
                startAnimation("openedDoorFull", AnimatedSprite.NORMAL);
            } else {
                startAnimation("openedDoorHalf", AnimatedSprite.NORMAL);
            }
        }

        // move DOOR to current floor
        setPosition(this.position);
    }

    @Override
    public void activate() {
        super.activate();
        open(false);
    }

    /**
     * Initialises the collision box of a door.
     */
    @Override
    public Rectangle getCollisionBoundingRect() {
        if(!collisionBoundingInitialized) {
            // init on offset of this object.
            super.getCollisionBoundingRect();

            // reduce collision area to prevent problems at beginning of levels.
            // 0.5 distance is gap to door (0.25f per side)
            this.collisionBoundingRect.setWidth(this.collisionBoundingRect.getWidth()-0.5f);

            // half floor door?
            if(fullHeight) {
                this.collisionBoundingRect.setHeight(sprites.get(0).getHeight());
            }else {
                // Half doors collide over half the sprite height.
                this.collisionBoundingRect.setHeight(sprites.get(0).getHeight()/2.0f);
            }
        }
        return collisionBoundingRect;
    }


    @Override
    public Rectangle getTouchBoundingRect() {
        // Before any sprite is set there is nothing to measure, so the unset rect is returned.
        if(sprites.size() < 1) {
            return touchBoundingRect;
        }
        if(!touchBoundingInitialized) {
            super.getTouchBoundingRect();
            // reduce allowed touchable area to prevent problems that occur at beginning of levels. due to active section logic
            // + allow for touch point on ground
            this.touchBoundingRect.set(sprites.get(0).getX() - touchOversize.x, sprites.get(0).getY(), sprites.get(0).getWidth()+2*touchOversize.x, 4.6f);
        }
        return this.touchBoundingRect;
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean isCircle) {
        BodyDef bodydef = new BodyDef();
        bodydef.type = bodyType;
        Body body = physicsWorld.createBody(bodydef);
        PolygonShape polyshape = new PolygonShape();
        // Box half-extents are one third of half the sprite width and collision height.
        polyshape.setAsBox(0.5f*(sprites.get(0).getWidth())*1.0f/3.0f, 0.5f*(getCollisionBoundingRect().getHeight())*1.0f/3.0f);
        body.createFixture(polyshape, density);
        polyshape.dispose();
        body.setUserData(this);
        fullDoorPhysics = body;

        // create alternative half height collision box
        bodydef = new BodyDef();
        bodydef.type = bodyType;
        body = physicsWorld.createBody(bodydef);
        polyshape = new PolygonShape();
        // Same width as the full body but half its height, for top-floor doors.
        polyshape.setAsBox(0.5f*(sprites.get(0).getWidth())*1.0f/3.0f, 0.5f*(getCollisionBoundingRect().getHeight())*1.0f/3.0f*0.5f);
        body.createFixture(polyshape, density);
        polyshape.dispose();
        body.setUserData(this);
        halfDoorPhysics = body;

        // Returns the half body; init later swaps physicsBody to the one matching the floor.
        return body;
    }
}
