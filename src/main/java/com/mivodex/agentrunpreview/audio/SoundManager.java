/*
 * Runs a background thread that plays, loops and stops sound wrappers. Each request adds a command
 * code to mCommands and then a wrapper to mSoundsToPlay, and run() takes a wrapper and polls its
 * command. Looping sounds are tracked in activeLoopingSounds, so stopAll() and pausedGame() can
 * reach them. Wrappers with a running fade register in soundsToFade, and the game loop must call
 * update() to advance their tweens. The enabled flag is read from preferences once, at
 * construction, and written back by enableSound().
 */
package com.mivodex.agentrunpreview.audio;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SoundManager extends Thread {
	public static final String TAG = SoundManager.class.getName();
	
	/**
	 * Boxed constants. run() compares polled values to them with ==, which matches because the
	 * queue holds these same objects.
	 */
	public static final Integer START = 0;
	public static final Integer START_LOOP = 1;
	public static final Integer STOP = 2;
	
	private BlockingQueue<SoundWrapper> mSoundsToPlay;
	private Queue<Integer> mCommands;
	private ArrayList<SoundWrapper> soundsToFade;
	private ArrayList<SoundWrapper> activeLoopingSounds;
	private ArrayList<SoundWrapper> soundsToContinue;

	private volatile boolean stop;
	private boolean stoppingAll;
	
	private boolean soundEnabled;
	private Preferences mPrefs;
	
	public SoundManager() {
		// Unbounded, so add() never throws after its command was queued.
		mSoundsToPlay = new LinkedBlockingQueue<SoundWrapper>();
		mCommands = new ConcurrentLinkedQueue<Integer>();
		soundsToFade = new ArrayList<SoundWrapper>(10);
		activeLoopingSounds = new ArrayList<SoundWrapper>();
		soundsToContinue = new ArrayList<SoundWrapper>();
		stoppingAll = false;
		initSounds();
	}
	
	public void update() {
		// The lock is taken again on this thread when a tween's END callback calls
		// removeSoundToFade during update(); Java locks are reentrant, so this does not block.
		synchronized(soundsToFade) {
			for(int i=0; i<soundsToFade.size(); i++) {
				soundsToFade.get(i).update();
			}
		}
	}

	private void initSounds() {
		mPrefs = Gdx.app.getPreferences("SETTINGS");
		soundEnabled = mPrefs.getBoolean("soundenabled", true);
		stop = false;
		Tween.registerAccessor(SoundWrapper.class, new SoundTweenAccessor());
		this.start();
	}
	
	/**
	 * Put sound in queue
	 * @param sound
	 */
	public void playSound(SoundWrapper sound) {
		// Play requests are dropped while sound is disabled or when the sound is null, but
		// stopSound() queues even while sound is disabled, so stops still go through.
		if(soundEnabled && sound != null) {
			mCommands.add(START);
			mSoundsToPlay.add(sound);
		}
	}
	
	public void playLoopSound(SoundWrapper sound) {
		if(soundEnabled && sound != null) {
			mCommands.add(START_LOOP);
			mSoundsToPlay.add(sound);
		}
	}
	
	public void stopSound(SoundWrapper sound) {
		mCommands.add(STOP);
		mSoundsToPlay.add(sound);
	}
	
	/**
	 * Queues a STOP for every tracked looping sound and then empties the list itself. This is why
	 * run() skips removal from the list while stoppingAll is set.
	 */
	public void stopAll() {
		stoppingAll = true;
		synchronized(activeLoopingSounds) {
			for(int i=0; i<activeLoopingSounds.size(); i++) {
				mCommands.add(STOP);
				mSoundsToPlay.add(activeLoopingSounds.get(i));
			}
			activeLoopingSounds.clear();
		}
		stoppingAll = false;
		Gdx.app.log(TAG, "stop all sounds");
	}
	
	public void enableSound(boolean enable) {
		mPrefs.putBoolean("soundenabled", enable);
		mPrefs.flush();
		soundEnabled = enable;
	}
	
	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	@Override
	public void run() {
		while(!stop) {
			try {
				SoundWrapper sound = mSoundsToPlay.take();
				Integer command = mCommands.poll();
				// Start requests are ignored while stoppingAll is set. Only looped sounds are
				// added to activeLoopingSounds.
				if(command == START && !stoppingAll) {
					sound.play(this);
				} else if(command == START_LOOP && !stoppingAll) {
					sound.loop(this);
					synchronized(activeLoopingSounds) {
						activeLoopingSounds.add(sound);
					}
				} else if(command == STOP) {
					sound.stop(this);
					if(!stoppingAll) {
						synchronized(activeLoopingSounds) {
							activeLoopingSounds.remove(sound);
						}
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	public void addSoundToFade(SoundWrapper sound) {
		synchronized(soundsToFade) {
			soundsToFade.add(sound);
		}
	}
	
	public void removeSoundToFade(SoundWrapper sound) {
		synchronized(soundsToFade) {
			soundsToFade.remove(sound);
		}
	}
	
	public void release() {
		stop = true;
		interrupt();
	}

	/**
	 * Stops every looping sound immediately, with no fade, and remembers each one in
	 * soundsToContinue. resumedGame() re-queues them through playLoopSound(), which drops them if
	 * sound has been disabled in between.
	 */
	public void pausedGame() {
		soundsToContinue.clear();
		synchronized(activeLoopingSounds) {
			for(int i=0; i<activeLoopingSounds.size(); i++) {
				soundsToContinue.add(activeLoopingSounds.get(i));
				activeLoopingSounds.get(i).stopImmediately();
			}
			activeLoopingSounds.clear();
		}
	}
	
	public void resumedGame() {
		for(int i=0; i<soundsToContinue.size(); i++) {
			playLoopSound(soundsToContinue.get(i));
		}
		soundsToContinue.clear();
	}
}
