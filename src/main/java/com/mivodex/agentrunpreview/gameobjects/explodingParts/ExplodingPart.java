/*
 * Builds one physics-driven debris piece from a single atlas frame and throws it out when
 * activated. The constructor creates a dynamic body and leaves the part disabled. The setters
 * store start position, force, direction, cone and spawn volume, and take effect at the next
 * activation. init zeroes the body's motion and calls activate. activate places the part at a
 * random point inside the volume, then applies one impulse in a random direction inside the cone,
 * with a random strength.
 */
package com.mivodex.agentrunpreview.gameobjects.explodingParts;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class ExplodingPart extends SpriteObject {

    public static final String TAG = ExplodingPart.class.getName();

    public static final String IS_RECTANGLE_SHAPE = "isRectangleShape";

    /**
     * Reused on every activation to hold the impulse, rather than allocating a new vector each
     * time.
     */
    protected Vector2 explosionForce = new Vector2();

    protected PlayerCollisionReaction playerCollisionReaction;

    protected Vector2 startPosition = new Vector2();

    /**
     * The impulse is mass times this value, so it sets the velocity change directly. Each
     * activation draws a value in [force/2, force), which is 1.6 to 3.2 with the default.
     */
    protected float force = 3.2f;
    float direction = 0.0f;
    /**
     * Angle range in radians centred on direction. The default PI2 lets a part fly off in any
     * direction.
     */
    float cone = MathUtils.PI2;
    /**
     * Only width and height are read in activate. With the default zero size, every part is
     * centred exactly on startPosition.
     */
    protected Rectangle explosionVolume = new Rectangle();

    public ExplodingPart(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, String partName, int partIndex) {
        super(game, layer, gameObjectDescriptor);

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), partName, partIndex));
        setSingleRenderLevel(-50);

        // The parameter is optional and defaults to false. A stored value that is not a Boolean
        // makes the cast throw ClassCastException.
        boolean isRectangleShape = false;
        if (gameObjectDescriptor.getParameters().containsKey(IS_RECTANGLE_SHAPE)) {
            isRectangleShape = (Boolean)gameObjectDescriptor.getParameters().get(IS_RECTANGLE_SHAPE);
        }

        setPhysical(BodyDef.BodyType.DynamicBody, 1, !isRectangleShape);
        // Stays hidden until init calls activate.
        setEnabled(false);
    }

    public void setStartPosition(Vector2 startPos) {
        startPosition.set(startPos);
    }

    public void setStartPosition(float x, float y) {
        startPosition.set(x, y);
    }

    public void setForce(float force) {
        this.force = force;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setCone(float cone) {
        this.cone = cone;
    }

    public void setExplosionVolume(Rectangle volume) {
        this.explosionVolume.set(volume);
    }

    public void setExplosionVolume(float width, float height) {
        this.explosionVolume.setWidth(width);
        this.explosionVolume.setHeight(height);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        setEnabled(false);
        // Clear the previous run's motion so the new impulse does not add to leftover velocity.
        getPhysicsBody().setLinearVelocity(0, 0);
        getPhysicsBody().setAngularVelocity(0);

        activate();
    }

    public void activate() {
        super.activate();
        setEnabled(true);

        float volumeX = game.getRandom().nextFloat() * explosionVolume.getWidth();
        float volumeY = game.getRandom().nextFloat() * explosionVolume.getHeight();
        // Centres the sprite on startPosition, then shifts it by a random offset in [0, width) x
        // [0, height). Example: start (10, 5), part 1x1, volume 4x2 and randoms 0.5 give x = 10 -
        // 0.5 + 2 = 11.5 and y = 5 - 0.5 + 1 = 5.5.
        setPosition(startPosition.x - getWidth() / 2 + volumeX, startPosition.y - getHeight() / 2 + volumeY);
        getPhysicsBody().setActive(true);

        float force;

        // Uniform angle in [direction - cone/2, direction + cone/2). For example, direction PI/2
        // with cone PI/2 gives a range from PI/4 to 3PI/4.
        float dir = direction + (game.getRandom().nextFloat() * cone - cone / 2);
        float dirX = (float) Math.cos(dir);
        float dirY = (float) Math.sin(dir);
        force = game.getRandom().nextFloat() * 0.5f * this.force + this.force * 0.5f;
        explosionForce.set(dirX, dirY);
        explosionForce.nor();
        // Scaling by mass makes the resulting speed equal the drawn force whatever the part's
        // mass.
        explosionForce.scl(getPhysicsBody().getMass() * force);

        getPhysicsBody().applyLinearImpulse(explosionForce, getPhysicsBody().getWorldCenter(), true);
    }
}
