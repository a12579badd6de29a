/*
 * Groups a stair and the zip line beyond it, both built from the same descriptor, and holds the
 * activated flag the line reads each update. The line receives this collection so it can read the
 * stair's width and activate the group when touched.
 */
package com.mivodex.agentrunpreview.gameobjects.zipLine;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.NonInteractableStair;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class ZipLineCollection extends GameObjectsCollection {
    protected boolean activated = false;

    protected NonInteractableStair stair;
    protected ZipLine zipLine;

    public ZipLineCollection(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);

        stair = new NonInteractableStair(game, layer, descriptor, false);
        zipLine = new ZipLine(game, layer, descriptor, this);

        add(stair);
        add(zipLine);
    }

    @Override
    public void init(float x, boolean isTopFloor) {
        super.init(x, isTopFloor);
        // Reset on init so a reused group waits for a new touch.
        activated = false;
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    public void activate() {
        // Set before super.activate() so anything that call triggers already sees isActivated() as
        // true.
        activated = true;
        super.activate();
    }

    public NonInteractableStair getStair() {
        return stair;
    }
}
