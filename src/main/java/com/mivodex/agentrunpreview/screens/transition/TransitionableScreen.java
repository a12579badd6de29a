package com.mivodex.agentrunpreview.screens.transition;

import com.mivodex.agentrunpreview.StuntRun;

import java.util.Map;

/**
 * Screen that runs init lazily once, on whichever of show, render or an animation call comes
 * first; unload makes the next call run it again.
 */
public abstract class TransitionableScreen implements UpdateableScreen {
	public static final String TAG = TransitionableScreen.class.getName();
	private boolean init = false;
	protected StuntRun game;
	protected Map<String, Object> parameters;

	public abstract String getName();

	/**
	 * shows a nice animation e.g. to slide the buttons into the screen
	 */
	public void showEnterAnimation() {
		if(!init)
			this.init();
	}

	/**
	 * shows a nice animation e.g. to slide the buttons out of the screen
	 */
	public void showLeaveAnimation() {
		if(!init)
			this.init();
	}

	/**
	 * stores the game reference
	 */
	public void load(StuntRun game) {
		this.game = game;
	}

	/**
	 * marks the screen as no longer initialized
	 */
	public void unload() {
		init = false;
	}

	/**
	 * shows the buttons at their final place without animation
	 */
	@Override
	public void show() {
		if(!init)
			this.init();
	}

	/**
	 * prepares the screen when it is shown by a transition
	 */
	public void showFromTransition() {
		if(!init)
			this.init();
	}

	/**
	 * initializes the object to avoid unnecessary heap allocation during general processing.
	 */
	protected void init() {
		init = true;
	}

	/**
	 * Updates and renders the gameScreen
	 * @param dt
	 */
	@Override
	public void render(float dt) {
		if(!init) this.init();

		// update runs before any drawing that subclasses add after calling super.
		this.update();
	}

	public boolean handleBackButton() {
		return false;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}
}
