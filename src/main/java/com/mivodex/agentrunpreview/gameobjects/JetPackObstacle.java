/*
 * Base for obstacles crossed by jet pack. Each frame it checks the player and every enemy, and
 * when a character's centre comes within jetPackActivationDistance of the obstacle's x, it fills
 * the path nodes and starts that character's jet pack along them. Subclasses allocate targetNodes
 * and place the middle nodes in initTargetNodes, which init calls after super.init.
 * activatedObjects, keyed by jet pack, limits this to once per jet pack until the next init.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.player.PlayerCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.HashSet;
import java.util.Set;

public abstract class JetPackObstacle extends SpriteObject {

    protected boolean sentActivateJetPackCommand = false;
    /**
     * checkObject writes indices 0, 1, length-2 and length-1, so a subclass must allocate and fill
     * this array before update runs.
     */
    protected Vector2[] targetNodes = null;
    protected int jetPackActivationDistance = 3;
    Set<GameObject> activatedObjects = new HashSet<GameObject>();

    public JetPackObstacle(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
    }

    @Override
    public void init(float initialPosition, boolean isUpperFloor) {
        super.init(initialPosition, isUpperFloor);
        activatedObjects.clear();
        sentActivateJetPackCommand = false;
        initTargetNodes(initialPosition);
    }

    @Override
    public void update() {
        super.update();
        checkObject(game.getPlayerCollection());
        for (int i = 0; i < layer.getLevel().getEnemies().size(); i++) {
            checkObject(layer.getLevel().getEnemies().get(i));
        }

    }

    private void checkObject(PlayerCollection playerCollection) {
        if (!activatedObjects.contains(playerCollection.getJetPack())) {
            // With the obstacle at x 20 and distance 3, this triggers from centre x 17 onward.
            if (playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * 0.5f >= getPosition().x - jetPackActivationDistance) {
                // Node 0 is one unit behind the character, and node 1 is the character's own
                // position.
                targetNodes[0].set(playerCollection.getCharacter().getPosition().x - 1, playerCollection.getCharacter().getPosition().y);
                Gdx.app.log(TAG, "Animation y: " + playerCollection.getCharacter().getPosition().y);
                targetNodes[1].set(playerCollection.getCharacter().getPosition());
                // Node length-2 is moved one unit right in place and then copied into the last
                // node, so those two nodes are equal after this runs. The same array object is
                // passed to every jet pack started here.
                Vector2 tmp = targetNodes[targetNodes.length-2];
                tmp.set(tmp.x + 1, tmp.y);
                targetNodes[targetNodes.length-1].set(tmp);
                playerCollection.getJetPack().start(targetNodes);
                sentActivateJetPackCommand = true;
                activatedObjects.add(playerCollection.getJetPack());
            }
        }
    }

    /**
     * Called on each init with the start position, after the base state is reset.
     */
    protected abstract void initTargetNodes(float initialPosition);
}
