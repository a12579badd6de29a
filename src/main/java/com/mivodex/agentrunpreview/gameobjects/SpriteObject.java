/*
 * A game object drawn through one or more AnimatedSprites, each tied to a render level by
 * renderLevelToSpriteIndexMap, so draw(level) draws only the sprite mapped to that level.
 * Position, rotation, origin, scale, colour, animation pose and animation state are pushed to
 * every sprite. Size and the collision rectangle come from the first sprite only. The collision
 * rectangle is computed lazily and sizes the Box2D body that initPhysics builds. A short flash
 * effect swaps in a shader while flashValue decays from 1 to 0.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PhysicsWorld;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.BoundingBoxUtils;
import com.mivodex.agentrunpreview.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SpriteObject extends GameObject {
    public static final String TAG = SpriteObject.class.getName();

    /**
     * Index 0 is the primary sprite: getWidth, getHeight, the collision rectangle and the
     * animation getters read only that one.
     */
    protected List<AnimatedSprite> sprites = new ArrayList<>();
    /**
     * Cache flag for collisionBoundingRect. In this class only setRotation clears it, so position
     * changes after the first getCollisionBoundingRect call do not move the rectangle.
     */
    protected boolean collisionBoundingInitialized = false;

    protected boolean debugDraw = false;
    protected ShapeRenderer shapeRenderer = null;
    /**
     * Maps a draw level to an index in sprites; a level with no entry draws nothing in draw.
     */
    protected SparseArray<Integer> renderLevelToSpriteIndexMap = new SparseArray<>();

    protected ShaderProgram flashShader;
    /**
     * Set to 1 by flash(), then falls to 0 at flashSpeed per second; with a speed of 6 the flash
     * lasts about 0.17 s.
     */
    protected float flashValue = 0;
    protected float flashSpeed = 6f;
    protected boolean visible = true;
    protected boolean controlledAnimation = false;
    protected String flashUniform = "u_flash";

    protected int singleRenderLevel = 0;

    public SpriteObject(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        // Starts with level -10 mapped to sprite index 0, so the first setSprite draws on that
        // level.
        setSingleRenderLevel(-10);
        flashShader = game.getAssetManager().get("shaders/onTouchFlash", ShaderProgram.class);
    }

    /** Builds a SpriteObject with one 'default' animation */
    public SpriteObject(StuntRun game, Layer layer, String path, GameObjectDescriptor gameObjectDescriptor) {
        this(game, layer, gameObjectDescriptor);

        // The path is resolved inside assetsFolder when one is set.
        if (assetsFolder != null) {
            setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + path, "default", 0));
        } else {
            setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), path, "default", 0));
        }
        sprites.get(0).setPosition(0, 0);
    }

    /**
     * Replaces the primary sprite, or adds it when the list is empty, and maps the first draw
     * level to index 0.
     */
    protected void setSprite(AnimatedSprite sprite) {
        if (sprites.size() == 0) {
            sprites.add(sprite);
        } else {
            sprites.set(0, sprite);
        }
        renderLevelToSpriteIndexMap.put(drawLevels.get(0), 0);
        setOrigin(origin);
    }

    /**
     * A level that is already mapped gets its sprite replaced. A new level gets the sprite
     * appended, mapped to its index and added to drawLevels; for example, with sprites [a], a call
     * for level 5 gives [a, b] with 5 mapped to 1.
     */
    protected void setSprite(AnimatedSprite sprite, int renderLevel) {
        if (renderLevelToSpriteIndexMap.get(renderLevel) != null) {
            sprites.set(renderLevelToSpriteIndexMap.get(renderLevel), sprite);
        } else {
            sprites.add(sprite);
            renderLevelToSpriteIndexMap.put(renderLevel, sprites.size() - 1);
        }
        if (!drawLevels.contains(renderLevel)) {
            addRenderLevel(renderLevel);
        }
    }

    public void addAnimation(String pose, TextureAtlas textureAtlas, String fileName, float frameDuration) {
        addAnimation(pose, textureAtlas, fileName, frameDuration, drawLevels.get(0));
    }

    /**
     * Adds the pose only to the sprite mapped to renderLevel, whereas startAnimation starts a pose
     * on every sprite.
     */
    public void addAnimation(String pose, TextureAtlas textureAtlas, String fileName, float frameDuration, int renderLevel) {
        AnimatedSprite sprite = sprites.get(renderLevelToSpriteIndexMap.get(renderLevel));
        if (sprite != null) {
            sprite.addAnimation(pose, textureAtlas, fileName, frameDuration);
        }
    }

    public void startAnimation(String pose, int playMode) {
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).startAnimation(pose, playMode);
        }
    }

    public void startAnimation(String pose, int playMode, float offset) {
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).startAnimation(pose, playMode, offset);
        }
    }

    /**
     * Clears every mapping, so sprites set for other levels stop being drawn; drawLevels keeps its
     * earlier entries.
     */
    public void setSingleRenderLevel(int level) {
        singleRenderLevel = level;
        renderLevelToSpriteIndexMap.clear();
        drawLevels.add(level);
        renderLevelToSpriteIndexMap.put(level, 0);
    }

    public int getSingleRenderLevel() {
        return this.singleRenderLevel;
    }

    protected void addRenderLevel(int level) {
        drawLevels.add(level);
    }

    public void scaleFrameDuration(float scale) {
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).scaleFrameDuration(scale);
        }
    }

    @Override
    public void update() {
        super.update();

        // Update all sprites
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).update();
        }

        // Update flash value
        if (flashValue > 0) {
            // Clamped at 0 so the shader checks in draw switch off once the flash has faded.
            flashValue = Math.max(0, flashValue - flashSpeed * Gdx.graphics.getRawDeltaTime());
        }
    }

    @Override
    public void draw(int level) {
        // Configure flash shader, if necessary
        beginFlashShader();

        // Render sprite
        if (visible && (renderLevelToSpriteIndexMap.get(level) != null) && (sprites.size() > 0)) {
            sprites.get(renderLevelToSpriteIndexMap.get(level)).draw(game.getSpriteBatch());
        }

        // End flash shader, if used
        endFlashShader();

        if (debugDraw) {
            drawDebug();
        }
    }

    protected void beginFlashShader() {
        if (flashValue > 0) {
            game.getSpriteBatch().setShader(flashShader);
            flashShader.setUniformf(flashUniform, flashValue);
        }
    }

    protected void endFlashShader() {
        if (flashValue > 0) {
            game.getSpriteBatch().setShader(null);
        }
    }

    protected void drawDebug() {
        // The batch is ended around the shape drawing so the two renderers do not run at once,
        // then begun again for later draws.
        game.getSpriteBatch().end();

        Gdx.gl20.glLineWidth(1);
        // Created on the first debug draw and reused afterwards.
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }
        shapeRenderer.setProjectionMatrix(game.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(1, 0, 0, 1);
        // Draw the collision bounding box
        Rectangle boundingBox = getCollisionBoundingRect();
        shapeRenderer.rect(boundingBox.x, collisionBoundingRect.y, collisionBoundingRect.width, collisionBoundingRect.height);
        shapeRenderer.end();

        game.getSpriteBatch().begin();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }


    /**********************************************
     *
     * Getters and Setters
     *
     **********************************************/

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Taken from the first sprite's bounds, then rotated around origin by the current
        // rotation. With no sprites, the rectangle is left as it is and the flag stays false.
        if (sprites.size() >= 1 && !collisionBoundingInitialized) {
            collisionBoundingInitialized = true;
            collisionBoundingRect.set(sprites.get(0).getX(), sprites.get(0).getY(), sprites.get(0).getWidth(), sprites.get(0).getHeight());
            BoundingBoxUtils.rotateBoundingBox(collisionBoundingRect, origin, getRotation());
        }
        return collisionBoundingRect;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).setPosition(x, y);
        }
    }

    /**
     * Only the sprites are scaled; the cached collision rectangle is left unchanged.
     */
    public void setScale(float scaleX, float scaleY) {
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).setScale(scaleX, scaleY);
        }
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);

        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).setRotation(rotation);
        }

        // Forces getCollisionBoundingRect to rebuild from the rotated sprite on its next call.
        collisionBoundingInitialized = false;
    }

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);

        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).setOrigin(x, y);
        }
    }

    public void setColor(float r, float g, float b, float a) {
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).setColor(r, g, b, a);
        }
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean isCircle) {
        Shape dynamicShape;
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = bodyType;

        // The BodyDef keeps Box2D's default position, so the body is created at the world origin.
        Body physicsBody = physicsWorld.createBody(groundBodyDef);

        if (isCircle) {
            CircleShape circle = new CircleShape();

            // Half the collision width, converted from world units to Box2D units by WORLD_TO_BOX.
            float radius = (getCollisionBoundingRect().getWidth() * 0.5f) * PhysicsWorld.WORLD_TO_BOX;
            circle.setRadius(radius);
            dynamicShape = circle;

            // Round bodies get angular damping 10, which slows their spinning.
            physicsBody.setAngularDamping(10);
        } else {
            PolygonShape boxShape = new PolygonShape();
            // setAsBox takes half-extents, hence the halving of width and height.
            boxShape.setAsBox((getCollisionBoundingRect().getWidth() * 0.5f) * PhysicsWorld.WORLD_TO_BOX, (getCollisionBoundingRect().getHeight() * 0.5f) * PhysicsWorld.WORLD_TO_BOX);
            dynamicShape = boxShape;
        }

        Fixture fixture = physicsBody.createFixture(dynamicShape, density);

        // Static bodies keep the default filter. Other bodies get group index
        // COLLISION_GROUP_DYN_OBJECTS; in Box2D, the sign of that index makes same-group fixtures
        // either always or never collide with each other.
        if (bodyType != BodyDef.BodyType.StaticBody) {
            Filter filter = new Filter();
            filter.groupIndex = PhysicsWorld.COLLISION_GROUP_DYN_OBJECTS;
            fixture.setFilterData(filter);
        }

        // Box2D copies the shape into the fixture, so the native shape can be freed here.
        dynamicShape.dispose();

        return physicsBody;
    }


    @Override
    public float getWidth() {
        // Requires at least one sprite, since sprites.get(0) throws on an empty list.
        return sprites.get(0).getWidth();
    }

    @Override
    public float getHeight() {
        return sprites.get(0).getHeight();
    }

    /**
     * Only sprites already added receive the flag, so this must be called after setSprite, as
     * RollUpDoor does.
     */
    public void setControlledAnimation(boolean controlled) {
        controlledAnimation = controlled;
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).setControlledAnimation(controlled);
        }
    }

    public boolean isControlledAnimation() {
        return controlledAnimation;
    }

    /**
     * Passes the state to each sprite; RollUpDoor feeds it an opening fraction from 0 to 1.
     */
    public void setAnimationState(float state) {
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).setState(state);
        }
    }

    public float getAnimationState() {
        // Returns 0 when there are no sprites.
        return sprites.size() > 0 ? sprites.get(0).getState() : 0;
    }

    public float getAnimationFrameDuration() {
        if (sprites.size() > 0) {
            return sprites.get(0).getFrameDuration();
        }

        return 0;
    }

    /**
     * Starts the flash at full strength; update fades it out.
     */
    public void flash() {
        flashValue = 1;
    }

}
