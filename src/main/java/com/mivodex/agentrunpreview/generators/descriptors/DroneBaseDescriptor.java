/*
 * Shared base for drone descriptors: it fixes placement rules and supplies pooled coins and
 * explosion effects. The coin pool exists from construction, but the effect pool is only created
 * in init. init must therefore run after loading and before reset, update or
 * getExplosionParticleEffect. Subclasses extend assetsFolder in their constructors, which changes
 * the paths load uses.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.coinbag.Coin;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;
import com.mivodex.agentrunpreview.util.AutomatedPool;
import com.mivodex.agentrunpreview.util.PooledParticleEffect;

public abstract class DroneBaseDescriptor extends GameObjectDescriptor implements CoinDistributor{

    public static final String TAG = DroneBaseDescriptor.class.getName();

    /**
     * Package-private and null until init.
     */
    AutomatedPool<PooledParticleEffect> particleEffectPool;
    protected AutomatedPool<Coin> coinPool;

    public DroneBaseDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
        // Drones are never placed upstairs, and equal minimum and maximum left margins fix that
        // margin at 5.
        canBeUpstairs = false;

        this.minMarginLeft = 5;
        this.maxMarginLeft = 5;
        this.marginRight = 1;

        coinPool = new AutomatedPool<Coin>(game, layer, Coin.class, this);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        ParticleEffectLoader.ParticleEffectParameter particleEffectPar = new ParticleEffectLoader.ParticleEffectParameter();
        particleEffectPar.atlasFile = levelLoader.getTextureAtlasName();
        // Uses the folder as extended by the subclass: with "city/" and a drone subclass this
        // loads "city/drone/explosion.p".
        levelLoader.loadAsset(this.assetsFolder + "explosion.p", ParticleEffect.class, particleEffectPar);

        levelLoader.loadAsset("coin/collect.wav", Sound.class);
    }

    @Override
    public void init() {
        super.init();
        // the particle effect
        particleEffectPool = new AutomatedPool<PooledParticleEffect>(game, layer, PooledParticleEffect.class, this);
        particleEffectPool.init(5);
        coinPool.init(30);
    }

    @Override
    public void reset() {
        super.reset();
        particleEffectPool.freeAll();
        coinPool.freeAll();
    }

    @Override
    public Coin getCoin() {
        return coinPool.obtain();
    }

    public PooledParticleEffect getExplosionParticleEffect() {
        return particleEffectPool.obtain();
    }

    @Override
    public void update() {
        particleEffectPool.update();
        coinPool.update();
    }
}
