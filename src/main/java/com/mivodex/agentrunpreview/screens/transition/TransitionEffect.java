/*
 * Base for timed transition effects: update adds up frame time and turns it into a linear progress
 * value, render is a hook for subclasses, and isFinished reports completion once progress reaches
 * 1. Enter effects only advance after setAnimationStarted(true), while other effects advance from
 * the first update.
 */
package com.mivodex.agentrunpreview.screens.transition;

import com.mivodex.agentrunpreview.StuntRun;

abstract public class TransitionEffect {
	public static final String TAG = TransitionEffect.class.getName();

	protected float duration;
	private float accDelta;
	protected float linearT;
	private boolean animationStarted = false;

	StuntRun game;

	TransitionEffect(StuntRun game) {
		this.game = game;
	}

	protected float getT() {
		return linearT;
	}

	void update(float delta) {
		if(!this.isEnterEffect() || animationStarted) {
			accDelta += delta;
			// duration must be set before updates run. E.g. 0.3 s elapsed of a 1.2 s duration
			// gives 0.25. The value is not clamped here, so it can exceed 1.
			linearT = accDelta / duration;
		}
	}

	void render(TransitionableScreen current, TransitionableScreen next, float dt){}

	public boolean isFinished() {
		return linearT >= 1;
	}

	public boolean isEnterEffect() {
		return false;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void reset() {
		accDelta = 0;
		linearT = 0;
		animationStarted = false;
	}

	public boolean isAnimationStarted() {
		return animationStarted;
	}

	public void setAnimationStarted(boolean animationStarted) {
		this.animationStarted = animationStarted;
	}
}
