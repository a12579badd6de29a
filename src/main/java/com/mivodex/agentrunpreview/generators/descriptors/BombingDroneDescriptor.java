/*
 * Sets up a bombing drone and the pooled pieces it spawns: bombs, coins, exploding part sets for
 * drone and bomb, and explosion particle effects. The constructor narrows the assets folder and
 * builds the pools. load queues every sound and the explosion effect, and init, after loading,
 * takes the effect from the asset manager and fills the pools. update and reset are forwarded to
 * all four automated pools, and postGeneration marks the descriptor so no further drone is
 * generated.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.bombingdrone.Bomb;
import com.mivodex.agentrunpreview.gameobjects.bombingdrone.BombingDrone;
import com.mivodex.agentrunpreview.gameobjects.coinbag.Coin;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.generators.SectorGenerator;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;

public class BombingDroneDescriptor extends GameObjectDescriptor implements CoinDistributor {

    public static final String TAG = BombingDroneDescriptor.class.getName();

    /**
     * Created in init, not in the constructor, because it needs the explosion effect already
     * loaded.
     */
    protected ParticleEffectPool explosionParticleEffectPool;
    protected AutomatedPool<ExplodingPartsCollection> explodingBombParts;
    protected AutomatedPool<ExplodingPartsCollection> explodingDroneParts;
    protected AutomatedPool<Bomb> bombPool;
    protected AutomatedPool<Coin> coinPool;

    /**
     * Copies the base descriptor state only; no pools are created here, so the copy just carries
     * its own assets folder for the pool that uses it.
     */
    public BombingDroneDescriptor(GameObjectDescriptor descriptor) {
        super(descriptor);
    }

    public BombingDroneDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // Appended before the copy below, so the bomb descriptor starts from this narrowed folder:
        // "factory/" becomes "factory/bombingDrone/" here and "factory/bombingDrone/bomb/" for the
        // bomb parts.
        this.assetsFolder += "bombingDrone/";

        BombingDroneDescriptor bombDescriptor = new BombingDroneDescriptor(this);
        bombDescriptor.assetsFolder += "bomb/";

        // Bomb explosion parts are built against the bomb sub-folder descriptor, while drone
        // parts, bombs and coins use this descriptor's folder.
        this.explodingBombParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, bombDescriptor);
        this.explodingDroneParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
        this.bombPool = new AutomatedPool<Bomb>(game, layer, Bomb.class, this);
        this.coinPool = new AutomatedPool<Coin>(game, layer, Coin.class, this);
    }

    @Override
    public void reset() {
        super.reset();
        this.explodingBombParts.freeAll();
        this.explodingDroneParts.freeAll();
        this.bombPool.freeAll();
        this.coinPool.freeAll();
    }

    @Override
    public void load(LevelLoader levelLoader) {
        ParticleEffectLoader.ParticleEffectParameter particleEffectPar = new ParticleEffectLoader.ParticleEffectParameter();
        particleEffectPar.atlasFile = levelLoader.getTextureAtlasName();
        // The effect's images come from the level's texture atlas, named by the loader.
        levelLoader.loadAsset(this.assetsFolder + "explosion.p", ParticleEffect.class, particleEffectPar);

        levelLoader.loadAsset(this.assetsFolder + "flying.wav", Sound.class);
        levelLoader.loadAsset(this.assetsFolder + "hit.wav", Sound.class);
        levelLoader.loadAsset(this.assetsFolder + "activateShield.wav", Sound.class);
        levelLoader.loadAsset(this.assetsFolder + "deactivateShield.wav", Sound.class);
        levelLoader.loadAsset(this.assetsFolder + "hitShield.wav", Sound.class);
        levelLoader.loadAsset(this.assetsFolder + "explosion.wav", Sound.class);
        levelLoader.loadAsset(this.assetsFolder + "dropBomb.wav", Sound.class);
        levelLoader.loadAsset(this.assetsFolder + "bomb/explosion.wav", Sound.class);

        // Not under assetsFolder: the coin sound path is shared with other descriptors that hand
        // out coins.
        levelLoader.loadAsset("coin/collect.wav", Sound.class);
    }

    @Override
    public void init() {
        super.init();

        // the particle effect
        ParticleEffect particleEffect = game.getAssetManager().get(this.assetsFolder + "explosion.p", ParticleEffect.class);
        // Each obtained effect is a copy of the loaded one; the pool starts with room for 5 and
        // keeps at most 5 freed effects.
        this.explosionParticleEffectPool = new ParticleEffectPool(particleEffect, 5, 5);

        this.explodingBombParts.init(10);
        this.explodingDroneParts.init(10);
        this.bombPool.init(10);
        this.coinPool.init(30);
    }

    public ParticleEffectPool.PooledEffect getExplosionParticleEffect() {
        // Valid only after init, since the pool is null until then.
        return explosionParticleEffectPool.obtain();
    }

    public ExplodingPartsCollection getExplodingBombParts() {
        return explodingBombParts.obtain();
    }

    public ExplodingPartsCollection getExplodingDroneParts() {
        return explodingDroneParts.obtain();
    }

    public Bomb getBomb() {
        return this.bombPool.obtain();
    }

    @Override
    public Coin getCoin() {
        return this.coinPool.obtain();
    }


    @Override
    public Class<? extends GameObject> getObjectClass() {
        return BombingDrone.class;
    }

    @Override
    public void update() {
        this.explodingBombParts.update();
        this.explodingDroneParts.update();
        this.bombPool.update();
        this.coinPool.update();
    }

    /**
     * Sets doNotGenerate once the first drone has been placed, after the base class's own
     * post-generation step.
     */
    @Override
    public void postGeneration(SectorGenerator sectorGenerator, GameObject gameObject) {
        super.postGeneration(sectorGenerator, gameObject);

        // only 1 is allowed
        this.doNotGenerate = true;
    }

}
