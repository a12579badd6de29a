/*
 * Draws one rope of the swinging log trap and detects a swipe that cuts it. SwingingLogCollection
 * sets the rope's length and side offset, and init then hangs the sprite from a fixed top point.
 * Each frame setAngle turns the sprite and records where the free end moved from and to. update
 * tests the triangle the rope swept during that frame against the latest swipe segment, and a hit
 * passes activation on to the collection, which cuts the log loose.
 */
package com.mivodex.agentrunpreview.gameobjects.swingingLog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.Triangle;

import java.util.ArrayList;

public class LogRope extends TouchableSpriteObject {
    public static final String TAG = LogRope.class.getName();
    protected float ropeLength;
    protected float ropeOffset = 0;
    protected Vector2 endPosition = new Vector2();
    protected Vector2 oldEndPosition = new Vector2();
    protected Vector2 topPos = new Vector2();
    protected SwingingLogCollection collection;
    protected Triangle triangle = new Triangle();


    public LogRope(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, SwingingLogCollection collection) {
        super(game, layer, gameObjectDescriptor);
        this.collection = collection;
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "logRope"));
    }

    public void init(float startPosition, boolean isUpperFloor) {
        super.init(startPosition, isUpperFloor);
        this.showTutorial = false;
        // The pivot sits at the sprite's horizontal centre and ropeLength up, so rotation turns
        // around the rope's top point.
        sprites.get(0).setOrigin(getWidth() / 2, ropeLength);
        // The top lands at ceilingOffset + 5 and the rope is centred on startPosition +
        // ropeOffset; with ceilingOffset 3 and ropeLength 11, y is -3 and the top sits at 8.
        setPosition(startPosition - getWidth() / 2 + ropeOffset, collection.getCeilingOffset() + 5 - ropeLength);
        topPos.set(getPosition().x + getWidth() / 2, getPosition().y + ropeLength);
        setEnabled(true);
    }

    @Override
    public void update() {
        super.update();
        if (isTouchCollision()) {
            activate();
        }
    }

    @Override
    public boolean isTouchCollision() {
        // Only the segment between the previous and current touch positions is tested, so a tap
        // that does not move cannot cut the rope.
        if (!layer.getLevel().getGestureProcessor().isTouched()) return false;
        Vector2 old = layer.getLevel().getGestureProcessor().getPreviousPosition();
        Vector2 newV = layer.getLevel().getGestureProcessor().getCurrentPosition();
        return triangle.intersectsLine(old, newV);
    }

    @Override
    public void activate() {
        super.activate();
        collection.activate();
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        return playerCollisionReactions;
    }

    public void setAngle(float angle) {
        setRotation(angle);
        oldEndPosition.set(endPosition);
        // This is the unit direction from the top, with angle 0 hanging straight down; at 30
        // degrees and length 11 the end lies about 5.5 right of topPos and 9.53 below it.
        endPosition.set(MathUtils.sinDeg(angle), -MathUtils.cosDeg(angle));
        endPosition.scl(ropeLength);
        endPosition.add(topPos);
        // The triangle covers the area the rope swept since the last call, so a fast swing still
        // meets a swipe made between frames.
        triangle.set(topPos, endPosition, oldEndPosition);
    }


    @Override
    protected void drawDebug() {
        game.getSpriteBatch().end();
        Gdx.gl20.glLineWidth(1f);
        if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(game.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(1, 0, 1, 1);

        shapeRenderer.line(topPos, endPosition);
        shapeRenderer.end();
        game.getSpriteBatch().begin();
    }

    public void setRopeLength(float ropeLength) {
        this.ropeLength = ropeLength;
    }

    public void setRopeOffset(float ropeOffset) {
        this.ropeOffset = ropeOffset;
    }
}
