/*
 * Carries the character along a spline while playing the run animation registered under
 * "ZipLineBelt". startingAnimation marks the character safe from the floor and sets activated.
 * reachedEnd clears the safe flag, restores the default animation and clears activated. reset
 * restores the animation and clears activated without changing the safe flag. isFound checks
 * gadget 4 in the parts manager, and the object has zero size and draws nothing.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class ZipLineBelt extends PlayerAnimator {

    public static final int GADGET_ID = 4;
    public static final String TAG = ZipLineBelt.class.getName();
    private final String animationName = "ZipLineBelt";

    public ZipLineBelt(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(game, layer, gameObjectDescriptor, character);
        this.character = character;

        setNonFreeable(true);
    }

    @Override
    protected void loadAssets() {
        // Called from the PlayerAnimator constructor. animationName is a constant-initialised
        // final field, so its value is already available there.
        character.addCharacterAnimation(animationName, "CharacterRun/CharacterRun", 0.09f);
    }

    @Override
    protected void reachedEnd() {
        character.resetPlayerAnimation();
        // Ending the ride is the only place shown that turns floor safety off again.
        character.setSafeFromFloor(false);
        activated = false;
    }

    @Override
    protected void startingAnimation() {
        character.startPlayerAnimation(animationName);
        character.setSafeFromFloor(true);
        activated = true;
    }

    /**
     * Leaves the character's safe-from-floor state as startingAnimation or reachedEnd last set it.
     */
    @Override
    public void reset() {
        character.resetPlayerAnimation();
        activated = false;
    }

    public boolean isFound() {
        return game.getGameState().getPartsManager().isFinished(GADGET_ID);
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


}
