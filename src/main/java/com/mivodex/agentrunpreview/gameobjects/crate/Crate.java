/*
 * A crate hanging from a swinging rope. While it hangs, its owning collection places it each frame
 * through setAngle, and its physics body stays inactive. A touch activates it once: it gets an
 * impulse matching its current swing speed, its body becomes active so it falls, and the
 * collection is marked cut loose. Only after that does player contact yield the add-crate
 * reaction, and the crate then disables itself.
 */
package com.mivodex.agentrunpreview.gameobjects.crate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class Crate extends TouchableSpriteObject {

    @SuppressWarnings("UnusedDeclaration")
    public static final String TAG = Crate.class.getName();

    float lastAngle;
    float ropeLength;

    private boolean activated = false;
    private CrateCollection collection;
    protected PlayerCollisionReaction playerCollisionReaction;

    Vector2 rotationPos = new Vector2();
    Vector2 angleSpeed = new Vector2();

    public Crate(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, CrateCollection collection) {
        super(game, layer, gameObjectDescriptor);
        this.collection = collection;

        assetsFolder = "crate/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "crate"));
        setPhysical(BodyDef.BodyType.DynamicBody, 1, false);

        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setValueInt(1);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ADDCRATE);
    }

    @Override
    public void init(float posX, boolean onTop) {
        super.init(posX, onTop);

        // The swing pivots at the spawn x and height 5.5, the same height the rope hangs from.
        rotationPos.set(posX, 5.5f);

        activated = false;
        getPhysicsBody().setLinearVelocity(0,0);
        getPhysicsBody().setAngularVelocity(0);
        getPhysicsBody().setActive(false);
        setEnabled(true);
    }

    @Override
    public void update() {
        super.update();

        if (isTouchCollision()) {
            dismissTutorial();
            activate();
        }
    }

    @Override
    public void activate() {
        super.activate();

        // The guard keeps repeat touches from applying the impulse again.
        if (!activated) {
            activated = true;
            getPhysicsBody().setLinearVelocity(0,0);
            getPhysicsBody().setAngularVelocity(0);
            // angleSpeed comes from the latest setAngle call, so the crate leaves the swing moving
            // sideways at its recent swing speed.
            getPhysicsBody().applyLinearImpulse(angleSpeed, getPhysicsBody().getWorldCenter(), true);
            getPhysicsBody().setActive(true);
            collection.setCutLoose(true);
        }
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // The list is cleared on every call, so before the crate is cut loose an empty list is
        // returned, and the reaction is never added twice.
        playerCollisionReactions.clear();
        if (collection.isCutLoose()) {
            setEnabled(false);
            playerCollisionReactions.add(playerCollisionReaction);
        }

        return playerCollisionReactions;
    }

    public void setAngle(float angle) {
        // Swing speed is the angle change divided by 50 times the frame time; for example, going
        // from 2 to 2.1 degrees over 0.016 s gives 0.1 / 0.8 = 0.125.
        angleSpeed.set((angle-lastAngle)/(50*Gdx.graphics.getRawDeltaTime()), 0);
        lastAngle = angle;

        float len = ropeLength + getHeight() - 0.3f;

        // This rotates the offset (half width, len) by angle + 180 degrees. At angle 0, sin is 0
        // and cos is -1, so xNew is minus half the width and yNew is minus len, which hangs the
        // crate below the pivot, shifted left by half its width.
        float posAngle = angle + 180;
        float s = MathUtils.sinDeg(posAngle);
        float c = MathUtils.cosDeg(posAngle);
        float posX = getWidth()/2;
        float xNew = posX*c - len*s;
        float yNew = posX*s + len*c;

        setPosition(rotationPos.x + xNew,  rotationPos.y + yNew);
        setRotation(angle);
    }

    public void setRopeLength(float ropeLength) {
        this.ropeLength = ropeLength;
    }

}
