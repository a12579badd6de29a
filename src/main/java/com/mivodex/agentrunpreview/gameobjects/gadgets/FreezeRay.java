/*
 * Switches the character's animation between a gun-held state and a ray-firing state. It has zero
 * size and draws nothing. Both activate methods do nothing until the parts manager reports gadget
 * 3 as finished. gunIsOut and gunIsActive guard against restarting an animation that is already
 * running. deactivateRay returns to the gun-held animation, and deactivate clears both flags and
 * restores the character's default animation.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class FreezeRay extends GameObject {

    public static final int GADGET_ID = 3;
    private String animationName = "FreezeRay";
    private String animationNameOn = "FreezeRayOn";
    protected Character character;
    protected boolean gunIsOut = false;
    protected boolean gunIsActive = false;

    public FreezeRay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(game, layer, gameObjectDescriptor);
        this.character = character;

        setNonFreeable(true);

        // Both animations are registered on the character up front, so the later
        // startPlayerAnimation calls can find them by name.
        character.addCharacterAnimation(animationName, "CharacterFreeze/CharacterFreeze", 0.09f);
        character.addCharacterAnimation(animationNameOn, "CharacterFreezeGun/CharacterFreezeGun", 0.09f);
    }

    @Override
    public void draw(int renderPass) {

    }

    @Override
    public float getWidth() {
        return 0;
    }

    @Override
    public float getHeight() {
        return 0;
    }

    public void activateDevice() {
        if (isFound()) {
            // Only the first call starts the animation. Repeated calls leave it running.
            if (gunIsOut == false) {
                gunIsOut = true;
                character.startPlayerAnimation(animationName);
            }
        }
    }

    public void activateRay() {
        if (isFound()) {
            // The ray animation starts only once until deactivateRay or deactivate clears the
            // flag.
            if (gunIsActive == false) {
                character.startPlayerAnimation(animationNameOn);
                gunIsActive = true;
            }
        }
    }

    /**
     * Runs without checking isFound or gunIsOut and always switches to the gun-held animation.
     */
    public void deactivateRay() {
        gunIsActive = false;
        character.startPlayerAnimation(animationName);
    }

    /**
     * Clearing both flags lets the next activateDevice and activateRay start their animations
     * again.
     */
    public void deactivate() {
        character.resetPlayerAnimation();
        gunIsOut = false;
        gunIsActive = false;
    }

    public boolean isFound() {
        return game.getGameState().getPartsManager().isFinished(GADGET_ID);
    }
}
