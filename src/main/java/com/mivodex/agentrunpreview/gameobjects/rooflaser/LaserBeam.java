/*
 * Beam of a roof laser, drawn as a rotated sprite placed relative to its emitter. Whether it kills
 * depends on the shared resolved flag in RoofLaserCollection. While unresolved, a player hit
 * yields a single die reaction. Once resolved, a hit returns no reaction and plays a
 * beam-on-player animation driven by how far the player has run since the hit. Each update also
 * shows and hides enemies' mirrors near the beam, sends a one-time pickup command to the play
 * controller and hides the player's mirror after it passes. setEmitter must be called before init,
 * because init reads the emitter's position and size.
 */
package com.mivodex.agentrunpreview.gameobjects.rooflaser;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.gameobjects.player.PlayerCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LaserBeam extends TouchableSpriteObject {
    public static final String TAG = LaserBeam.class.getName();
    protected LaserEmitter laserEmitter;
    protected float length = 1;
    /**
     * Reset in init but not read anywhere in this class.
     */
    protected float deflectCounter = 0;
    /**
     * The three sent flags make the show, remove and pickup actions one-shot until the next init.
     */
    protected boolean sentShowMirrorCommand = false;
    protected boolean sentRemoveMirrorCommand = false;
    protected boolean sentPickupCommand = false;
    protected boolean isHit = false;
    protected boolean isEnemyHit = false;
    /**
     * Grows by raw frame time after the player hit and is capped at 0.2 seconds.
     */
    protected float offsetTimer = 0;
    /**
     * Player position at the first resolved hit; the hit animation measures distance from here.
     */
    protected float animationStartPos = 0;
    /**
     * Mirrors already shown or hidden by checkObject, so each enemy's mirror is switched once per
     * init.
     */
    Set<GameObject> activatedObjects = new HashSet<>();
    Set<GameObject> deactivatedObjects = new HashSet<>();
    /**
     * checkObject shows a mirror this many units before the beam's x and hides it at twice this
     * distance past it.
     */
    protected int helmetActivationDistance = 3;
    RoofLaserCollection collection;
    protected PlayerCollisionReaction playerCollisionReaction;

    public LaserBeam(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, RoofLaserCollection collection) {
        super(game, layer, gameObjectDescriptor);
        this.collection = collection;
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserBeam", "beam", .2f), 1);
        addAnimation("beamOnPlayer", layer.getLevel().getTextureAtlas(), assetsFolder + "laserBeamOnPlayer", .2f);
        startAnimation("beam", AnimatedSprite.LOOP);

        playerCollisionReaction = new PlayerCollisionReaction(this);
        // REACTION_DIE is handed to the play controller when the player hits an unresolved
        // beam.
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
    }

    public void setEmitter(LaserEmitter laserEmitter) {
        this.laserEmitter = laserEmitter;
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        // Clears all per-run state, since the same beam is reused for later placements.
        super.init(x, isUpperFloor);
        setEnabled(true);
        Gdx.app.log(TAG, "init laser");
        isHit = false;
        isEnemyHit = false;
        animationStartPos = 0;
        deflectCounter = 0;
        setControlledAnimation(false);
        startAnimation("beam", AnimatedSprite.LOOP);

        sentShowMirrorCommand = false;
        sentPickupCommand = false;
        sentRemoveMirrorCommand = false;
        isHit = false;
        offsetTimer = 0;
        // Places the beam relative to the emitter's position and size, so the emitter must already
        // be positioned by its own init.
        setPosition(laserEmitter.getPosition().x - getWidth() + laserEmitter.getWidth() - 3.1f, laserEmitter.getPosition().y - getHeight() + laserEmitter.getHeight() - 1.3f);
        // Pivot at the right edge, half-way up, so the rotation below swings the beam around the
        // emitter end.
        setOrigin(getWidth(), getHeight() / 2f);
        setRotation(51);
        showTutorial = false;
        activatedObjects.clear();
        deactivatedObjects.clear();
    }

    @Override
    public void update() {
        super.update();
        if (isHit) {
            offsetTimer += Gdx.graphics.getRawDeltaTime();

            if (offsetTimer > .2f) {
                offsetTimer = 0.2f;
            }
        }

        if (isTouchCollision()) {
            // Touching the beam resolves the whole laser through the collection, exactly like
            // touching the emitter.
            collection.onTouch();
        }

        for (int i = 0; i < layer.getLevel().getEnemies().size(); i++) {
            // Every enemy is checked each update so its mirror can be shown or hidden near the
            // beam.
            checkObject((PlayerCollection) layer.getLevel().getEnemies().get(i));
        }

        Player player = game.getPlayer();

        // pickup behaviour
        if (!game.getPlayerCollection().getMirror().isFound() && !sentPickupCommand && player.getPosition().x + player.getWidth() * .5f >= getPosition().x - 13) {
            layer.getLevel().getPlayController().pickupPlayer( );
            sentPickupCommand = true;
            reached();
        }

        // Only after activate has shown the mirror, and once the player's left x passes the beam's
        // right edge.
        if (sentShowMirrorCommand && !sentRemoveMirrorCommand && player.getPosition().x >= getPosition().x + getWidth()) {
            game.getPlayerCollection().getMirror().show(false);
            sentRemoveMirrorCommand = true;
        }

        // beam-on-hit animation
        if (isHit || isEnemyHit) {
            // Distance run since the first hit, in thirds of a unit; e.g. start 10 and now 12.5
            // give 0.833, which sets state 0.4 below.
            float dist = (layer.getLevel().getPlayController().getPlayerPosition() - animationStartPos) / 3;
            // Past 1.5 (4.5 units run) the beam goes back to its normal loop.
            if (dist > 1.5f) {
                setControlledAnimation(false);
                startAnimation("beam", AnimatedSprite.LOOP);

            } else if (dist < .55f) {
                // waiting
            } else {
                float animationState = 0;

                // Between 0.55 and 0.7 the hit animation is started under manual control; later
                // bands only step its state.
                if (dist > .55f && dist < .7f) {
                    setControlledAnimation(true);
                    startAnimation("beamOnPlayer", AnimatedSprite.NORMAL);
                }

                if (dist > .7f) {
                    animationState = 0.4f;
                }
                if (dist > .9f) {
                    animationState = 0.8f;
                }

                setAnimationState(animationState);
            }
        }
    }

    @Override
    public void activate() {
        super.activate();
        // Shows the player's mirror once per init, and only if the player has found it.
        if (!sentShowMirrorCommand && game.getPlayerCollection().getMirror().isFound()) {
            game.getPlayerCollection().getMirror().show(true);
            sentShowMirrorCommand = true;
            flash();
        }
    }

    private void reached() {
        Achievement achievement = new Achievement(layer.getLevel().getId(), 1);
        game.getGameState().getAchievementsManager().achived(achievement);
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // Resolved beams return an emptied list, so the play controller receives no reaction; the
        // first hit records where the animation starts.
        if (collection.isResolved()) {
            playerCollisionReactions.clear();
            if (!isHit) {
                animationStartPos = layer.getLevel().getPlayController().getPlayerPosition();
            }
            isHit = true;
        } else {
            // Cleared before the reaction is added, so repeated hits before resolving return it
            // once each.
            playerCollisionReactions.clear();
            playerCollisionReactions.add(playerCollisionReaction);
        }

        // Runs on every collision call, whether or not the laser is resolved.
        reached();
        return playerCollisionReactions;
    }

    @Override
    public void hasEnemyCollision() {
        // Enemies only trigger the hit animation, and only once the laser is resolved; no reaction
        // is returned for them.
        if (collection.isResolved()) {
            if (!isEnemyHit) {
                animationStartPos = layer.getLevel().getPlayController().getPlayerPosition();
            }
            isEnemyHit = true;
        }
    }

    private void checkObject(PlayerCollection playerCollection) {
        // Shows the mirror when the enemy's centre is within 3 units before the beam; with the
        // beam at x=40 that is a centre of 37 or more.
        if (!activatedObjects.contains(playerCollection.getMirror()) && collection.isResolved() && playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * .5f >= getPosition().x - helmetActivationDistance) {
            playerCollection.getMirror().show(true);
            activatedObjects.add(playerCollection.getMirror());
        }

        // Hides it at 6 units past the beam, i.e. a centre of 46 or more for a beam at x=40.
        if (!deactivatedObjects.contains(playerCollection.getMirror()) && collection.isResolved() && playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * .5f >= getPosition().x + helmetActivationDistance * 2) {
            playerCollection.getMirror().show(false);
            deactivatedObjects.add(playerCollection.getMirror());
        }
    }
}
