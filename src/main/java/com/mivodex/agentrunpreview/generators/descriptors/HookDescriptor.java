/*
 * Describes hooks, which sit on the ground floor, need full height, and keep a right margin of 15.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.Hook;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class HookDescriptor extends GameObjectDescriptor {
    public HookDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        canBeUpstairs = false;
        requiresFullHeight = true;
        marginRight = 15;
    }

    @Override
    public void load(LevelLoader levelLoader) {
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Hook.class;
    }

    @Override
    public void update() {

    }
}
