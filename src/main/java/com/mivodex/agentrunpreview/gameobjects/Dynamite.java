package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

/**
 * Dynamite game object
 */
public class Dynamite extends TouchableSpriteObject{

    /**
     * time the dynamite has to be touched to defuse.
     */
    protected static final float MIN_DEFUSE_TIME = 0.5f;

    /**
     * flag telling if the dynamite has already been defused.
     * (or exploded...)
     */
    protected boolean isDefused = false;

    /**
     * the accumulated time the dynamite has been touched
     */
    protected float defuseTime = 0;

    /**
     * flag telling if currently the defuse process is in action
     */
    protected boolean defusing = false;

    /**
     * dynamite damaging reaction.
     */
    protected PlayerCollisionReaction playerCollisionReaction;

    /**
     * normal constructor.
     *
     * @param game       game instance
     * @param layer      the layer it belongs to
     * @param descriptor the descriptor of this object
     */
    public Dynamite(final StuntRun game, final Layer layer, final GameObjectDescriptor descriptor) {
        // Distance the dynamite must be seen into the layer before it is drawn, raised from the
        // default of zero.
        super(game, layer, descriptor);
        minDistance = 10;
        assetsFolder += "dynamite/";
        Gdx.app.log(TAG, "assetsFolder = " + assetsFolder);

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(),
                assetsFolder + "dynamite1"));

        // Each animation reads frames with its own prefix; the last value is the frame duration in
        // seconds, so "burn" runs slower than "explode" and "defuse".
        addAnimation("burn", layer.getLevel().getTextureAtlas(),
                assetsFolder + "dynamite1", 0.4f);
        addAnimation("explode", layer.getLevel().getTextureAtlas(),
                assetsFolder + "dynamite2", 0.1f);
        addAnimation("defuse", layer.getLevel().getTextureAtlas(),
                assetsFolder + "dynamite3", 0.1f);
        addAnimation("defused", layer.getLevel().getTextureAtlas(),
                assetsFolder + "dynamite4", 0.3f);

        // One reaction is built once and reused; hasPlayerCollision adds it to the shared list
        // only while the dynamite is intact.
        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);

        // Enlarges the touch area so a finger can hit the small sprite.
        setTouchOversize(2.0f, 2.0f);
    }

    /**
     * Init game object with everything that is needed
     * to get the object back into play.
     *
     * @param xPosition    the x position of the object
     * @param isUpperFloor true, if dynamite is at top floor
     */
    public void init(final float xPosition, final boolean isUpperFloor) {
        super.init(xPosition, isUpperFloor);
        // Pooled objects are reused, so all defuse state must be reset here or a recycled dynamite
        // would start defused.
        isDefused = false;
        defuseTime = 0;
        defusing = false;
        startAnimation("burn", AnimatedSprite.NORMAL);
        // Reapplies the position set by super.init so subclass positioning hooks see it after the
        // animation change.
        setPosition(position);
    }


    /**
     * an intact dynamite explodes on player contact and returns its collision reaction
     */
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // Once defused or exploded, contact yields an empty reaction list, so the player is hurt
        // at most once per dynamite.
        if (isDefused) {
            playerCollisionReactions.clear();
        } else {
            // Contact with an intact dynamite sets isDefused first, so later frames take the empty
            // branch.
            defuse(true);
            playerCollisionReactions.add(playerCollisionReaction);
        }

        return playerCollisionReactions;
    }

    /**
     * update the dynamite
     */
    public void update() {
        super.update();
        if (isTouchCollision() && !isDefused) {
            // The "defuse" animation restarts only on the first touched frame; restarting every
            // frame would freeze it on its first image.
            if (!defusing) {
                startAnimation("defuse", AnimatedSprite.LOOP);
            }

            defusing = true;
            // Touch time adds up across frames, e.g. ten frames of 0.06 s give 0.6 s, which passes
            // the 0.5 s limit.
            defuseTime += Gdx.graphics.getRawDeltaTime();
            // Strictly greater, so exactly 0.5 s is not enough.
            if (defuseTime > MIN_DEFUSE_TIME) {
                // activate() calls defuse(false), which sets isDefused and stops this branch from
                // running again.
                activate();
            }
        } else {
            // Letting go before the limit resets progress to zero and returns to burning; a
            // dynamite that is already defused keeps its final animation.
            if (defusing && !isDefused) {
                startAnimation("burn", AnimatedSprite.NORMAL);

                defuseTime = 0.0f;
            }

            defusing = false;
        }
    }

    /**
     * defuses the bomb
     */
    protected void defuse(final boolean explode) {
        // Set before the animation so both the explode and the defused paths end the touch and
        // collision handling.
        isDefused = true;
        if (explode) {
            startAnimation("explode", AnimatedSprite.NORMAL);
        } else {
            startAnimation("defused", AnimatedSprite.NORMAL);
        }
    }

    /**
     * activates this object.
     */
    public void activate() {
        super.activate();
        defuse(false);
    }

}
