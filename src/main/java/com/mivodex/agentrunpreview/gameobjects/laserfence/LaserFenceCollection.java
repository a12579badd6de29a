/*
 * Groups one laser fence with three button and beam pairs, each beam driven by its own button, and
 * places them at fixed offsets when the obstacle is reused. It picks random button states and
 * loops the laser sound while any button is on. It answers beam collisions with a single die
 * reaction per init.
 */
package com.mivodex.agentrunpreview.gameobjects.laserfence;

import com.badlogic.gdx.audio.Sound;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.audio.SoundWrapper;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class LaserFenceCollection extends GameObjectsCollection {

	protected LaserFence laserFence;
	protected List<LaserFenceButton> buttons = new ArrayList<LaserFenceButton>();
	protected List<LaserFenceBeam> beams  = new ArrayList<LaserFenceBeam>();
	protected PlayerCollisionReaction playerCollisionReaction;
	/**
	 * Set on the first reported hit, so later beam touches before the next init report nothing.
	 */
	protected boolean ranInto = false;
	/**
	 * Reused list returned by touchedLaser. It is cleared on every call, so callers must not keep
	 * it across calls.
	 */
	protected ArrayList<PlayerCollisionReaction> playerBeamsCollisionReactions = new ArrayList<PlayerCollisionReaction>();

	protected boolean isSoundPlaying = false;
	private SoundWrapper laserSound = new SoundWrapper();

	public LaserFenceCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		laserFence = new LaserFence(game, layer, gameObjectDescriptor);
		add(laserFence);

		for(int i = 0; i< 3;i++) {
			LaserFenceButton button = new LaserFenceButton(game, layer, gameObjectDescriptor);
			add(button);
			buttons.add(button);

			LaserFenceBeam beam = new LaserFenceBeam(game, layer, gameObjectDescriptor, button,  this);
			add(beam);
			beams.add(beam);
		}

		playerCollisionReaction = new PlayerCollisionReaction(this);
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);

		laserSound.setSound(game.getAssetManager().get(assetsFolder + "laser.wav", Sound.class));
		laserSound.setFadeInDuration(1f);
		laserSound.setFadeOutDuration(1f);
	}

	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);

		// Tutorial case: exactly one random button starts on.
		if(game.getGameState().getTutorialManager().showTutorial(getGameObjectDescriptor().getClass())) {
			int buttonId = game.getRandom().nextInt(buttons.size());
			for(int i=0; i<buttons.size(); i++) {
				buttons.get(i).switchButton(false);
			}
			buttons.get(buttonId).switchButton(true);
		} else {
			boolean isOneOn = false;

			for(int i=0; i<buttons.size(); i++) {
				// Each button is on with chance 1/2. All three stay off with chance 1/8, and the
				// check below handles that case.
				boolean isOn = game.getRandom().nextBoolean();

				if(isOn) {
					isOneOn = true;
				}

				buttons.get(i).switchButton(isOn);
			}

			//at least one is always on
			if(!isOneOn) {
				int i = game.getRandom().nextInt(buttons.size());
				buttons.get(i).switchButton(true);
			}
		}

		ranInto = false;

		// Buttons stack top to bottom at fixed heights above the collection's y, shifted 1/16
		// right of x.
		buttons.get(0).setPosition(x+1f/16f, getPosition().y+7.1875f);
		buttons.get(1).setPosition(x+1f/16f, getPosition().y+4.65625f);
		buttons.get(2).setPosition(x+1f/16f, getPosition().y+2.1875f);

		beams.get(1).setPosition(x, getPosition().y-0.46875f);	//top
		beams.get(2).setPosition(x, getPosition().y-0.90625f);  //bottom
	}

	@Override
	public void update() {
		super.update();

		boolean isActivated = false;
		for(int i=0; i<buttons.size();i++) {
			if(buttons.get(i).isOn()) {
				isActivated = true;
			}
		}

		// isSoundPlaying keeps the loop from being restarted every frame.
		if(isActivated && !isSoundPlaying) {
			game.getSoundManager().playLoopSound(laserSound);
			isSoundPlaying = true;
		}

		// Stops the loop once the collection reports free or every button is off.
		if((isFree() || !isActivated) && isSoundPlaying) {
			game.getSoundManager().stopSound(laserSound);
			isSoundPlaying = false;
		}
	}

	public ArrayList<PlayerCollisionReaction> touchedLaser() {
		boolean isActivated = false;

		// Cleared first, so an early return yields an empty list, meaning no reaction.
		playerBeamsCollisionReactions.clear();

		if(ranInto) {
			return playerBeamsCollisionReactions;
		}

		for(int i=0; i<buttons.size();i++) {
			if(buttons.get(i).isOn()) {
				isActivated = true;
			}
		}

		if(isActivated) {
			ranInto = true;
			playerBeamsCollisionReactions.add(playerCollisionReaction);
		}

		return playerBeamsCollisionReactions;
	}
}
