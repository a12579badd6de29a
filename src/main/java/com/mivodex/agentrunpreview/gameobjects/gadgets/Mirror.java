/*
 * Shows a laser running animation while show requests outnumber hide requests. It acts only once
 * gadget 2 is finished in the parts manager. The object has zero size, draws nothing and is placed
 * at the origin.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Mirror extends GameObject {

    public static final int GADGET_ID = 2;
    public static final String TAG = Mirror.class.getName();
    private int timesToShow = 0;
    /**
     * This name is the key used with the character, while the frames come from the
     * CharacterRunLaser region registered in the constructor.
     */
    private String animationName = "Helmet";
    private Character character;

    public Mirror(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(game, layer, gameObjectDescriptor);
        this.character = character;
        setPosition(0, 0);

        setNonFreeable(true);

        character.addCharacterAnimation(animationName, "CharacterRunLaser/CharacterRunLaser", 0.09f);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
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
     * Clears only the counter and leaves whatever animation the character is playing.
     */
    public void reset() {
        timesToShow = 0;
    }

    public void show(boolean show) {
        // When the gadget is not found, neither the counter nor the animation changes.
        if (isFound()) {
            if (show) {
                timesToShow++;
                character.startPlayerAnimation(animationName);
            } else {
                // Example: after two show(true) calls, one show(false) leaves 1 and keeps the
                // animation. The next show(false) reaches 0 and resets it.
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
