/*
 * Moves a shark back and forth inside the tank of its SharkTankCollection. init sets horizontal
 * swim limits from the tank's boundary constants, offset by the placement x and inset by 2 units
 * on each side. update advances a phase counter by raw delta time times swimSpeed. A slow sine of
 * that phase gives the horizontal position, and a sum of three faster sines gives a small vertical
 * bob. Near each end of the sweep the sprite switches between the right- and left-facing
 * animations, and swimDirection records which one is showing.
 */
package com.mivodex.agentrunpreview.gameobjects.sharktank;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class Shark extends SpriteObject {
    protected float minSwimBoundary;
    protected float maxSwimBoundary;
    protected boolean swimDirection = true;
    protected float swimSpeed = 0.75f;
    /**
     * Phase fed to the sines. Because init resets it to 0, the first update gives sin(0) = 0 and t
     * = 0.5, so the shark starts mid-tank heading right.
     */
    protected float swimCounter = 0;
    protected float lastT = 0;
    protected SharkTankCollection sharkTankCollection;

    public static final String TAG = Shark.class.getName();
    public Shark(StuntRun game, Layer layer, SharkTankCollection sharkTankCollection, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        this.sharkTankCollection = sharkTankCollection;
        assetsFolder += "sharkTank/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkRight", "sharkRight", 0.2f));
        addAnimation("sharkLeft", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkLeft", 0.2f);
        startAnimation("sharkRight", AnimatedSprite.NORMAL);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        // Example: x = 100 gives limits 110 and 120.5, because the tank constants 8 and 22.5 are
        // each pulled 2 units inwards.
        minSwimBoundary = sharkTankCollection.getTank().MIN_TANK_BOUNDARY + x + 2;
        maxSwimBoundary = sharkTankCollection.getTank().MAX_TANK_BOUNDARY + x - 2;
        // Placeholder spot only; the next update moves the shark to the mid-sweep position.
        setPosition(minSwimBoundary, -3);
        swimCounter = 0;
        // The swim starts to the right again, so the shark faces right.
        swimDirection = true;
        startAnimation("sharkRight", AnimatedSprite.NORMAL);
    }

    @Override
    public void update() {
        super.update();
        // At 0.75 phase per second, one full right-left-right cycle takes 2π / 0.75, about 8.4
        // seconds.
        swimCounter += Gdx.graphics.getRawDeltaTime()*swimSpeed;
        float t = ((float) Math.sin(swimCounter) + 1) * 0.5f;
        // Each of the three terms lies in [0, 1], so t2 lies in [0, 3] and the y set below stays
        // between -3 and -2.7.
        float t2 = ((float) Math.sin(swimCounter*5) + 1) * 0.5f + ((float) Math.sin(swimCounter*2) + 1) * 0.5f + ((float) Math.sin(swimCounter*1.5f) + 1) * 0.5f;

        // The width is subtracted so that the shark's right edge, not its left edge, reaches
        // maxSwimBoundary. With limits 110 and 120.5 and width 3, x runs from 110 to 117.5.
        setPosition(minSwimBoundary + (maxSwimBoundary - minSwimBoundary - getWidth())*t, 0.1f*t2-3);

        // The 0.03 and 0.97 thresholds catch each turn a little before the extreme. The
        // swimDirection check makes each animation restart only once per turn, not on every frame
        // near the end.
        if (t < 0.03f && swimDirection == false) {
            startAnimation("sharkRight", AnimatedSprite.NORMAL);
            swimDirection = true;
        } else if (t > 0.97f && swimDirection == true) {
           startAnimation("sharkLeft", AnimatedSprite.NORMAL);
            swimDirection = false;
        }
    }
}
