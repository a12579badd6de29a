/*
 * Particle effect whose emitters come from an "explosion.p" template in the descriptor's assets
 * folder, with a flag for an automated pool. The constructor runs the effect once to completion
 * against the game's sprite batch, then resets it. free() marks the effect reusable and rewinds
 * it, and removedFromPool() clears the mark when the pool hands it out again.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class PooledParticleEffect extends ParticleEffect implements AutomatedPoolObject {
    public static final String TAG = PooledParticleEffect.class.getName();


    //--- Private Members ---//
    private boolean freeMe = false;

    //--- Constructor ---//
    public PooledParticleEffect(final StuntRun game, final Layer layer, final GameObjectDescriptor gameObjectDescriptor) {
        // The template must already be loaded in the asset manager, because AssetManager.get does
        // not load on demand.
        super(game.getAssetManager().get(gameObjectDescriptor.getAssetsFolder()+"explosion.p",ParticleEffect.class));

        reset();
        setPosition(0f,0f);
        // Play the effect through once so it is warmed up before first use
        game.getSpriteBatch().begin();
        while (!isComplete()) {

            // Uses a fixed step of 0.016 seconds per draw until isComplete reports the run
            // finished.
            draw(game.getSpriteBatch(), 0.016f);
        }
        game.getSpriteBatch().end();
        // A second reset rewinds the warm-up run, so the first real use starts from the beginning.
        reset();



    }

    @Override
    public boolean isFree() {
        // Reports true only between free() and the next removedFromPool().
        return freeMe;
    }

    @Override
    public void removedFromPool() {
        freeMe = false;
    }

    @Override
    public void free() {
        freeMe = true;
        reset();
    }

}
