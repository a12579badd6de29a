/*
 * Hangs a hook from the ceiling over a fall-through gap it cuts in the floor, and each frame
 * guides the player and the enemies across that gap. It shoots a character's rope at the hook
 * centre, makes the character jump and swing once the rope is anchored, and pulls the rope in
 * after the gap is passed. Per-character sets make sure each command is sent once per character;
 * init clears them, so a reused hook starts fresh.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.math.Rectangle;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.player.PlayerCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.HashSet;

public class Hook extends TouchableSpriteObject {



    /**
     * Characters already told to jump and swing.
     */
    protected HashSet<PlayerCollection> sentJumpCommands = new HashSet<PlayerCollection>();
    /**
     * Characters whose rope has already been pulled in.
     */
    protected HashSet<PlayerCollection> sentPullInCommands = new HashSet<PlayerCollection>();
    /**
     * Enemies whose rope has been shot; the player's rope is tracked by ropeShot instead.
     */
    protected HashSet<PlayerCollection> ropeShotCommands = new HashSet<PlayerCollection>();
    protected boolean ropeShot = false;
    protected boolean sentPickupCommand = false;
    /**
     * Gap width in floor units. (gapWidth-1)/2 uses integer division, giving 3 for 7, and serves
     * as the half-gap offset in every threshold below.
     */
    protected int gapWidth = 7;

    public Hook(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "hook/";
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "hook"));
    }

    @Override
    public void init(float initialPosition, boolean isUpperFloor) {
        super.init(initialPosition, isUpperFloor);
        sentPickupCommand = false;
        ropeShot = false;
        sentJumpCommands.clear();
        sentPullInCommands.clear();
        ropeShotCommands.clear();
        // y is set one hook height below the ceiling value returned for this x.
        setPosition(initialPosition, layer.getCeiling(initialPosition, -4f) - getHeight());
        // Centres the gap on the hook's x: initialPosition 50 gives a passage starting at 47 that
        // is 7 wide. The int cast truncates any fraction.
        layer.getActiveSectorGenerator().getFloorGenerator().addFallThroughPassage((int) initialPosition - (gapWidth-1)/2, gapWidth);
    }

    @Override
    public void update() {
        super.update();

        // The player's rope is shot on touch, and ropeShot keeps it to a single shot.
        if (isTouchCollision()) {
            if (!ropeShot) {
                game.getPlayerCollection().getRopeCollection().shoot(getPosition().x + getWidth() * 0.5f, getPosition().y + getHeight() * 0.5f);
                ropeShot = true;
            }

        }
        // Fallback for a rope that is not found: once the player's centre is within 8 units (3 +
        // 5) left of the hook, pickupPlayer is called once. With the hook at x 50, this fires from
        // centre x 42 onward.
        if (!game.getPlayerCollection().getRopeCollection().isFound() && !sentPickupCommand) {
            if (game.getPlayerCollection().getCharacter().getPosition().x + game.getPlayerCollection().getCharacter().getWidth() * 0.5f >= getPosition().x - ((gapWidth-1)/2 + 5)) {
                layer.getLevel().getPlayController().pickupPlayer();
                sentPickupCommand = true;
            }
        }
        checkObject(game.getPlayerCollection());
        for (int i = 0; i < layer.getLevel().getEnemies().size(); i++) {
            PlayerCollection playerCollection = layer.getLevel().getEnemies().get(i);
            // Enemies get their rope shot without any touch, at the same 8-unit threshold, once
            // each.
            if (!ropeShotCommands.contains(playerCollection) && playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * 0.5f >= getPosition().x - ((gapWidth-1)/2 + 5)) {
                playerCollection.getRopeCollection().shoot(getPosition().x + getWidth() * 0.5f, getPosition().y + getHeight() * 0.5f);
                ropeShotCommands.add(playerCollection);
            }

            checkObject(layer.getLevel().getEnemies().get(i));
        }
    }

    private void checkObject(PlayerCollection playerCollection) {
        // Once the rope is anchored and the centre reaches 4 units (3 + 1) left of the hook, the
        // character jumps with 2.5 and starts swinging.
        if (playerCollection.getRopeCollection().isAnchored() && !sentJumpCommands.contains(playerCollection)) {
            if (playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * 0.5f >= getPosition().x - ((gapWidth-1)/2 + 1)) {
                playerCollection.getCharacter().jump(2.5f);
                playerCollection.getRopeCollection().activateSwing();
                sentJumpCommands.add(playerCollection);
            }
        }
        if (!sentPullInCommands.contains(playerCollection)) {
            // Pull-in happens once the centre passes 5 units (3 + 2) right of the hook x, whether
            // or not the rope was anchored.
            if (playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * 0.5f >= getPosition().x + ((gapWidth-1)/2 + 2)) {
                playerCollection.getRopeCollection().pullIn();
                sentPullInCommands.add(playerCollection);
            }
        }
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // super refreshes the rectangle first, and its width is then set to the hook width plus 4.
        super.getCollisionBoundingRect();
        collisionBoundingRect.setWidth(getWidth() + 4);
        return collisionBoundingRect;
    }
}
