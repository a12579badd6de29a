/*
 * Places a looping ceiling strip at a fixed height and plays an optional looping sound while it is
 * active. The constructor loads the animation and, when the descriptor asks for it, the ceiling
 * sound from the assets folder. init aligns the sprite's top, and update starts the sound once and
 * stops it when the object is freed.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.generators.descriptors.CeilingDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

/**
 * Ingame hintergrundgrafik
 */
public class Ceiling extends SpriteObject {
    public static final String TAG = Ceiling.class.getName();

    private SoundWrapper ceilingSound = new SoundWrapper();


    private boolean isSoundPlaying=false;

    /**
     * Height the ceiling's top is aligned to above CEILING_POSITION; a taller sprite extends
     * further down.
     */
    protected final float ceilingHeight;

    CeilingDescriptor ceilingDescriptor;
    public Ceiling(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        ceilingHeight = 0.625f;


        ceilingDescriptor = (CeilingDescriptor)gameObjectDescriptor;

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "ceiling", "anim", ceilingDescriptor.getAnimationDuration()));
        startAnimation("anim", AnimatedSprite.LOOP);
        setSingleRenderLevel(0);

        if(ceilingDescriptor.getHasSound()) {
            ceilingSound.setSound(game.getAssetManager().get(assetsFolder+"ceiling.wav", Sound.class));
            ceilingSound.setFadeInDuration(1.0f);
            ceilingSound.setFadeOutDuration(0.5f);

        }
    }


    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);

        // A sprite 0.625 high sits exactly at CEILING_POSITION. One 1.0 high gets an offset of
        // -0.375, so its top stays at CEILING_POSITION + 0.625.
        float offset = ceilingHeight-this.getHeight();

        setPosition(x, Configuration.CEILING_POSITION+offset);
    }




    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public void update() {
        super.update();

        // Starts the loop at the first update, and only when a sound was loaded.
        if((!isSoundPlaying) && (ceilingSound.getSound() != null)) {
            isSoundPlaying = true;
            game.getSoundManager().playLoopSound(this.ceilingSound);
        }
        // Runs after the start check, so a freed ceiling stops its sound in the same update, and
        // the flag reset lets a later update start it again.
        if((isFree()) && (ceilingSound.getSound() != null)) {
            // stop sound
            game.getSoundManager().stopSound(this.ceilingSound);
            isSoundPlaying = false;
        }

    }
}
