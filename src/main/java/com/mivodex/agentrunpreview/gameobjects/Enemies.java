package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

/**
 * Enemy representation
 */
public class Enemies extends TouchableSpriteObject {

    /**
     * enemy current frame number
     */
    protected int frame = 0;

    /**
     * x offset relative to the left screen border
     */
    protected float xPosition = -2;

    /**
     * flag telling if enemy is in running mode
     */
    protected boolean running;

    /**
     * maximum floor level difference for being able to stay on floor
     */
    protected float maxFloorLevelDiff = 1f;

    /**
     * target position, used to move the game object in various speed depending on difference between actual y position and target y position
     */
    protected Vector2 targetPosition = new Vector2();

    /**
     * speed factor for moving enemy up to oncoming floor.
     */
    protected float moveUpSpeed = 12f;

    /**
     * speed factor for moving the enemy down to oncoming floor.
     */
    protected float moveDownSpeed = 25f;

    /**
     * player collision reaction of enemies
     */
    protected PlayerCollisionReaction playerCollisionReaction;

    /**
     * Normal Constructor
     *
     * @param game       the current game instance
     * @param layer      the layer of the objects
     * @param descriptor the descriptor of this object
     */
    public Enemies(final StuntRun game, final Layer layer, final GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);
        // The constructor positions at the origin; init later moves the enemies to their floor.
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "enemies/Enemies"));
        addAnimation("run", layer.getLevel().getTextureAtlas(), "enemies/Enemies", 0.2f);

        setPosition(0, 0);
        startAnimation("run", AnimatedSprite.LOOP);

        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
        // The reaction is added once and never removed, so every hasPlayerCollision call returns
        // it.
        playerCollisionReactions.add(playerCollisionReaction);
    }

    /**
     * init the enemies for new appearance
     *
     * @param x            the x position of the enemies
     * @param isUpperFloor whether soldiers are on upper or lower floor
     */
    public void init(final float x, final boolean isUpperFloor) {
        super.init(x, isUpperFloor);

        if (isUpperFloor) {
            // Fixed y per floor; once running, setPosition moves y toward the floor level under
            // the enemies.
            setPosition(x, +0.6875f);
        } else {
            setPosition(x, -4.625f);
        }
    }

    /**
     * update the enemies, moving them relative to the player
     */
    public void update() {
        super.update();
        if (running) {
            // xPosition is an offset from the left screen edge, clamped by state: up to +2 on game
            // over, up to 0.5 when the player was hit, otherwise back down to -2, at 2 units per
            // second.
            if (layer.getLevel().getPlayController().isGameOver()) {
                // when game over, move to the right
                xPosition += Gdx.graphics.getRawDeltaTime() * 2;
                if (xPosition > +2) {
                    xPosition = +2;
                }
            } else if (layer.getLevel().getPlayController().isGotHit()) {
                // catch up with the player
                xPosition += Gdx.graphics.getRawDeltaTime() * 2;
                if (xPosition > 0.5f) {
                    xPosition = 0.5f;
                }
            } else {
                // behind player
                xPosition -= Gdx.graphics.getRawDeltaTime() * 2;
                if (xPosition < -2) {
                    xPosition = -2;
                }
            }
            // Keeps the enemies tied to the screen's left edge while the camera scrolls, whatever
            // the world speed.
            setPosition(layer.getCameraPosition().x - game.getCamera().viewportWidth / 2 + xPosition, position.y);

            if (isTouchCollision()) {
                // Touching the enemies uses a flare through the play controller on every frame the
                // touch lasts.
                layer.getLevel().getPlayController().useFlare();
            }

        }
    }

    /**
     * set running mode for enemy.
     * When enemy is in running mode, the enemy stays close to the player and changes its y-value according to the layer floor levels.
     *
     * @param running flag for enemy to run.
     */
    public void setRunning(final boolean running) {
        this.running = running;
        if (running) {
            startAnimation("run", AnimatedSprite.LOOP);
        } else {
            // Played once instead of looped, the run animation stops while the enemies stand.
            startAnimation("run", AnimatedSprite.NORMAL);
        }
    }

    /**
     * set the position of this game object inside the world.
     * This method implements the moving up and down stairs for enemy level changes.
     *
     * @param x x value
     * @param y y value
     */
    @Override
    public void setPosition(final float x, float y) {
        if (running) {
            // The floor is sampled at the horizontal centre of the collision rectangle; the
            // previous target y is passed so that level jumps larger than maxFloorLevelDiff can be
            // limited.
            targetPosition.set(x, layer.getReasonableFloorLevel(x + this.getCollisionBoundingRect().getWidth() * 0.5f, targetPosition.y, maxFloorLevelDiff));
            // y moves toward the target at 12 units per second going up and 25 going down, clamped
            // so it never passes the target.
            if (targetPosition.y > y) {
                y += moveUpSpeed * Gdx.graphics.getRawDeltaTime();
                y = Math.min(y, targetPosition.y);
            } else {
                y -= moveDownSpeed * Gdx.graphics.getRawDeltaTime();
                y = Math.max(y, targetPosition.y);
            }
        }

        super.setPosition(x, y);
    }
}
