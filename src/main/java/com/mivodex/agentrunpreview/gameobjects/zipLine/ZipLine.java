/*
 * Starts each rider's belt ride once they pass the start of the line. Touching the line activates
 * its collection; from then on, each update checks the player and every enemy. A rider whose
 * centre gets beltActivationDistance past the line's x has its belt started along six target
 * nodes. Nodes 2 to 4 are set on each init from the spawn x, nodes 0 and 1 come from the rider's
 * position, and node 5 copies node 4. Riders are tracked by their belt, so each one starts at most
 * once per init.
 */
package com.mivodex.agentrunpreview.gameobjects.zipLine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.player.PlayerCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.HashSet;
import java.util.Set;

public class ZipLine extends TouchableSpriteObject {
    public static final String TAG = ZipLine.class.getName();

    protected boolean sentPickupCommand = false;
    protected boolean sentActivateBeltCommand = false;
    protected Vector2[] targetNodes = null;
    protected int beltActivationDistance = 3;
    /**
     * Holds the belts already started. It is cleared on init so a reused line can carry riders
     * again.
     */
    Set<GameObject> activatedObjects = new HashSet<GameObject>();
    protected ZipLineCollection collection;
    protected Achievement achievement;

    public ZipLine(StuntRun game, Layer layer, GameObjectDescriptor descriptor, ZipLineCollection collection) {
        super(game, layer, descriptor);

        this.collection = collection;
        achievement = new Achievement(layer.getLevel().getId(), 2);
        assetsFolder = assetsFolder + "zipLine/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "zipLine", "normal", 0.0f), -5);

        targetNodes = new Vector2[6];
        for(int i = 0; i < targetNodes.length; i++){
            targetNodes[i] = new Vector2();
        }
    }

    @Override
    public void init(float x, boolean isTopFloor) {
        super.init(x, isTopFloor);
        // Moves the line right by the stair's width so it begins where the stair ends.
        setPosition(getPosition().x + collection.getStair().getWidth(), getPosition().y);

        sentPickupCommand = false;
        sentActivateBeltCommand = false;

        initTargetNodes(x);

        activatedObjects.clear();

        // add fall through passage
        layer.getActiveSectorGenerator().getFloorGenerator().addFallThroughPassage((int) getPosition().x, 10);
    }

    @Override
    public boolean isFloor(float x) {
        // Only the first 5 units of the collision rect report floor; the rest of the line does
        // not.
        return x >= getCollisionBoundingRect().getX() && x <= getCollisionBoundingRect().getX() + 5f;
    }

    @Override
    public float getFloorLevel(float x) {
        // Returns a fixed height of 6.875 above the line's y, whatever x is.
        return getPosition().y + 7.65625f - 0.78125f;
    }

    @Override
    public void update() {
        super.update();

        if(gotTouched()) {
            collection.activate();
        }

        if(collection.isActivated()) {
            checkObject(game.getPlayerCollection());
            // Enemies are cast to PlayerCollection, so every entry in the level's enemy list must
            // be one.
            for(int i = 0; i < layer.getLevel().getEnemies().size(); i++) {
                checkObject((PlayerCollection) layer.getLevel().getEnemies().get(i));
            }
        }
    }

    private void checkObject(PlayerCollection playerCollection) {
        if(!activatedObjects.contains(playerCollection.getZipLineBelt())) {
            // check object activation
            if(playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * 0.5f >= getPosition().x + beltActivationDistance) {

                targetNodes[0].set(playerCollection.getCharacter().getPosition().x - 1f, playerCollection.getCharacter().getPosition().y);
                Gdx.app.log(TAG, "Animation y: " + playerCollection.getCharacter().getPosition().y);
                targetNodes[1].set(playerCollection.getCharacter().getPosition());

                // shift the second-to-last node once per init and copy it into the last one
                Vector2 endPos = targetNodes[targetNodes.length - 2];
                // With a width of 20 and a spawn x of 100, node 4 moves from x 123 to 126 for the
                // first rider. Later riders reuse that value until initTargetNodes resets it.
                if (activatedObjects.isEmpty()) {
                    endPos.set(endPos.x + 3f, endPos.y);
                }
                targetNodes[targetNodes.length - 1].set(endPos);

                // All riders share this one array; start copies it, so later activations that
                // overwrite nodes 0 and 1 leave the earlier rides as they were.
                playerCollection.getZipLineBelt().start(targetNodes);
                sentActivateBeltCommand = true;
                activatedObjects.add(playerCollection.getZipLineBelt());
            }
        }
    }

    private void reached() {
        game.getGameState().getAchievementsManager().achived(achievement);
    }

    @Override
    public void activate() {
        super.activate();
        // The line only flashes once the player's belt has been found.
        if(game.getPlayerCollection().getZipLineBelt().isFound()) {
            flash();
        }
    }

    protected void initTargetNodes(float x) {
        // The y values here are fixed numbers, not offsets from the line's y. The x values are
        // measured from the spawn x passed to init, not from the stair-shifted position.
        targetNodes[2].set(beltActivationDistance + x + 0.5f, 2f);
        targetNodes[3].set(getWidth() + x + 2f, -3f);
        targetNodes[4].set(getWidth() + x + 3f, -4.625f);
    }
}
