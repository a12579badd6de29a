/*
 * Describes coin bag collections; it spawns CoinBagCollection objects and, in load, queues only
 * the coin collect sound.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.coinbag.CoinBagCollection;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class CoinBagCollectionDescriptor extends GameObjectDescriptor {


    public CoinBagCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        // A fixed path outside assetsFolder, the same one the drone descriptors load, so every
        // coin source shares one sound.
        levelLoader.loadAsset("coin/collect.wav", Sound.class);
    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return CoinBagCollection.class;
    }

}
