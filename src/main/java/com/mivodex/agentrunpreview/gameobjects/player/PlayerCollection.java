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

/**
 * Groups one character (player or enemy) with its gadgets so they are added to the layer and reset
 * together.
 */
public class PlayerCollection extends GameObjectsCollection {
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

        // The same collection type serves both the player and enemies; only the character class
        // differs.
        if (isPlayer) {
            character = new Player(game, layer, gameObjectDescriptor, this);
        } else {
            character = new Enemy(game, layer, gameObjectDescriptor, this);
        }
        // Gadgets are built after the character because each takes it as owner.
        jetPack = new JetPack(game, layer, gameObjectDescriptor, character);
        mirror = new Mirror(game, layer, gameObjectDescriptor, character);
        freezeRay = new FreezeRay(game, layer, gameObjectDescriptor, character);

        // Only these four objects are added; zip line belt, parachute, hedge clipper and rope
        // collection are never assigned here, so their getters return null.
        add(character);
        add(mirror);
        add(jetPack);
        add(freezeRay);
    }

    /**
     * Freeze ray is not reset here.
     */
    public void reset() {
        character.reset();
        mirror.reset();
        jetPack.reset();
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
