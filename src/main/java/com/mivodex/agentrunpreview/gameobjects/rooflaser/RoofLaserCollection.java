/*
 * Owns one laser emitter and one beam, links the beam to the emitter and keeps the resolved flag
 * that both parts query. A touch on either part calls onTouch, which activates the collection and
 * marks it resolved. That makes the beam harmless to the player. The laser loop sound is started
 * from update and stopped once the collection reports isFree, and init clears resolved for reuse.
 */
package com.mivodex.agentrunpreview.gameobjects.rooflaser;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class RoofLaserCollection extends GameObjectsCollection {

    protected LaserEmitter laserEmitter;
    protected LaserBeam laserBeam;
    protected boolean resolved = false;
    private SoundWrapper laserSound = new SoundWrapper();
    private SoundWrapper activateSound = new SoundWrapper();
    private boolean isSoundPlaying = false;

    public RoofLaserCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        laserEmitter = new LaserEmitter(game, layer, gameObjectDescriptor, this);
        laserBeam = new LaserBeam(game, layer, gameObjectDescriptor, this);
        // Must happen before the beam's init, which positions the beam from the emitter.
        laserBeam.setEmitter(laserEmitter);

        add(laserEmitter);
        add(laserBeam);

        laserSound.setSound(game.getAssetManager().get(assetsFolder + "laser.wav", Sound.class));
        // The loop fades in over 3 and out over 1, in whatever unit SoundWrapper uses.
        laserSound.setFadeInDuration(3);
        laserSound.setFadeOutDuration(1);
        activateSound.setSound(game.getAssetManager().get(assetsFolder + "activate.wav", Sound.class));
    }

    @Override
    public void update() {
        super.update();
        // The flag stops the loop from being started again on every frame.
        if(!isSoundPlaying) {
            isSoundPlaying = true;
            game.getSoundManager().playLoopSound(laserSound);
        }

        if(isFree() && isSoundPlaying) {
            game.getSoundManager().stopSound(laserSound);
            isSoundPlaying = false;
        }
    }

    public void onTouch() {
        laserEmitter.dismissTutorial();
        activate();
    }

    @Override
    public void activate() {
        super.activate();
        if(!resolved) {
            // The activation sound plays only on the change from unresolved to resolved; later
            // touches stay silent.
            game.getSoundManager().playSound(activateSound);
        }
        resolved = true;
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        // Reset so a reused laser is deadly again until it is touched.
        resolved = false;
    }

    public boolean isResolved() {
        return resolved;
    }
}
