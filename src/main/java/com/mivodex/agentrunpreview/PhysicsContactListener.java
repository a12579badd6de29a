/*
 * Forwards Box2D contact start and end to the GameObjects stored as user data on the two touching
 * bodies, so collision handling lives in the game objects. Each of the two is told about the
 * other, A before B. The solving callbacks do nothing.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.mivodex.agentrunpreview.gameobjects.GameObject;

/**
 * Hands Box2D contacts on to the GameObjects kept as the bodies' user data; each of the two is
 * told about the other.
 */
public class PhysicsContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        // Every body in the world must carry a GameObject as user data: any other type throws
        // ClassCastException here, and null fails with NullPointerException on the call below.
        GameObject objectA = (GameObject) contact.getFixtureA().getBody().getUserData();
        GameObject objectB = (GameObject) contact.getFixtureB().getBody().getUserData();
        // Both sides get the same Contact, so each object reacts from its own point of view.
        objectA.beginPhysicalCollision(objectB, contact);
        objectB.beginPhysicalCollision(objectA, contact);
    }

    @Override
    public void endContact(Contact contact) {
        GameObject objectA = (GameObject) contact.getFixtureA().getBody().getUserData();
        GameObject objectB = (GameObject) contact.getFixtureB().getBody().getUserData();
        objectA.endPhysicalCollision(objectB, contact);
        objectB.endPhysicalCollision(objectA, contact);
    }

    /**
     * Left empty, so contacts are never disabled or changed before solving, and impulses are never
     * read.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
