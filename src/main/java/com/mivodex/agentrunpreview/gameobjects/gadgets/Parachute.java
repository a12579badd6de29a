/*
 * A visible parachute sprite that slows the player's fall while in use. startUse enables it, plays
 * "used", sets the player's move-down speed to 1.0 and makes update keep it at a fixed offset from
 * the player. stopUse restores the player's speed and switches to "notUsed" but leaves the sprite
 * enabled where it last was. reset hides it and restores the speed.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Parachute extends SpriteObject {

    public static final String TAG = Parachute.class.getName();
    protected boolean used;

    protected Character character;

    public Parachute(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(game, layer, gameObjectDescriptor);
        this.character = character;

        // "used" frames come from parachuteUsed with a frame time of 0. "notUsed" frames come from
        // parachuteNotUsed with 0.2 per frame.
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "parachute/parachuteUsed", "used", 0.0f));
        addAnimation("notUsed", layer.getLevel().getTextureAtlas(), "parachute/parachuteNotUsed", 0.2f);
        setEnabled(false);
        setSingleRenderLevel(1);
        setNonFreeable(true);
        used = false;
    }

    @Override
    public void update() {
        super.update();

        // Only follows the player while used. After stopUse the sprite stays at its last position.
        if (used) {
            // keep the parachute attached above the player
            Vector2 playerPosition = game.getPlayer().getPosition();
            // The sprite is drawn 2.2 units left of and 0.8 units above the player's position.
            setPosition(playerPosition.x - 2.2f, playerPosition.y + 0.8f);
        }
    }

    public void reset() {
        setEnabled(false);
        game.getPlayer().resetMoveDownSpeed();
        used = false;
    }

    public void startUse() {
        setEnabled(true);
        used = true;
        startAnimation("used", AnimatedSprite.NORMAL);
        // Set after the animation starts. stopUse and reset both undo it with resetMoveDownSpeed.
        game.getPlayer().setMoveDownSpeed(1.0f);
    }

    public void stopUse() {
        used = false;
        game.getPlayer().resetMoveDownSpeed();
        // The sprite stays enabled here, so the "notUsed" animation is visible until reset
        // disables it.
        startAnimation("notUsed", AnimatedSprite.NORMAL);
    }
}
