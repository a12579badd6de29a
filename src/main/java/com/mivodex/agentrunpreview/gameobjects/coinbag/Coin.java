/*
 * A collectible coin drawn as two animated layers: a background sprite held by the superclass and
 * a foreground kept here. The overrides below move, pivot and update both layers together. Its
 * physics body is built dynamic but left inactive, and its one player reaction adds a single coin.
 * On player contact it plays the collect sound, but only while enabled and while the game is not
 * over, and then it disables itself.
 */
package com.mivodex.agentrunpreview.gameobjects.coinbag;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class Coin extends SpriteObject {

    @SuppressWarnings("UnusedDeclaration")
    public static final String TAG = Coin.class.getName();
    private SoundWrapper collectSound = new SoundWrapper();
    protected AnimatedSprite foreground;
    protected PlayerCollisionReaction playerCollisionReaction;

    public Coin(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "coin/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "coinBg"));
        foreground = new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "coinFg");

        setOrigin(getWidth()/2, getHeight()/2);
        setPhysical(BodyDef.BodyType.DynamicBody, 1, true);
        // The fresh coin stays out of the physics simulation until its body is made active.
        physicsBody.setActive(false);

        // The reaction goes into the inherited list once here and is never removed, so every
        // collision returns it.
        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setValueInt(1);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ADDCOINS);
        playerCollisionReactions.add(playerCollisionReaction);

        collectSound.setSound(game.getAssetManager().get("coin/collect.wav", Sound.class));
    }

    @Override
    public void init(float posX, boolean onTop) {
        super.init(posX, onTop);

        setEnabled(true);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // foreground is assigned only after setSprite, so any call that arrives before then,
        // including one from the superclass constructor, moves only the background.
        if (foreground != null) {
            foreground.setPosition(x, y);
        }
    }

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);
        if (foreground != null) {
            foreground.setOrigin(x, y);
        }
    }

    @Override
    public void update() {
        super.update();
        if (foreground != null) {
            foreground.update();
        }
    }

    @Override
    public void draw(int level) {
        super.draw(level);
        // The foreground is drawn after the background so it sits on top, and it is drawn between
        // beginFlashShader and endFlashShader.
        beginFlashShader();
        foreground.draw(game.getSpriteBatch());
        endFlashShader();
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // The sound plays at most once per enable cycle because the coin is disabled right after.
        // The reaction list is returned even when the coin was already disabled.
        if (isEnabled()) {
            if (!game.getActiveLevel().getPlayController().isGameOver()) {
                game.getSoundManager().playSound(collectSound);
            }
        }
        setEnabled(false);
        return playerCollisionReactions;
    }

}
