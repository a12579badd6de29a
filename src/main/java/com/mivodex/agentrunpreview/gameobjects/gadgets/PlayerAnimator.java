/*
 * Base for gadgets that carry the character along a spline. start copies the nodes into
 * preallocated control points, records the first and last node x and calls the subclass's
 * startingAnimation hook. While activated is set, each update maps the character's x to a spline
 * parameter and writes the spline point into the vector from character.getPosition(). Once that x
 * reaches the last node's x, update calls reachedEnd. Subclasses register their animations in
 * loadAssets, which the constructor calls.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.CatmullRomSpline;

public abstract class PlayerAnimator extends GameObject {

    public static final String TAG = PlayerAnimator.class.getName();
    protected CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>();
    /**
     * Fixed capacity of 20. Passing more than 20 nodes to start throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Vector2[] controlPoints = new Vector2[20];
    protected int controlPointsLength;
    protected float startPosX;
    protected float endPosX;
    protected boolean activated = false;

    protected Character character;

    public PlayerAnimator(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(game, layer, gameObjectDescriptor);
        this.character = character;

        for (int i = 0; i < controlPoints.length; i++) {
            controlPoints[i] = new Vector2();
        }

        // Runs inside this constructor, after character is set but before the subclass constructor
        // body and its non-constant field initialisers.
        loadAssets();
    }

    protected abstract void loadAssets();

    public void update() {
        super.update();
        // The object always sits at the character's position, whether or not a ride is active.
        setPosition(character.getPosition());

        // Subclasses set activated when their ride starts and clear it at its end or on reset.
        if (activated) {
            if (character.getPosition().x >= endPosX) {
                reachedEnd();
            } else {
                // spline parameter from the character's progress between start and end
                float t = 1/(endPosX-startPosX) * (character.getPosition().x - startPosX);
                spline.valueAt(character.getPosition(), t);
            }
        }
    }

    public void reset() {
    }

    public void start(Vector2[] nodes) {
        // The hook runs before the nodes are copied. start needs at least one node, because it
        // reads nodes[0] and the last node.
        startingAnimation();

        controlPointsLength = nodes.length;
        startPosX = nodes[0].x;
        endPosX = nodes[nodes.length-1].x;

        for (int i =0; i < nodes.length; i++) {
            controlPoints[i].set(nodes[i]);
        }

        // Only the first nodes.length control points are used, so entries left over from an
        // earlier, longer ride are ignored.
        spline.set(controlPoints, false, nodes.length);
    }

    protected abstract void reachedEnd();

    protected abstract void startingAnimation();
}
