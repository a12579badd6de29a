/*
 * Wraps a libGDX Sound together with the handle of its most recently started instance, optional
 * fade times and a pitch range. play() and loop() start a new instance and can fade its volume in,
 * while stop() either fades the instance out or stops it at once. Each wrapper owns a
 * TweenManager. While a fade runs, the wrapper sits in the SoundManager's soundsToFade list so
 * that SoundManager.update() advances it, and the tween's END callback takes it out again. Only
 * the latest handle is kept, so volume and stop calls act on the newest instance.
 */
package com.mivodex.agentrunpreview.audio;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.Random;

public class SoundWrapper {

	public static final String TAG = SoundWrapper.class.getName();
	private float mVolume;
	private Sound mSound;
	
	private float mFadeInDuration;
	private float mFadeOutDuration;
	
	private long handle;
	private float minPitch;
	private float maxPitch;
	
	private Random random;
	
	private TweenManager mTweenManager;
	
	public SoundWrapper() {
		mVolume = 1;
		mSound = null;
		mFadeInDuration = 0;
		mFadeOutDuration = 0;
		// Holds Long.MIN_VALUE until play() or loop() stores the handle returned by the Sound.
		handle = Long.MIN_VALUE;
		// A range of 1 to 1 means play() applies no random pitch.
		minPitch = 1;
		maxPitch = 1;
		random = new Random();
		mTweenManager = new TweenManager();
	}
	
	public void setSound(Sound sound) {
		this.mSound = sound;
	}
	
	public Sound getSound() {
		return this.mSound;
	}
	
	public void update() {
		// Locked because the SoundManager thread creates tweens in stop(), play() and loop() while
		// update() runs from the game loop.
		synchronized(mTweenManager) {
			mTweenManager.update(Gdx.graphics.getRawDeltaTime());
		}
	}
	
	public void setVolume(float volume) {
		this.mVolume = volume;
		if(mSound != null) {
			try {
				mSound.setVolume(handle, volume);
			} catch (Exception e) {
			}
		}
	}
	
	public void setRandomPitch(float min, float max) {
		this.minPitch = min;
		this.maxPitch = max;
	}
	
	public float getVolume() {
		return mVolume;
	}
	
	/**
	 * Stops only the latest handle, with no fade and no null check on the Sound.
	 */
	public void stopImmediately() {
		mSound.stop(handle);
	}
	
	public void stop(final SoundManager soundManager) {
		Sound sound = this.mSound;
		try {
			if(sound != null) {
				// With the default fade-out of 0, the instance is stopped at once.
				if(mFadeOutDuration > 0) {
					synchronized(mTweenManager) {
						mTweenManager.killTarget(SoundWrapper.this);
						Tween.to(SoundWrapper.this, SoundTweenAccessor.VOLUME, mFadeOutDuration)
						.target(0)
						.setCallback( new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if((type & TweenCallback.END) != 0) {
									mSound.stop(handle);
									soundManager.removeSoundToFade(SoundWrapper.this);
								}
							}
						})
						.start(mTweenManager);
					}
					// The wrapper is registered for updates after its tween exists and outside the
					// tween lock; the END callback above removes it again.
					soundManager.addSoundToFade(SoundWrapper.this);
				} else {
					mSound.stop(handle);
				}
			}

		} catch (Exception e) {
		}
	}
	
	public void play(final SoundManager soundManager) {
		if(mSound != null) {
			try {
				if(mFadeInDuration > 0) {
					// Volume is set to 0 on the old handle before play(), and the new instance
					// starts at 0; the tween then raises it on the current one.
					setVolume(0);
					synchronized(mTweenManager) {
						mTweenManager.killTarget(SoundWrapper.this);
						Tween.to(SoundWrapper.this, SoundTweenAccessor.VOLUME, mFadeInDuration)
						.target(1)
						.setCallback( new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if((type & TweenCallback.END) != 0) {
									soundManager.removeSoundToFade(SoundWrapper.this);
								}
							}
						})
						.start(mTweenManager);
					}
					soundManager.addSoundToFade(SoundWrapper.this);
				}
				float pitch = 1f;
				// The random call is skipped when the range is left at its default of 1 to 1. For
				// example, setRandomPitch(0.9f, 1.1f) with nextFloat() = 0.5 gives 0.9 + 0.5 × 0.2
				// = 1.0.
				if(minPitch != 1 || maxPitch != 1) {
					pitch = minPitch + random.nextFloat()*(maxPitch-minPitch);
				}
				// When fading in, the instance starts at volume 0 and the tween raises it;
				// otherwise it starts at full volume 1.
				handle = mSound.play(mFadeInDuration > 0 ? 0 : 1);
				if(pitch != 1) {
					mSound.setPitch(handle, pitch);
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void loop(final SoundManager soundManager) {
		if(mSound != null) {
			try {
				if(mFadeInDuration > 0) {
					setVolume(0);
					synchronized(mTweenManager) {
						mTweenManager.killTarget(SoundWrapper.this);
						Tween.to(SoundWrapper.this, SoundTweenAccessor.VOLUME, mFadeInDuration)
						.target(1)
						.setCallback( new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if((type & TweenCallback.END) != 0) {
									soundManager.removeSoundToFade(SoundWrapper.this);
								}
							}
						})
						.start(mTweenManager);
					}
					soundManager.addSoundToFade(SoundWrapper.this);
				}
				// Unlike play(), loop() applies no pitch range; the new handle replaces the old
				// one, so later stops reach only this loop.
				handle = mSound.loop(mFadeInDuration > 0 ? 0 : 1);
			} catch (Exception e) {
			}
		}		
	}
	
	public void dispose() {
		mSound.dispose();
	}
	
	public float getFadeInDuration() {
		return mFadeInDuration;
	}

	public void setFadeInDuration(float fadeInDuration) {
		this.mFadeInDuration = fadeInDuration;
	}

	public float getFadeOutDuration() {
		return mFadeOutDuration;
	}

	public void setFadeOutDuration(float fadeOutDuration) {
		this.mFadeOutDuration = fadeOutDuration;
	}
}
