/*
 * Plays the jetpack animation while the PlayerAnimator base moves the character along a spline.
 * startingAnimation sets activated. reachedEnd and reset clear it and restore the character's
 * default animation. The object has zero size and draws nothing. isFound checks gadget 5 in the
 * parts manager.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class JetPack extends PlayerAnimator {

    public static final String TAG = JetPack.class.getName();
    public static final int GADGET_ID = 5;
    /**
     * Being a final field with a constant initializer, this value is inlined. loadAssets can
     * therefore use it when the superclass constructor calls it, before this class's constructor
     * body runs.
     */
    private final String animationName = "JetPack";

    public JetPack(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(game, layer, gameObjectDescriptor, character);
        setNonFreeable(true);
    }

    @Override
    protected void loadAssets() {
        // Called from the PlayerAnimator constructor, after that constructor has assigned
        // character.
        character.addCharacterAnimation(animationName, "CharacterJetpack/CharacterJetpack", 0.09f);
    }

    @Override
    protected void reachedEnd() {
        // Called by the base update once the character's x reaches the last node's x.
        character.resetPlayerAnimation();
        activated = false;
    }

    @Override
    protected void startingAnimation() {
        character.startPlayerAnimation(animationName);
        activated = true;
    }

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

    /**
     * Lets callers see whether a ride started by start is still in progress.
     */
    public boolean isActivated() {
        return activated;
    }


}
