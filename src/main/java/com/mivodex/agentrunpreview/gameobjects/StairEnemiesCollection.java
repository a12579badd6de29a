/*
 * Pairs a Stair with an Enemies group built from the same descriptor. The enemies are placed just
 * beyond the stair and stay idle until the player has run past them. The collision rectangle is
 * the stair's.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.math.Rectangle;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class StairEnemiesCollection extends GameObjectsCollection {

    public static final String TAG = StairEnemiesCollection.class.getName();

    protected Stair stair;
    protected Enemies enemies;

    public StairEnemiesCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        stair = new Stair(game, layer, gameObjectDescriptor);
        add(stair);

        enemies = new Enemies(game, layer, gameObjectDescriptor);
        enemies.setRunning(false);
        add(enemies);
    }

    @Override
    public void init(float relativePositionX, boolean onUpperLevel) {
        super.init(relativePositionX, onUpperLevel);
        // Each placement starts with the enemies idle again.
        enemies.setRunning(false);

        // The enemies go on a randomly chosen upper or lower level, then move right by the stair's
        // width so they sit after it.
        enemies.init(relativePositionX, game.getRandom().nextBoolean());
        enemies.setPosition(enemies.getPosition().x + stair.getWidth(), enemies.getPosition().y);
    }

    @Override
    public void update() {
        super.update();
        // The enemies take up the chase once the player has run past them.
        if (!enemies.running && game.getPlayer().getPosition().x > enemies.getPosition().x + enemies.getWidth())
            enemies.setRunning(true);
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        return stair.getCollisionBoundingRect();
    }
}
