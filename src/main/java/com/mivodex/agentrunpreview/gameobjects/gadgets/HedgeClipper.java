/*
 * Shows the trimmer running animation on the character while show requests outnumber hide
 * requests. The object itself has zero size and draws nothing. show only acts once gadget 0 is
 * finished in the parts manager. reset clears the count and the animation unconditionally.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class HedgeClipper extends GameObject {

    public static final int GADGET_ID = 0;
    public static final String TAG = HedgeClipper.class.getName();
    private String animationName = "Trimmer";
    /**
     * Counts open show requests. Example: show(true) twice gives 2. show(false) then gives 1 and
     * the animation stays. A second show(false) gives 0 and resets it.
     */
    private int timesToShow = 0;
    protected Character character;

    public HedgeClipper(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(game, layer, gameObjectDescriptor);
        this.character = character;

        character.addCharacterAnimation(animationName, "CharacterRunTrimmer/CharacterRunTrimmer", 0.09f);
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
     * Works even when the gadget is not found, so stale animation and count are always cleared.
     */
    public void reset() {
        timesToShow = 0;
        character.resetPlayerAnimation();
    }

    public void show(boolean show) {
        // When the gadget is not found, the counter is left unchanged in both directions.
        if (isFound()) {
            if (show) {
                timesToShow++;
                // Restarts the animation on every show(true), not only the first.
                character.startPlayerAnimation(animationName);
            } else {
                timesToShow--;
                if (timesToShow <= 0) {
                    character.resetPlayerAnimation();
                }
            }
        }
    }

    public boolean isFound() {
        return game.getGameState().getPartsManager().isFinished(GADGET_ID);
    }
}
