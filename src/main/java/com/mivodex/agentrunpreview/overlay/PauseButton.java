/*
 * Defines a button drawn with the pause up and down sprites that pauses the level's play
 * controller when clicked.
 */
package com.mivodex.agentrunpreview.overlay;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.ButtonObject;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class PauseButton extends ButtonObject {
    public final static String TAG = PauseButton.class.getName();

    protected boolean touchedDown = false;
    protected boolean touched = false;

    public PauseButton(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        setSingleRenderLevel(0);
    }

    @Override
    protected String getUpSpriteFileName() {
        return "overlay/pauseBtnUp";
    }

    @Override
    protected String getDownSpriteFileName() {
        return "overlay/pauseBtnDown";
    }

    /**
     * Touches arrive in the play layer's coordinates, while the overlay does not scroll, so the
     * rect is moved by the play layer's camera.
     */
    @Override
    public Rectangle getTouchBoundingRect() {
        Vector2 camera = layer.getLevel().getPlayLayer().getCameraPosition();
        // For a button at (-9.5, 4) with the play camera at (100, 0), the returned rect is placed
        // at (90.5, 4). The rect from super is moved, keeping its size.
        return super.getTouchBoundingRect().setPosition(getPosition().x + camera.x, getPosition().y + camera.y);
    }

    @Override
    protected void onClick() {
        // Pausing goes through the play controller of the layer's level; resuming is done
        // elsewhere, for example by the pause overlay's Resume button.
        layer.getLevel().getPlayController().pause();
    }
}
