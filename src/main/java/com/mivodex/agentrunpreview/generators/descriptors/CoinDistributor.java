/*
 * Lets callers obtain a Coin from a descriptor without knowing its concrete type.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.gameobjects.coinbag.Coin;

public interface CoinDistributor {
    public Coin getCoin();
}
