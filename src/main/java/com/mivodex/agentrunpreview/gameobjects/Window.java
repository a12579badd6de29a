/*
 * Places a breakable window that the player runs through. As the runner's centre closes in, update
 * makes the character jump once. The first player contact plays a break sound, adds shard
 * collections from the descriptor to the layer and hides the window. The broken and
 * sentJumpCommand flags let each effect fire once per use, and init clears them so the object can
 * be used again. The collision rectangle is trimmed on its left side using the offset set in the
 * constructor.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.explodingParts.ExplodingPartsCollection;
import com.mivodex.agentrunpreview.gameobjects.player.Character;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.generators.descriptors.WindowDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;

public class Window extends SpriteObject {

    /**
     * Negative, so subtracting it in update moves the trigger point 0.8 units to the right of the
     * window's x.
     */
    protected static final float JUMP_DISTANCE = -0.8F;
    protected static final float JUMP_HEIGHT = 1.5F;

    protected boolean broken = false;
    protected boolean sentJumpCommand = false;

	private SoundWrapper breakSound = new SoundWrapper();


    public Window(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "window", "window", 0));
	    breakSound.setSound(game.getAssetManager().get(assetsFolder + "break.wav", Sound.class));

	    // Shifts the collision rectangle's left edge right by 21/16 units;
	    // getCollisionBoundingRect applies it together with an equal width reduction.
	    collisionBoundingOffset.x = 21F/16F;
    }

    public void init(float pos, boolean above) {
        super.init(pos, above);

        setVisible(true);
        broken = false;
        sentJumpCommand = false;
        startAnimation("window", AnimatedSprite.NORMAL);
    }

    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {

        // Only the first contact breaks the window; later contacts skip the effects but still fall
        // through to the normal collision check below.
        if(!broken) {
	        // play sound
	        game.getSoundManager().playSound(breakSound);

            // spawn particle effects
            for(int i=0; i<10; i++) {
                ExplodingPartsCollection breakingParts = ((WindowDescriptor)gameObjectDescriptor).getBreakingParts();
                breakingParts.setStartPosition(getPosition().x, getPosition().y);
                breakingParts.setExplosionVolume(getWidth(), getHeight());
                breakingParts.setDirection(0);
                breakingParts.setCone(0.5F);
                breakingParts.setForce(4.0F);
                breakingParts.init(getPosition().x, false);
                layer.addGameObject(breakingParts);
            }

            // set visible to false
            setVisible(false);
        }

        broken = true;

        // perform player collision detection
        return super.hasPlayerCollision();
    }

    public void update() {
        super.update();
        if(!sentJumpCommand) {

            // jump when near the window
            Character character = game.getPlayerCollection().getCharacter();
            // Example: a window at x 20 puts the trigger at 20.8; a character at x 20.3 with width
            // 1 has its centre at 20.8 and jumps. This fires only while the character's y is not
            // negative.
            if(character.getPosition().y >= 0 && character.getPosition().x + character.getWidth() * 0.5F >= getPosition().x-JUMP_DISTANCE) {
                game.getPlayerCollection().getCharacter().jump(JUMP_HEIGHT);
                // Keeps the jump to one request per window until init clears the flag.
                sentJumpCommand = true;
            }

        }
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // The base call builds the rectangle, then x moves right and width shrinks by the same
        // 21/16, so the right edge stays where it was; the flag guard limits this to the building
        // call.
        if(!collisionBoundingInitialized) {
            super.getCollisionBoundingRect();
            this.collisionBoundingRect.setX(this.collisionBoundingRect.getX() + collisionBoundingOffset.x);
            this.collisionBoundingRect.setWidth(this.collisionBoundingRect.getWidth() - 21F/16F);
        }
        return this.collisionBoundingRect;
    }
}
