package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.mivodex.agentrunpreview.PhysicsWorld;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.AutomatedPoolObject;

import java.util.ArrayList;

/**
 * an object shown in game.
 */
public abstract class GameObject implements AutomatedPoolObject {

    /**
     * Log tag
     */
    public final static String TAG = GameObject.class.getName();

    /**
     * position of the object
     */
    protected Vector2 position = new Vector2(0, 0);

    /**
     * origin of the object
     */
    protected Vector2 origin = new Vector2(0, 0);

    /**
     * rotation of game object.
     */
    protected float rotation;

    /**
     * physics body, if physical association exists.
     */
    protected Body physicsBody;

    /**
     * flag to release the object.
     */
    protected boolean freeMe = false;

    /**
     * float needed to be seen into layer before drawing
     */
    protected float minDistance = 0f;

    /**
     * my current layer
     */
    protected Layer layer;

    /**
     * flag telling whether I'm an upper floor object
     */
    protected boolean isUpperFloor = false;

    /**
     * the game instance
     */
    protected StuntRun game;

    /**
     * flag telling whether I have a physical dimension
     */
    protected boolean hasPhysicalDimension = true;

    /**
     * Disabled objects never collide, and their physics body is deactivated.
     */
    protected boolean enabled = true;

    /**
     * flag telling whether I have a physical assocation
     */
    protected boolean physical = false;

    /**
     * the player reactions on collision if any
     */
    protected ArrayList<PlayerCollisionReaction> playerCollisionReactions = new ArrayList<>(5);

    /**
     * rectangle used to check collisions.
     */
    protected Rectangle collisionBoundingRect = new Rectangle();

    /**
     * offset of collision bounding rectangle.
     */
    protected Vector2 collisionBoundingOffset = new Vector2();

    /**
     * flag to never free this object
     */
    protected boolean nonFreeable = false;

    /**
     * distance the object stays in memory after it is out of screen.
     */
    protected float removeDelay = 3f;

    /**
     * descriptor used to identify the assets
     */
    protected GameObjectDescriptor gameObjectDescriptor;

    /**
     * asset folder, from where the assets are loaded
     */
    public String assetsFolder;

    /**
     * array which defines in which drawing order the drawing has to be done.
     */
    protected int[] renderOrder;

    /**
     * defining the draw levels in which the object should be drawn
     */
    protected ArrayList<Integer> drawLevels = new ArrayList<Integer>();

    /**
     * temporary rectangle to be used.
     */
    private Rectangle tempRectangle = new Rectangle();

    /**
     * normal constructor.
     *
     * @param game       the game instance
     * @param layer      the layer it belongs to
     * @param descriptor the descriptor of this object, might be null
     */
    public GameObject(final StuntRun game, final Layer layer, final GameObjectDescriptor descriptor) {
        this.game = game;
        this.layer = layer;

        if (descriptor != null) {
            // A null descriptor leaves assetsFolder null, and subclasses that append to it then
            // get the text "null" in front.
            assetsFolder = descriptor.getAssetsFolder();
        }
        gameObjectDescriptor = descriptor;
    }

    /**
     * gets the position of this game object
     *
     * @return the position of the object
     */
    public Vector2 getPosition() {
        return position;
    }

    /**
     * sets the x and y value of this game object
     *
     * @param position the position of the object
     */
    public void setPosition(final Vector2 position) {
        setPosition(position.x, position.y);
    }

    /**
     * set the position of this game object inside the world.
     *
     * @param x x value
     * @param y y value
     */
    public void setPosition(final float x, final float y) {
        position.set(x, y);
        collisionBoundingRect.setPosition(collisionBoundingOffset.x + x, collisionBoundingOffset.y + y);
        // physicsLock stops the pose just read from the physics body from being written back to it
        // within the same update.
        if (physical && (physicsBody != null) && !physicsLock) {
            resolvePhysicsPose();
        }
    }

    /**
     * get the origin of this object, relative to game object position
     *
     * @return origin of the object.
     */
    public Vector2 getOrigin() {
        return origin;
    }

    /**
     * sets the x and y value of this game objects origin
     *
     * @param orgin the origin of the object
     */
    public void setOrigin(final Vector2 orgin) {
        setOrigin(orgin.x, orgin.y);
    }

    /**
     * set the origin of this game object
     *
     * @param x x value
     * @param y y value
     */
    public void setOrigin(final float x, final float y) {
        this.origin.x = x;
        this.origin.y = y;
        if (physical && (physicsBody != null) && !physicsLock) {
            resolvePhysicsPose();
        }
    }

    /**
     * @return true, if this object is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * set this object enabled or (not enabled)/disabled
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (physical && (physicsBody != null)) {
            physicsBody.setActive(enabled);
        }
    }

    /**
     * get the game object rotation
     *
     * @return the rotation in degrees
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * rotate the game object, applies rotation to attached positions.
     *
     * @param degrees the absolute degree to which the object should be rotated.
     */
    public void setRotation(final float degrees) {
        this.rotation = degrees;
        if (physical && (physicsBody != null) && !physicsLock) {
            resolvePhysicsPose();
        }
    }

    /**
     * @return the game object descriptor that was passed to this instance
     */
    public GameObjectDescriptor getGameObjectDescriptor() {
        return gameObjectDescriptor;
    }

    /**
     * initialize this object with physical representation.
     *
     * @param bodyType the bodytype, if its static, dynamic or kinematic
     * @param density  density of the body
     * @param circle   true, if a circle shape should be used.
     */
    public void setPhysical(final BodyDef.BodyType bodyType, final float density, final boolean circle) {
        physical = true;
        if (layer.getPhysicsWorld() != null) {
            physicsBody = initPhysics(bodyType, density, layer.getPhysicsWorld(), circle);
            if (physicsBody != null) {
                physicsBody.setUserData(this);
                // New bodies start inactive; init activates them when the object enters play.
                physicsBody.setActive(false);
            }
        }
    }

    /**
     * callback method from physics, will be called when two individual physical objects did collide.
     *
     * @param other    the other GameObject involved
     * @param contact  the contact description
     */
    public void beginPhysicalCollision(final GameObject other, final Contact contact) {
    }

    /**
     * callback method from physics, will be called when two individual physical objects stop colliding.
     *
     * @param other    the other GameObject involved
     * @param contact  the contact description
     */
    public void endPhysicalCollision(final GameObject other, final Contact contact) {
    }

    /**
     * tells whether this object is object A in the contact
     *
     * @param contact the contact that is processed
     * @return true, when this object is object A in the contact
     */
    protected boolean isPhysicalObjectA(final Contact contact) {
        return this == contact.getFixtureA().getBody().getUserData();
    }

    /**
     * method to initialize a physics body.
     *
     * @param bodyType     the bodytype, if its static, dynamic or kinematic
     * @param density      density of the body
     * @param physicsWorld the physics world the body is created in
     * @param circle       true, if a circle shape should be used
     * @return the physics body object
     */
    protected Body initPhysics(final BodyDef.BodyType bodyType, final float density, final PhysicsWorld physicsWorld, final boolean circle) {
        // Default has no body; subclasses that are physical must override this method.
        return null;
    }

    /**
     * init the game object with the layer it has, needed each time we reinit the object
     *
     * @param xPosition    the x position of th object
     * @param isUpperFloor set to true for indicating that this object works on upper floor.
     */
    public void init(final float xPosition, final boolean isUpperFloor) {
        this.isUpperFloor = isUpperFloor;

        if (physical && (getPhysicsBody() != null)) {
            getPhysicsBody().setActive(true);
        }
        if (isUpperFloor) {
            setPosition(xPosition, 0f);
        } else {
            // Default y for lower-floor objects; subclasses override it with their own values.
            setPosition(xPosition, -5.3125f);
        }
    }

    /**
     * tell whether hero collides with this sprite or not.
     *
     * @param boundingRect the bounding rectangle to be used for colliding tests
     * @param movedVector  how much hte hero moved away
     * @return true, if the swept rectangle overlaps this enabled object
     */
    public boolean isCollision(final Rectangle boundingRect, final Vector2 movedVector) {
        // Stretches the hero rectangle back over the distance just moved, so a fast hero cannot
        // skip through a thin object in one frame.
        tempRectangle.set(boundingRect);
        tempRectangle.setPosition(tempRectangle.getX() - movedVector.x, tempRectangle.getY() - movedVector.y);
        tempRectangle.merge(boundingRect);
        return tempRectangle.overlaps(getCollisionBoundingRect()) && isEnabled();
    }

    /**
     * tell if this object has a collision with the player.
     *
     * @return the player reactions of this collision.
     */
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        return playerCollisionReactions;
    }

    /**
     * tell if this object has a collision with an enemy.
     */
    public void hasEnemyCollision() {
    }

    /**
     * Get the rectangle to be used for collision test.
     */
    public Rectangle getCollisionBoundingRect() {
        return collisionBoundingRect;
    }

    /**
     * True only while update copies the pose from physics into this object.
     */
    private boolean physicsLock = false;

    /**
     * update the object status
     */
    public void update() {
        // automatically release when not required anymore.
        if (hasPhysicalDimension && (getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth() + removeDelay < game.getCamera().position.x - game.getCamera().viewportWidth / 2)) {
            free();
        }

        if (isFree() && physical && (physicsBody != null)) {
            physicsBody.setActive(false);
        }

        // Static bodies never move, so only non-static active bodies drive the object's pose.
        if (isEnabled() && (physicsBody != null) && (physicsBody.getType() != BodyDef.BodyType.StaticBody) && physicsBody.isActive()) {
            physicsLock = true;
            setPoseFromPhysics(physicsBody.getPosition().x, physicsBody.getPosition().y, physicsBody.getAngle() * MathUtils.radDeg);
            physicsLock = false;
        }
    }

    /**
     * @return true, if this object must never returned to pool
     */
    public boolean isNonFreeable() {
        return nonFreeable;
    }

    /**
     * set this object to make it non freeable.
     *
     * @param nonFreeable true, if the object must never be freed
     */
    public void setNonFreeable(final boolean nonFreeable) {
        this.nonFreeable = nonFreeable;
    }

    @Override
    public boolean isFree() {
        // Non-freeable objects never report free, even after free() was called.
        return freeMe && !nonFreeable;
    }

    @Override
    public void free() {
        freeMe = true;
    }

    @Override
    public void removedFromPool() {
        // Reused pool objects clear the free flag and stay inactive until init runs.
        freeMe = false;
        if (physical && (getPhysicsBody() != null)) {
            getPhysicsBody().setActive(false);
        }
    }


    /**
     * Draw the object, must be implemented in subclass.
     *
     * @param drawLevel the layer where this object should be draw currently
     */
    public abstract void draw(final int drawLevel);

    /**
     * @return the minimum distance from center the object needs to be in order to be rendered
     */
    public float getMinDistance() {
        return minDistance;
    }

    /**
     * @return the render order of this object
     */
    public int[] getRenderOrder() {
        return renderOrder;
    }

    /**
     * @return the physics body that is being used.
     */
    public Body getPhysicsBody() {
        return physicsBody;
    }

    /**
     * Tells whether this GameObject is having a floor at position
     * or not.
     *
     * @param xPosition world xPosition coordinate of player
     * @return true, if this object has a floor underneath
     */
    public boolean isFloor(final float xPosition) {
        return false;
    }

    /**
     * When this class has floor at position, it returns
     * the floor level.
     *
     * @param xPosition world xPosition coordinate of player
     * @return the float level
     */
    public float getFloorLevel(final float xPosition) {
        return 0;
    }

    /**
     * Tells whether this GameObject is having a ceiling at position
     * or not.
     *
     * @param xPosition world xPosition coordinate of player
     * @return true, if this object has a ceiling at the position
     */
    public boolean isCeiling(final float xPosition) {
        return isFloor(xPosition);
    }


    /**
     * When this class has ceiling at position, it returns
     * the ceiling level.
     *
     * @param xPosition world xPosition coordinate of player
     * @return the ceiling level
     */
    public float getCeilingLevel(final float xPosition) {
        return 0;
    }

    // physics coordinates are world coordinates scaled by 1/3
    private void resolvePhysicsPose() {
        // Turns the offset from origin to rectangle centre by the rotation, because the body is
        // placed at the centre. At 0 degrees the body sits at the rectangle centre times 1/3.
        final float s = MathUtils.sinDeg(rotation), c = MathUtils.cosDeg(rotation);
        float x = this.getCollisionBoundingRect().getWidth() * 0.5f - origin.x;
        float y = this.getCollisionBoundingRect().getHeight() * 0.5f - origin.y;
        final float xNew = x * c - y * s;
        final float yNew = x * s + y * c;
        x = xNew + origin.x;
        y = yNew + origin.y;
        physicsBody.setTransform((getCollisionBoundingRect().getX() + x) * PhysicsWorld.WORLD_TO_BOX, (getCollisionBoundingRect().getY() + y) * PhysicsWorld.WORLD_TO_BOX, rotation * MathUtils.degRad);
    }

    private void setPoseFromPhysics(final float x, final float y, final float rotation) {
        final float s = MathUtils.sinDeg(rotation), c = MathUtils.cosDeg(rotation);
        // Inverse of resolvePhysicsPose, using getWidth/getHeight rather than the collision
        // rectangle; world = physics * 3 minus the rotated centre offset.
        float ox = this.getWidth() * 0.5f - origin.x;
        float oy = this.getHeight() * 0.5f - origin.y;
        final float xNew = ox * c - oy * s;
        final float yNew = ox * s + oy * c;
        ox = xNew + origin.x;
        oy = yNew + origin.y;
        setPosition(x * PhysicsWorld.BOX_TO_WORLD - ox, y * PhysicsWorld.BOX_TO_WORLD - oy);
        setRotation(rotation);
    }

    /**
     * @return the passed draw levels
     */
    public ArrayList<Integer> getDrawLevels() {
        return drawLevels;
    }

    /**
     * @return true, if this object should show a background
     */
    public boolean isEmptyBackgroundRequired() {
        return true;
    }

    /**
     * @return the object height
     */
    public abstract float getHeight();

    /**
     * @return the object width
     */
    public abstract float getWidth();

    /**
     * @return true, if this object is a sprite of upper floor.
     */
    public boolean isUpperFloor() {
        return isUpperFloor;
    }

    public void activate() {

    }


}
