/*
 * Groups child game objects into one composite that passes drawing, updating and lifecycle calls
 * (init, activate, enable, free, pool removal) on to each child in list order. Collision works in
 * two steps: isCollision records which children were hit into collisionObjects, and
 * hasPlayerCollision and hasEnemyCollision then act only on that recorded list, so isCollision
 * must run first for the same position. Size and floor queries are built from the children's
 * positions and answers.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.Configuration;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection for composite gameObjects
 */
public class GameObjectsCollection extends GameObject {

    public static final String TAG = GameObjectsCollection.class.getName();
    /**
     * Children in insertion order; this order sets the draw order and which child answers floor
     * queries first.
     */
    protected List<GameObject> gameObjects = new ArrayList<GameObject>();
    /**
     * Children hit by the latest isCollision call; the list is cleared and refilled on each call.
     */
    protected List<GameObject> collisionObjects = new ArrayList<GameObject>(10);


    public GameObjectsCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        // The collection is flagged as having no physical dimension of its own.
        hasPhysicalDimension = false;
    }

    @Override
    public void draw(int renderLevel) {
        // Disabled children are skipped, and renderLevel is passed unchanged to each enabled
        // child.
        for (int i = 0; i < gameObjects.size(); i++) {
            if (gameObjects.get(i).isEnabled()) {
                gameObjects.get(i).draw(renderLevel);
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // freeMe starts true and is cleared by any child that is not free, so the collection is
        // free only once every child is; with no children it stays true.
        freeMe = true;
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).update();
            if (!gameObjects.get(i).isFree()) freeMe = false;
        }
    }

    @Override
    public void free() {
        super.free();
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).free();
        }
    }

    @Override
    public void setNonFreeable(boolean nonFreeable) {
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).setNonFreeable(nonFreeable);
        }
    }

    public void add(GameObject gameObject) {
        // No duplicate check is made, so an object added twice is updated and drawn twice.
        gameObjects.add(gameObject);
    }

    @Override
    public ArrayList<Integer> getDrawLevels() {
        // Builds the union of the children's levels in order of first appearance, so children with
        // [0, 1] and [1, 2] give [0, 1, 2]. The same list object is reused and returned on every
        // call.
        drawLevels.clear();

        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject gameObject = gameObjects.get(i);
            for (int j = 0; j < gameObject.getDrawLevels().size(); j++) {
                if (!drawLevels.contains(gameObject.getDrawLevels().get(j))) {
                    drawLevels.add(gameObject.getDrawLevels().get(j));
                }
            }
        }
        return drawLevels;
    }


    @Override
    public boolean isCollision(Rectangle boundingRect, Vector2 position) {
        // Cleared so hits from an earlier call do not carry into the follow-up collision calls.
        collisionObjects.clear();
        // Every child is tested, not just up to the first hit.
        for (int i = 0; i < gameObjects.size(); i++) {
            if (gameObjects.get(i).isCollision(boundingRect, position)) {
                collisionObjects.add(gameObjects.get(i));
            }
        }
        return collisionObjects.size() > 0;
    }


    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // Joins the reactions of the recorded children in list order, keeping duplicates, into the
        // reused inherited list.
        playerCollisionReactions.clear();
        for (int i = 0; i < collisionObjects.size(); i++) {
            ArrayList<PlayerCollisionReaction> reactions = collisionObjects.get(i).hasPlayerCollision();
            for (int j = 0; j < reactions.size(); j++) {
                playerCollisionReactions.add(reactions.get(j));
            }
        }
        return playerCollisionReactions;
    }

    @Override
    public void hasEnemyCollision() {
        for (int i = 0; i < collisionObjects.size(); i++) {
            collisionObjects.get(i).hasEnemyCollision();
        }
    }

    @Override
    public void init(float initialPosition, boolean isUpperFloor) {
        super.init(initialPosition, isUpperFloor);
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).init(initialPosition, isUpperFloor);
        }
    }

    @Override
    public void removedFromPool() {
        super.removedFromPool();
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).removedFromPool();
        }
    }

    @Override
    public float getWidth() {
        // Spans from the smallest scaled child x to the largest scaled x plus width. For example,
        // children at scaled x 0 with width 2 and at x 3 with width 1 give 4 - 0 = 4. With no
        // children the result is negative infinity.
        float minX = Float.MAX_VALUE;
        // maxX starts at the most negative float, so children lying left of zero count too.
        float maxX = -Float.MAX_VALUE;
        for (int i = 0; i < gameObjects.size(); i++) {
            minX = Math.min(minX, gameObjects.get(i).getPosition().x * Configuration.PIXEL_TO_GAME_UNITS);
            maxX = Math.max(maxX, gameObjects.get(i).getPosition().x * Configuration.PIXEL_TO_GAME_UNITS + gameObjects.get(i).getWidth());
        }
        return maxX - minX;
    }

    @Override
    public float getHeight() {
        // Same span calculation as getWidth, along y with heights.
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < gameObjects.size(); i++) {
            minY = Math.min(minY, gameObjects.get(i).getPosition().y * Configuration.PIXEL_TO_GAME_UNITS);
            maxY = Math.max(maxY, gameObjects.get(i).getPosition().y * Configuration.PIXEL_TO_GAME_UNITS + gameObjects.get(i).getHeight());
        }
        return maxY - minY;
    }

    @Override
    public void activate() {
        super.activate();
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).activate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObjects.get(i).setEnabled(enabled);
        }
    }


    @Override
    public boolean isFloor(float posX) {
        // The first child reporting floor wins; only if none does is the inherited answer used.
        for (int i = 0; i < gameObjects.size(); i++) {
            if (gameObjects.get(i).isFloor(posX)) {
                return true;
            }
        }
        return super.isFloor(posX);
    }

    @Override
    public float getFloorLevel(float posX) {
        // Takes the level from the first child whose isFloor is true, so where children overlap
        // the earlier one decides. Unlike isFloor, this returns 0 rather than asking super when no
        // child matches.
        for (int i = 0; i < gameObjects.size(); i++) {
            if (gameObjects.get(i).isFloor(posX)) {
                return gameObjects.get(i).getFloorLevel(posX);
            }
        }
        return 0;
    }
}
