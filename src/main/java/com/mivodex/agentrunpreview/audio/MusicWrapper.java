/*
 * Holds a libGDX Music with its own volume and its fade-in and fade-out times in seconds (0.5 and
 * 1.0 by default), which MusicManager reads when it fades. The volume is also kept locally, so the
 * tween accessor can read it before any Music is set.
 */
package com.mivodex.agentrunpreview.audio;

import com.badlogic.gdx.audio.Music;

public class MusicWrapper {

	private float mVolume;
	private Music mMusic;
	
	private float mFadeInDuration;
	private float mFadeOutDuration;
	
	public MusicWrapper() {
		mVolume = 1;
		mMusic = null;
		mFadeInDuration = 0.5f;
		mFadeOutDuration = 1.0f;
	}
	
	public void setMusic(Music music) {
		this.mMusic = music;
	}
	
	public Music getMusic() {
		return this.mMusic;
	}
	
	public void setVolume(float volume) {
		this.mVolume = volume;
		// Does nothing to the audio when no Music is set, and any exception thrown by the Music is
		// caught and dropped; play() and stop() follow the same pattern.
		if(mMusic != null) {
			try {
				mMusic.setVolume(volume);
			} catch (Exception e) {
			}
		}
	}
	
	public float getVolume() {
		return mVolume;
	}
	
	public void stop() {
		if(mMusic != null) {
			try {
				mMusic.stop();
			} catch (Exception e) {
			}
		}
	}
	
	public void play() {
		if(mMusic != null) {
			try {
				mMusic.play();
			} catch (Exception e) {
			}
		}
	}
	
	public void dispose() {
		mMusic.dispose();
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
