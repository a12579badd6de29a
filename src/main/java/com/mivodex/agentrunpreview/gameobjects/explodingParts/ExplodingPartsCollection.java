/*
 * Turns every atlas region named by the descriptor's assets folder plus "part" into one
 * ExplodingPart. Each part is registered with the base collection. The setters push the same
 * configuration to every part, and the parts apply it when they are next activated. init runs the
 * base init and then clears the exploded flag.
 */
package com.mivodex.agentrunpreview.gameobjects.explodingParts;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class ExplodingPartsCollection extends GameObjectsCollection {

    /**
     * Typed copy of the same parts held by the base collection, in region order.
     */
    protected ArrayList<ExplodingPart> parts = new ArrayList<ExplodingPart>();
    protected boolean exploded = false;

    public ExplodingPartsCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        minDistance = 10;

        // Each returned region carries its own name and index, so each part shows its own frame.
        // If no region matches, the collection has no parts and every setter below does nothing.
        Array<TextureAtlas.AtlasRegion> regions = layer.getLevel().getTextureAtlas().findRegions(gameObjectDescriptor.getAssetsFolder() + "part");
        for (int i = 0; i < regions.size; i++) {
            ExplodingPart part = new ExplodingPart(game, layer, gameObjectDescriptor, regions.get(i).name, regions.get(i).index);
            // Each part is added to the base collection and also kept in parts, so the typed
            // setters can reach it without casting.
            add(part);
            parts.add(part);
        }
    }

    /**
     * Call before the parts are activated. A part reads the value only inside its activate.
     */
    public void setForce(float force) {
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).setForce(force);
        }
    }

    public void setCone(float cone) {
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).setCone(cone);
        }
    }

    public void setDirection(float direction) {
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).setDirection(direction);
        }
    }

    public void setExplosionVolume(Rectangle volume) {
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).setExplosionVolume(volume);
        }
    }

    /**
     * Sets only width and height on each part's volume and keeps its x and y, which activate does
     * not read.
     */
    public void setExplosionVolume(float width, float height) {
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).setExplosionVolume(width, height);
        }
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        // Cleared after the base init, so a reused collection starts the run as not exploded.
        exploded = false;
    }

    /**
     * Every part gets the same centre. Each part's activate then adds its own random offset inside
     * the volume.
     */
    public void setStartPosition(float x, float y) {
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).setStartPosition(x, y);
        }
    }

    /**
     * Forwards to each part's inherited flash.
     */
    public void flash() {
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).flash();
        }
    }
}
