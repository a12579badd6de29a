/*
 * Drives a log and two ropes as one swinging trap. update computes a single pendulum angle from a
 * timer and passes it to both ropes, and also to the log until it is cut, so all three move on one
 * arc. The timer stays still until the player comes near, and hits on the player damp the swing. A
 * cut on either rope or the log is routed through activate to the log, which then sets cutLoose
 * back here.
 */
package com.mivodex.agentrunpreview.gameobjects.swingingLog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class SwingingLogCollection extends GameObjectsCollection {
    protected SwingingLog log;
    protected LogRope rope1, rope2;
    protected float timer;
    protected boolean locked = true;
    protected float ceilingOffset = 3f;
    protected float fullAngle = 80f;
    protected boolean hitPlayer = false;
    protected float angleOffset;
    protected boolean cutLoose;


    public SwingingLogCollection(StuntRun game, Layer parentLayer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, parentLayer, gameObjectDescriptor);
        log = new SwingingLog(game, parentLayer, gameObjectDescriptor, this);
        rope1 = new LogRope(game, parentLayer, gameObjectDescriptor, this);
        rope2 = new LogRope(game, parentLayer, gameObjectDescriptor, this);
        add(log);
        add(rope1);
        add(rope2);
    }


    @Override
    public void init(float startPosition, boolean isUpperFloor) {
        cutLoose = false;
        angleOffset = 0;
        // The ropes and the log share this length, so the log hangs at the rope ends; with
        // ceilingOffset 3 it is 11. LogRope.init reads it, so it is set first.
        float ropeLength = 8 + ceilingOffset;
        rope1.setRopeLength(ropeLength);
        rope1.setRopeOffset(1.6f);
        rope2.setRopeLength(ropeLength);
        rope2.setRopeOffset(-1.5f);
        log.setRopeLength(ropeLength);
        hitPlayer = false;
        // Since sin(PI/2) = 1, the trap starts held at its full 80-degree swing.
        timer = MathUtils.PI / 2;
        locked = true;
        fullAngle = 80f;
        super.init(startPosition, isUpperFloor);

    }

    @Override
    public void update() {
        float angle;
        if (!locked) {
            timer += Gdx.graphics.getRawDeltaTime();
        }
        // The trap unlocks once the player is within 20 units before the log, and it stays
        // unlocked until the next init.
        if (layer.getLevel().getPlayController().getPlayerPosition() > log.getPosition().x - 20) {
            locked = false;
        }
        if (hitPlayer) {
            // The swing shrinks by 10 degrees per second and stops at 10; three seconds of hits
            // take it from 80 down to 50.
            fullAngle -= Gdx.graphics.getDeltaTime() * 10f;
            fullAngle = fullAngle < 10 ? 10 : fullAngle;
        }
        // The timer counts seconds, so the swing runs between -fullAngle and +fullAngle with a
        // period of 2π seconds.
        angle = (float) Math.sin(timer) * fullAngle;
        rope1.setAngle(angle);
        rope2.setAngle(angle);

        if (!cutLoose) {
            log.setAngle(angle);
        }

        super.update();
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    public LogRope getRope1() {
        return rope1;
    }

    public LogRope getRope2() {
        return rope2;
    }

    public boolean isCutLoose() {
        return cutLoose;
    }

    public void setCutLoose(boolean cutLoose) {
        // The flash happens only on the change from false to true, so repeated cuts do not flash
        // again.
        if (cutLoose && !this.cutLoose) {
            log.flash();
            rope1.flash();
            rope2.flash();
        }
        this.cutLoose = cutLoose;
    }

    public float getCeilingOffset() {
        return ceilingOffset;
    }

    @Override
    public void activate() {
        // Cuts on both ropes end here, so cutting either rope launches the log.
        log.activate();
    }

    public void hitPlayer() {
        hitPlayer = true;
    }
}
