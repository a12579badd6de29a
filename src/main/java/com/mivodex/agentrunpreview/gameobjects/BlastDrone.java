/*
 * A touchable sprite that follows the player. It is never freed and draws on render level 5. Each
 * update, after the parent update, it snaps to one unit right of and one unit above the player's
 * position.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class BlastDrone extends TouchableSpriteObject {
    protected float maxFloorLevelDiff = 1.0f;
    private float xOffset = -20.0f;

    public BlastDrone(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor){
        super(game, layer, gameObjectDescriptor);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "blastDrone/blastdrone"));
        nonFreeable = true;
        setSingleRenderLevel(5);

    }

    @Override
    public void update() {
        super.update();

        // move with player
        Player player = this.game.getPlayer();
        // The position is overwritten every frame, so any movement applied by the parent update
        // does not last.
        this.setPosition(player.getPosition().x+1.0f, player.getPosition().y+1.0f);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x,y);
    }
}
