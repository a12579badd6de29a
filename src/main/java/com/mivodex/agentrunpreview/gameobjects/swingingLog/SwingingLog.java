/*
 * Moves the log that hangs from the two ropes and turns it into a falling physics body once it is
 * cut. While the log hangs, SwingingLogCollection calls setAngle each frame, which places it on
 * the same arc as the rope ends and tracks its per-frame movement in logSpeed. Activation, from a
 * swipe over the log or over a rope, enables the Box2D body and pushes it with that movement. The
 * first contact after that marks a crash, and the next update replaces the log with a burst of
 * breaking parts.
 */
package com.mivodex.agentrunpreview.gameobjects.swingingLog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.SwingingLogCollectionDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class SwingingLog extends TouchableSpriteObject {
    public static final String TAG = SwingingLog.class.getName();
    protected PlayerCollisionReaction playerCollisionReaction;
    protected Vector2 oldPosition = new Vector2();
    protected Vector2 logSpeed = new Vector2();
    protected boolean crashedInFloor = false;
    protected boolean broken = false;
    Vector2 rotationPos = new Vector2();
    Vector2 angleSpeed = new Vector2();
    private boolean activated = false;
    private SwingingLogCollection collection;
    float lastAngle;
    float ropeLength;


    public SwingingLog(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, SwingingLogCollection collection) {
        super(game, layer, gameObjectDescriptor);
        this.collection = collection;
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "log"));
        setPhysical(BodyDef.BodyType.DynamicBody, 1.0f, false);
        playerCollisionReaction = new PlayerCollisionReaction(this);
        // REACTION_DIE is what the player receives when hit by the uncut log.
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
        setSingleRenderLevel(1);

    }

    public void init(float startPosition, boolean isUpperFloor) {
        super.init(startPosition, isUpperFloor);
        // The pivot matches the rope tops at ceilingOffset + 5.
        rotationPos.set(startPosition, collection.getCeilingOffset() + 5);
        setRotation(0);

        activated = false;
        getPhysicsBody().setLinearVelocity(0, 0);
        getPhysicsBody().setAngularVelocity(0);
        // An inactive body takes no part in simulation or contacts, so the log follows setPosition
        // alone until activate.
        getPhysicsBody().setActive(false);
        setEnabled(true);
        oldPosition.set(getPosition());
        crashedInFloor = false; // reset

        setVisible(true);
        broken = false;
    }

    @Override
    public void update() {
        super.update();
        if (isTouchCollision()) {
            activate();
        }
        // The broken flag keeps the burst to one per init, even if more contacts arrive.
        if (crashedInFloor && !broken) {
            crashedInFloor = false; // once only
            broken = true;
            ExplodingPartsCollection parts = ((SwingingLogCollectionDescriptor) gameObjectDescriptor).getBreakingParts();
            // The parts start from the centre of the log's box.
            parts.setStartPosition(getPosition().x + getWidth() / 2, getPosition().y + getHeight() / 2);
            parts.init(getPosition().x, false);
            parts.flash();
            layer.addGameObject(parts);
            setVisible(false);
        }
    }

    @Override
    public void activate() {
        super.activate();
        // super.activate still runs on repeated calls; only the physics launch is guarded.
        if (activated) return; // once
        dismissTutorial();
        activated = true;
        // Velocities are cleared first, so the body's motion comes from the impulse alone.
        getPhysicsBody().setLinearVelocity(0, 0);
        getPhysicsBody().setAngularVelocity(0);
        getPhysicsBody().applyLinearImpulse(logSpeed, getPhysicsBody().getWorldCenter(), true);
        getPhysicsBody().setActive(true);
        collection.setCutLoose(true);
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        playerCollisionReactions.clear();
        // The log is lethal only while it hangs, and each lethal report also tells the collection,
        // which damps the swing. Once the log is cut, an empty list is returned.
        if (!collection.isCutLoose()) {
            playerCollisionReactions.add(playerCollisionReaction);
            collection.hitPlayer();
        }
        return playerCollisionReactions;
    }

    public void setAngle(float angle) {
        angleSpeed.set((angle - lastAngle) / (Gdx.graphics.getRawDeltaTime() * 50), 0);
        lastAngle = angle;
        float dist = ropeLength;
        // Since sin(180 - a) = sin a and cos(180 - a) = -cos a, the log hangs below the pivot like
        // the rope ends. At angle 0, with length 11 and pivot y 8, its y is 8 - 11 - 1.3 = -4.3.
        float angleDeg = 180 - angle;


        float xOffset = MathUtils.sinDeg(angleDeg) * dist;
        float yOffset = MathUtils.cosDeg(angleDeg) * dist;
        setPosition(rotationPos.x - getWidth() / 2 + xOffset, rotationPos.y + yOffset - 1.3f);
        logSpeed.set(getPosition());

        logSpeed.sub(oldPosition);
        // The frame's displacement is divided by twice the frame time, giving half the per-second
        // velocity; this becomes the impulse at activation.
        logSpeed.scl(1f / (Gdx.graphics.getRawDeltaTime() * 2));

        oldPosition.set(getPosition());
    }


    @Override
    public void beginPhysicalCollision(GameObject object, Contact contact) {
        super.beginPhysicalCollision(object, contact);
        // Contacts while the log hangs are ignored; only a contact after the cut counts as a
        // crash.
        if (activated) {
            crashedInFloor = true;
        }
    }

    public void setRopeLength(float ropeLength) {
        this.ropeLength = ropeLength;
    }



}
