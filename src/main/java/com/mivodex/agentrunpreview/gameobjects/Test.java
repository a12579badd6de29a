/*
 * A touch target that asks for a swipe in one of four directions, picked at random for each
 * placement, and toggles between a good and a bad pose each time that swipe hits it. update
 * matches the gesture processor's stroke against the chosen direction. Through the touched latch
 * it allows only one toggle until the finger is lifted. draw then shows the pose for the current
 * state.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Test extends TouchableSpriteObject {

    protected String badPose, goodPose;
    protected boolean good;
    /**
     * Latch set on a toggle and cleared once nothing touches the screen, so one stroke held over
     * several frames flips good only once.
     */
    protected boolean touched = false;
    /**
     * 0 left, 1 right, 2 up, 3 down; the same codes choose the poses in init and the stroke test
     * in update.
     */
    protected int direction = 0;

    public Test(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        assetsFolder += "test/";

        setSprite( new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "leftgood", "leftgood", 0));
        addAnimation("leftbad", layer.getLevel().getTextureAtlas(), assetsFolder + "leftbad", 0);
        addAnimation("rightgood", layer.getLevel().getTextureAtlas(), assetsFolder + "rightgood", 0);
        addAnimation("rightbad", layer.getLevel().getTextureAtlas(), assetsFolder + "rightbad", 0);
        addAnimation("upgood", layer.getLevel().getTextureAtlas(), assetsFolder + "upgood", 0);
        addAnimation("upbad", layer.getLevel().getTextureAtlas(), assetsFolder + "upbad", 0);
        addAnimation("downgood", layer.getLevel().getTextureAtlas(), assetsFolder + "downgood", 0);
        addAnimation("downbad", layer.getLevel().getTextureAtlas(), assetsFolder + "downbad", 0);
    }


    @Override
    public void init(float relativePositionX, boolean onUpperLevel) {
        super.init(relativePositionX, onUpperLevel);

        // Raises the object by a random whole number from 0 to 6.
        setPosition(position.x, position.y + game.getRandom().nextInt(7));

        // Every placement starts in the bad pose.
        good = false;

        direction = game.getRandom().nextInt(4);

        switch (direction) {
            case 0: {
                goodPose = "leftgood";
                badPose = "leftbad";
            } break;
            case 1: {
                goodPose = "rightgood";
                badPose = "rightbad";
            } break;
            case 2: {
                goodPose = "upgood";
                badPose = "upbad";
            } break;
            case 3: {
                goodPose = "downgood";
                badPose = "downbad";
            } break;

        }
    }

    @Override
    public void update() {
        super.update();

        if (!layer.getLevel().getGestureProcessor().isTouched())
            touched = false;

        boolean stroke = false;

        switch (direction) {
            case 0: {
                stroke = isTouchLeftStroke();
            } break;
            case 1: {
                stroke = isTouchRightStroke();
            } break;
            case 2: {
                stroke = isTouchUpStroke();
            } break;
            case 3: {
                stroke = isTouchDownStroke();
            } break;
        }

        if (stroke && !touched) {
            good = !good;
            touched = true;
        }
    }


    @Override
    public void draw(int renderLevel) {
        super.draw(renderLevel);

        // The pose is started again on each draw from the current good flag.
        if (good)
            startAnimation(goodPose, AnimatedSprite.NORMAL);
        else
            startAnimation(badPose, AnimatedSprite.NORMAL);
    }
}
