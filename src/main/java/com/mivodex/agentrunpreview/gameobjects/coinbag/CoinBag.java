/*
 * A touchable bag that starts closed. Once touched it switches to its opened animation and stays
 * open until the next init. Its owner polls isOpen to react.
 */
package com.mivodex.agentrunpreview.gameobjects.coinbag;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class CoinBag extends TouchableSpriteObject {

    protected boolean isOpen = false;

    public CoinBag(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "coinBag/";
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "coinBagClosed"));

        addAnimation("closedBag", layer.getLevel().getTextureAtlas(), assetsFolder + "coinBagClosed", 0);
        addAnimation("openedBag", layer.getLevel().getTextureAtlas(), assetsFolder + "coinBagOpened", 0);

        minDistance = 10;

    }

    @Override
    public void init(float posX, boolean onTop) {
        super.init(posX, onTop);

        // Lifts the bag from 0.1 up to just under 3.1 units above the position set by super.init;
        // for example, nextFloat 0.5 gives 0.1 + 1.5 = 1.6.
        setPosition(position.x, position.y + 0.1f + game.getRandom().nextFloat() * 3);

        isOpen = false;
        startAnimation("closedBag", AnimatedSprite.NORMAL);
    }

    @Override
    public void update() {
        super.update();

        // Touching a bag that is already open calls activate again, which restarts the opened
        // animation but leaves isOpen true.
        if (isTouchCollision()) {
            activate();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void activate() {
        super.activate();

        isOpen = true;
        startAnimation("openedBag", AnimatedSprite.NORMAL);
        // Re-applies the stored position once the opened animation has started.
        setPosition(position);
    }



}
