/*
 * Abstract two-state button sprite with "up" and "down" animations whose frame names come from
 * subclasses; update() turns a press-and-release that ends over the button into one onClick()
 * call.
 */
package com.mivodex.agentrunpreview;

import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public abstract class ButtonObject extends TouchableSpriteObject {
    public static final String TAG = ButtonObject.class.getName();
    protected boolean touchedDown = false;
    protected boolean touched = false;

    public ButtonObject(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), getUpSpriteFileName(), "up", 0));
        addAnimation("down", layer.getLevel().getTextureAtlas(), getDownSpriteFileName(), 0);
        setSingleRenderLevel(0);
        touchOversize.set(0,0);
    }

    abstract protected String getUpSpriteFileName();

    abstract protected String getDownSpriteFileName();

    @Override
    public void update() {
        super.update();
        if (isTouchDown()) {
            touchedDown = true;
            startAnimation("down", AnimatedSprite.NORMAL);
        }

        // Release is checked before the collision test below, so touched still holds last frame's
        // result; sliding off the button before lifting cancels the click.
        if (touchedDown && !layer.getLevel().getGestureProcessor().isTouched()) {
            if (touched) {
                onClick();
            }
            touchedDown = false;
            startAnimation("up", AnimatedSprite.NORMAL);
        }

        // Shows "down" only while the press is held and over the button.
        if (isTouchCollision() && touchedDown) {
            touched = true;
            startAnimation("down", AnimatedSprite.NORMAL);
        }  else {
            touched = false;
            startAnimation("up", AnimatedSprite.NORMAL);
        }
    }

    abstract protected void onClick();
}
