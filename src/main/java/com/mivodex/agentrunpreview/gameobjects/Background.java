/*
 * Draws a looping level background piece placed on the upper floor, on the lower floor or centred
 * vertically, with an optional second animated layer and an optional looping sound. The
 * constructor loads sprites and sound from the object's assets folder as the descriptor asks. init
 * chooses the vertical position and remembers the floor, and draw renders only when the render
 * level matches that floor. update starts the sound once and stops it when the object is freed.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.generators.descriptors.BackgroundDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

/**
 * Ingame hintergrundgrafik
 */
public class Background extends SpriteObject {
    public static final String TAG = Background.class.getName();

    /**
     * 1 for the upper floor, 0 for the lower; draw compares the render level with it. A centred
     * background never sets it, so it keeps its previous value, 0 on first use.
     */
    private int bottomOrTop;
    private SoundWrapper bgSound = new SoundWrapper();
    private boolean isSoundPlaying=false;

    /**
     * Heights the sprite's top is aligned to. A shorter sprite is lifted by the difference, so y
     * plus height equals the floor base plus this value.
     */
    protected final float fullHeightHeight;
    protected final float halfHeightHeight;

    BackgroundDescriptor backgroundDescriptor;
    public Background(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        fullHeightHeight = 9.375f;
        halfHeightHeight = 4.0625f;

        backgroundDescriptor = (BackgroundDescriptor)this.getGameObjectDescriptor();
        setSingleRenderLevel(0);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bg", "anim", backgroundDescriptor.getAnimationDuration()));
        if (backgroundDescriptor.getHasAnimationLayer()) {
            // The overlay is stored under render level 2, which draw looks up separately after the
            // main sprite.
            setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bganim", "anim", backgroundDescriptor.getAnimationDuration()), 2);
        }
        startAnimation("anim", AnimatedSprite.LOOP);

        // Logs an error when the width is not a whole number of world units; construction
        // continues.
        if((getWidth() % 1) != 0) {
            Gdx.app.error(TAG, "Width of background ("+assetsFolder+") is not a multiple of 32");
        }

        if(backgroundDescriptor.getHasSound()) {
            bgSound.setSound(game.getAssetManager().get(assetsFolder+"bg.wav", Sound.class));
            bgSound.setFadeInDuration(1.0f);
            bgSound.setFadeOutDuration(0.5f);
        }

    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);

        if(backgroundDescriptor.isCenter()) {
            setPosition(x, -getHeight() / 2.0f);
        }else {

            float offset;
            if(backgroundDescriptor.isFullHeight()) {
                // With a sprite 3.0625 high in half-height mode the offset is 1.0. A start or end
                // bottom segment adds 1.25, so on the lower floor y = -4.375 + 2.25 = -2.125.
                offset = fullHeightHeight-this.getHeight();
            }else {
                offset = halfHeightHeight - this.getHeight();
            }

            if(backgroundDescriptor.isStartBottomSegment() || backgroundDescriptor.isEndBottomSegment()) {
                offset+=1.25f;
            }
            if (isUpperFloor) {
                bottomOrTop = 1;
                setPosition(x, 0.9375f+offset);
            } else {
                bottomOrTop = 0;
                setPosition(x, -4.375f + offset);
            }
        }
    }

    @Override
    public void draw(int level) {

        if(level == bottomOrTop) {
            // The base sprite is drawn through the parent's level 0 whichever floor level matched
            // here.
            super.draw(0);
            if (isVisible()) {
                if (backgroundDescriptor.getHasAnimationLayer()) {
                    sprites.get(renderLevelToSpriteIndexMap.get(2)).draw(game.getSpriteBatch());
                }
            }
        }
    }

    @Override
    public void free() {
        super.free();

    }

    @Override
    public boolean isFree() {
        return super.isFree();
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public void update() {
        super.update();

        // isSoundPlaying makes the loop start once, not on every update.
        if((!isSoundPlaying) && (bgSound.getSound() != null)) {
            isSoundPlaying = true;
            game.getSoundManager().playLoopSound(this.bgSound);
            Gdx.app.log(TAG, "play sound "+bgSound);
        }
        // This check follows the start check, so a freed object with a sound stops it in the same
        // update. The flag is reset so a later update can start it again.
        if((isFree()) && (bgSound.getSound() != null)) {
            // stop sound
            game.getSoundManager().stopSound(this.bgSound);
            isSoundPlaying = false;
            Gdx.app.log(TAG, "stop sound " +bgSound);
        }

    }
}
