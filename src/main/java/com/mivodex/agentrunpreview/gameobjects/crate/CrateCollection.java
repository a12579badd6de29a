/*
 * Owns a crate and its rope and drives both with one pendulum swing. Each update advances a timer
 * and feeds the same angle to the rope and, until the crate is cut loose, to the crate. init picks
 * a random phase and rope length. A touch on either part ends in crate.activate, which calls back
 * setCutLoose.
 */
package com.mivodex.agentrunpreview.gameobjects.crate;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class CrateCollection extends GameObjectsCollection {

    CrateRope rope;
    Crate crate;
    float timer;
    boolean cutLoose;
    float angleOffset;

    public CrateCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        crate = new Crate(game, layer, gameObjectDescriptor, this);
        rope = new CrateRope(game, layer, gameObjectDescriptor, this);

        add(crate);
        add(rope);
    }

    @Override
    public void init(float posX, boolean onTop) {
        cutLoose = false;
        angleOffset = game.getRandom().nextFloat() * (float)Math.PI * 2;

        // Rope length falls between 2 and just under 7; for example, nextFloat 0.4 gives 4.0. It
        // is set before super.init because CrateRope.init reads it to place the rope.
        float ropeLength = 2.0f + game.getRandom().nextFloat() * 5.0f;
        rope.setRopeLength(ropeLength);
        crate.setRopeLength(ropeLength);

        super.init(posX, onTop);
    }

    @Override
    public void update() {
        timer += Gdx.graphics.getRawDeltaTime();
        // The angle swings between -10 and 10, which the parts use as degrees, and repeats every
        // 2π seconds. timer is not reset in init, so each swing's phase comes from both the timer
        // and the random offset.
        float angle = (float)Math.sin(timer + angleOffset) * 10;
        rope.setAngle(angle);

        if (!cutLoose) {
            crate.setAngle(angle);
        }

        super.update();
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    public CrateRope getRope() {
        return rope;
    }

    public boolean isCutLoose() {
        return cutLoose;
    }

    public void setCutLoose(boolean cutLoose) {
        // Both parts flash only on the change from hanging to cut loose, so repeated calls do not
        // flash them again.
        if (cutLoose && !this.cutLoose) {
            crate.flash();
            rope.flash();
        }
        this.cutLoose = cutLoose;
    }
    @Override
    public void activate() {
        crate.activate();
    }
}
