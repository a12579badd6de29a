/*
 * Describes doors, spawned as Door objects, whose only asset is the opening sound queued in load.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.Door;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class DoorDescriptor extends GameObjectDescriptor {

    public DoorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        // Looks under a door sub-folder of assetsFolder: "city/" gives "city/door/openDoor.wav".
        levelLoader.loadAsset(assetsFolder + "door/openDoor.wav", Sound.class);
    }

    @Override
    public void update() {

    }


    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Door.class;
    }
}
