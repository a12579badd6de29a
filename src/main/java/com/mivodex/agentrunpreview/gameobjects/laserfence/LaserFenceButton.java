/*
 * Toggle switch of a laser fence. A new touch flips it between on and off and plays an activate or
 * deactivate sound. The paired beam and the collection read its on state every frame. Turning it
 * on may show a tutorial, and turning it off dismisses that tutorial.
 */
package com.mivodex.agentrunpreview.gameobjects.laserfence;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

public class LaserFenceButton extends TouchableSpriteObject {


	/**
	 * Id of the touch that last toggled the button. A touch held over several frames keeps the
	 * same id, so it toggles the button only once.
	 */
	private int lastTouchId;

	public static final String TAG = LaserFenceButton.class.getName();
	private boolean isOn = false;
	private SoundWrapper activateSound = new SoundWrapper();
	private SoundWrapper deactivateSound  = new SoundWrapper();

	public LaserFenceButton(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceButton", "button", 0));
		addAnimation("buttonOff", layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceButtonOff", 0);

		minDistance = 10f;

		activateSound.setSound(game.getAssetManager().get(assetsFolder + "activate.wav", Sound.class));
		deactivateSound.setSound(game.getAssetManager().get(assetsFolder + "deactivate.wav", Sound.class));
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		// Resets to off each time the object is reused.
		startAnimation("buttonOff", AnimatedSprite.NORMAL);
		isOn = false;
		collisionBoundingInitialized  =false;
	}

	public void update() {
		super.update();

		if(gotTouched() && layer.getLevel().getGestureProcessor().getTouchId() != lastTouchId) {
			lastTouchId  = layer.getLevel().getGestureProcessor().getTouchId();

			if(isOn) {
				game.getSoundManager().playSound(deactivateSound);
				dismissTutorial();
				switchButton(false);
			} else {
				game.getSoundManager().playSound(activateSound);
				switchButton(true);
			}
		}
	}

	public void switchButton(boolean state) {
		isOn = state;
		// The tutorial is flagged only while the button is on and the tutorial manager asks for
		// this descriptor's tutorial, so turning the button off always clears it.
		showTutorial = isOn && game.getGameState().getTutorialManager().showTutorial(getGameObjectDescriptor().getClass());

		if(isOn) {
			startAnimation("button", AnimatedSprite.NORMAL);
			setTouchOversize(2, 1);
		} else {
			startAnimation("buttonOff", AnimatedSprite.NORMAL);
			setTouchOversize(0, 0);
		}
	}

	public boolean isOn() {
		return isOn;
	}
}
