/*
 * A jet-pack obstacle drawn with the heap-of-crates sprite, using a five-node flight path whose
 * middle nodes are placed relative to the heap's position and width.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class HeapOfCrates extends JetPackObstacle {

    public HeapOfCrates(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "heapOfCrates/";
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "heapOfCrates"));

        // The inherited checkObject fills nodes 0, 1 and 4 when it triggers, so only nodes 2 and 3
        // are set here.
        targetNodes = new Vector2[5];
        for (int i = 0; i < targetNodes.length; i++) {
            targetNodes[i] = new Vector2();
        }
    }

    @Override
    protected void initTargetNodes(float initialPosition) {
        // Node 2 sits above the heap's middle at y 2, and node 3 sits one unit past its right edge
        // at y -4.625. For example, position 100 and width 4 give (102, 2) and (105, -4.625).
        targetNodes[2].set(initialPosition + getWidth() * 0.5f, 2);
        targetNodes[3].set(initialPosition + getWidth() + 1, -4.625f);
    }



}
