/*
 * Bundles one character with its gadgets into a single game-object collection, so a player and an
 * enemy share the same structure. The isPlayer flag picks whether the character is a Player or an
 * Enemy. Every gadget is then built around that character. All parts are added to the collection,
 * and reset returns each part to its start state without creating new objects. Other code reaches
 * the parts through the getters; LaserBeam, for example, uses getCharacter and getMirror for each
 * enemy collection.
 */
package com.mivodex.agentrunpreview.gameobjects.player;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.gadgets.FreezeRay;
import com.mivodex.agentrunpreview.gameobjects.gadgets.HedgeClipper;
import com.mivodex.agentrunpreview.gameobjects.gadgets.JetPack;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Mirror;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Parachute;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Rope.RopeCollection;
import com.mivodex.agentrunpreview.gameobjects.gadgets.ZipLineBelt;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class PlayerCollection extends GameObjectsCollection {
    /**
     * Either a Player or an Enemy, chosen once in the constructor and never replaced.
     */
    protected Character character;
    protected JetPack jetPack;
    protected ZipLineBelt zipLineBelt;
    protected Mirror mirror;
    protected FreezeRay freezeRay;
    protected Parachute parachute;
    protected HedgeClipper hedgeClipper;
    protected RopeCollection ropeCollection;

    public PlayerCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, boolean isPlayer) {
        super(game, layer, gameObjectDescriptor);

        if (isPlayer) {
            // `this` is passed while gadget fields are still null; the Player constructor shown
            // does not read the collection, so this order works for players.
            character = new Player(game, layer, gameObjectDescriptor, this);
        } else {
            character = new Enemy(game, layer, gameObjectDescriptor, this);
        }
        // Gadgets are created only after the character exists, because each one receives the
        // character reference.
        jetPack = new JetPack(game, layer, gameObjectDescriptor, character);
        zipLineBelt = new ZipLineBelt(game, layer, gameObjectDescriptor, character);
        mirror = new Mirror(game, layer, gameObjectDescriptor, character);
        freezeRay = new FreezeRay(game, layer, gameObjectDescriptor, character);
        parachute = new Parachute(game, layer, gameObjectDescriptor, character);
        hedgeClipper = new HedgeClipper(game, layer, gameObjectDescriptor, character);
        ropeCollection = new RopeCollection(game, layer, gameObjectDescriptor, character);

        // Registers every part with the collection; the character comes first, and the mirror is
        // added before the jet pack.
        add(character);
        add(mirror);
        add(jetPack);
        add(zipLineBelt);
        add(freezeRay);
        add(parachute);
        add(hedgeClipper);
        add(ropeCollection);
    }

    /**
     * Resets the same instances in place, so references held elsewhere, such as through getMirror,
     * stay valid across runs.
     */
    public void reset() {
        character.reset();
        mirror.reset();
        jetPack.reset();
        zipLineBelt.reset();
        // The freeze ray is switched off through deactivate instead of a reset call.
        freezeRay.deactivate();
        parachute.reset();
        hedgeClipper.reset();
        ropeCollection.reset();
    }

    public Character getCharacter() {
        return character;
    }

    public RopeCollection getRopeCollection() {
        return ropeCollection;
    }

    public JetPack getJetPack() {
        return jetPack;
    }

    public ZipLineBelt getZipLineBelt() {
        return zipLineBelt;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public FreezeRay getFreezeRay() {
        return freezeRay;
    }

    public Parachute getParachute() {
        return parachute;
    }

    public HedgeClipper getHedgeClipper() {
        return hedgeClipper;
    }
}
