/*
 * Keeps a rope ladder over the player's x at height 6. After pickup() it drops, grabs the player
 * once, then climbs away; stop() has no effect.
 */
package com.mivodex.agentrunpreview.gameobjects.vehicles;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class RopeLadder extends PickupVehicle {
    protected boolean pickup = false;
    protected boolean pickedUp = false;
    protected float offsetY = 0;

    public RopeLadder(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "player/ropeLadder", "anim", 0.2f));
        addAnimation("climb",layer.getLevel().getTextureAtlas(),"player/ropeLadderClimb", 0.3f);
        startAnimation("anim", AnimatedSprite.LOOP);
        nonFreeable = true;
    }

    @Override
    public void pickup() {
        pickup = true;
    }

    @Override
    public void stop() {

    }

    @Override
    public void update() {
        super.update();

        if(pickup) {
            if(!pickedUp) {
                // Descending at 10 per second from an offset of 0, the ladder reaches -9 (y of -3)
                // after 0.9 seconds.
                offsetY -= 10f * Gdx.graphics.getRawDeltaTime();
            } else {
                offsetY += 5f * Gdx.graphics.getRawDeltaTime();
            }

            // Clamping to -9 and setting pickedUp makes the climb animation and
            // playerGotPickedUp() fire only once. After that, the offset rises at 5 per second.
            if(offsetY < -9f && !pickedUp){
                offsetY = -9f;
                pickedUp = true;
                startAnimation("climb", AnimatedSprite.NORMAL);
                layer.getLevel().getPlayController().playerGotPickedUp();
            }

            setPosition(layer.getLevel().getPlayController().getPlayerPosition(), offsetY + 6f);
        } else {
            // Until pickup the height stays at 6 and offsetY is left untouched.
            setPosition(layer.getLevel().getPlayController().getPlayerPosition(), 6f);
        }
    }
}
