/*
 * Groups one coin bag with five coins that are built once and reused across inits. The coins wait,
 * disabled, at the bag's position. When update sees the bag open, dropCoins releases them all in
 * one pass, and coinsDropped latches so this happens once per init.
 */
package com.mivodex.agentrunpreview.gameobjects.coinbag;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class CoinBagCollection extends GameObjectsCollection {

    protected List<Coin> coins = new ArrayList<>();
    /**
     * This is read as the constructor loop bound and again as the loop bound in init and
     * dropCoins, so it must not exceed the size of coins.
     */
    protected int numCoins = 5;
    protected boolean coinsDropped = false;
    protected CoinBag coinBag;

    public CoinBagCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        minDistance = 10;

        coinBag = new CoinBag(game, layer, gameObjectDescriptor);
        add(coinBag);

        for (int i = 0; i < numCoins; i++) {
            Coin coin = new Coin(game, layer, gameObjectDescriptor);
            coin.setEnabled(false);
            coins.add(coin);
            add(coin);
        }
    }

    @Override
    public void init(float posX, boolean onTop) {
        super.init(posX, onTop);
        coinsDropped = false;

        // Each coin is placed where the bag sits after super.init. Its velocities are zeroed first
        // so no motion from a previous drop carries over.
        for (int i = 0; i < numCoins; i++) {
            Coin coin = coins.get(i);
            coin.getPhysicsBody().setLinearVelocity(0, 0);
            coin.getPhysicsBody().setAngularVelocity(0);
            // Coin.init enables the coin, so disabling must come after it; otherwise the coins
            // would be live before the bag opens.
            coin.init(0, false);
            coin.setEnabled(false);
            coin.setPosition(coinBag.getPosition().x, coinBag.getPosition().y);
        }
    }

    @Override
    public void update() {
        super.update();

        if (coinBag.isOpen() && !coinsDropped) {
            dropCoins();
            coinsDropped = true;
        }
    }

    private void dropCoins() {
        for (int i = 0; i < numCoins; i++) {
            Coin coin = coins.get(i);
            coin.setPosition(coinBag.getPosition().x, coinBag.getPosition().y);
            coin.setEnabled(true);
            // Clearing velocity first means each coin starts from rest and the random impulse
            // alone sets its motion.
            coin.getPhysicsBody().setLinearVelocity(0,0);
            coin.getPhysicsBody().setAngularVelocity(0);
            // The sideways impulse lies in the range -0.25 to 0.25, so the coins scatter both ways
            // with no vertical push; it acts at the coin's centre, so it adds no spin.
            coin.getPhysicsBody().applyLinearImpulse((game.getRandom().nextFloat() - 0.5f) * 0.5f, 0, coin.getPhysicsBody().getWorldCenter().x, coin.getPhysicsBody().getWorldCenter().y, true);
        }
    }

}
