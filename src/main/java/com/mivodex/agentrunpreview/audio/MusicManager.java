/*
 * Runs a background thread that starts and stops music wrappers with volume cross-fades. Callers
 * on any thread queue a command code in mCommands and then a wrapper in mMusicToPlay; run() takes
 * the wrapper, polls the matching command and either fades into that track or stops it. Fades are
 * tweens on one shared TweenManager that only advance when the game loop calls update(), so a
 * fade-out, and the start of the next track after it, waits on those calls. The MusicWrapper tween
 * accessor is registered in init() before the thread starts.
 */
package com.mivodex.agentrunpreview.audio;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MusicManager extends Thread {

	public static final String TAG = MusicManager.class.getName();
	public static final int START = 0;
	public static final int START_LOOP = 1;
	public static final int STOP = 2;
	
	private BlockingQueue<MusicWrapper> mMusicToPlay;
	private Queue<Integer> mCommands;
	private TweenManager mTweenManager;
	/**
	 * Volatile so that release(), called from another thread, is seen by the run() loop.
	 */
	private volatile boolean stop;
	
	private MusicWrapper mCurrentMusic;
	private MusicWrapper mNextMusic;
	
	private Preferences mPrefs;
	
	public MusicManager() {
		mMusicToPlay = new LinkedBlockingQueue<MusicWrapper>();
		mCommands = new ConcurrentLinkedQueue<Integer>();
		init();
	}
	
	public void init() {
		mTweenManager = new TweenManager();
		Tween.registerAccessor(MusicWrapper.class, new MusicTweenAccessor());
		mPrefs = Gdx.app.getPreferences("SETTINGS");
		stop = false;
		// This is Thread.start(), not the private start(MusicWrapper) overload further down.
		this.start();
	}

	/**
	 * Put music in queue
	 * @param music
	 */
	public void playLoopMusic(MusicWrapper music) {
		// When music is disabled, or the argument is null, the wrapper is only remembered as
		// current, so a later enableMusic(true) can start it.
		if(mPrefs.getBoolean("musicenabled", true) && music != null) {
			// The first alternative implies the second, so the test is just that the wrapper is
			// neither waiting in the queue nor the track currently being faded to; repeated
			// requests for the same track therefore queue nothing.
			if((mCurrentMusic == null && !mMusicToPlay.contains(music) && music != mNextMusic) ||
			   (!mMusicToPlay.contains(music) && music != mNextMusic)) {
				// The command goes in before the wrapper, so when take() returns this wrapper its
				// command is already there to poll.
				mCommands.add(START_LOOP);
				mMusicToPlay.add(music);
			}
		} else {
			mCurrentMusic = music;
		}
	}
	
	/**
	 * Put music in queue
	 * @param music
	 */
	public void stopMusic(MusicWrapper music) {
		mCommands.add(STOP);
		mMusicToPlay.add(music);
	}


	@Override
	public void run() {
		while(!stop) {
			try {
				// Blocks until a wrapper arrives; release() interrupts this, the exception is
				// dropped and the loop re-checks stop.
				MusicWrapper music = mMusicToPlay.take();
				// Commands and wrappers are paired only by their positions in the two queues.
				int command = mCommands.poll();
				switch(command) {
				case START:
					music.getMusic().setLooping(false);
					fadeOutCurrentAndPlay(music);
					break;
				case START_LOOP:
					music.getMusic().setLooping(true);
					fadeOutCurrentAndPlay(music);
					break;
				case STOP:
					music.stop();
					break;
				}
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Holds the tween manager lock so update() cannot advance tweens while this one is being set
	 * up. With a current track, it fades that track to 0 and, on END, stops it and starts the new
	 * one; otherwise the new track starts at once. With the default durations (1.0 s out, 0.5 s
	 * in), a switch takes about 1.5 s of update() time to reach full volume.
	 */
	private void fadeOutCurrentAndPlay(final MusicWrapper music) {
		synchronized(mTweenManager) {
			mNextMusic = music;
			final MusicWrapper currentMusic = mCurrentMusic;
			if(currentMusic != null) {
				// Drops any fade still running on the old track, so two tweens do not write its
				// volume at once.
				mTweenManager.killTarget(currentMusic);
				Tween.to(currentMusic, MusicTweenAccessor.VOLUME, currentMusic.getFadeOutDuration())
				.target(0)
				.setCallbackTriggers(TweenCallback.ANY)
				.setCallback( new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Triggers are set to ANY, so this mask keeps the switch to the END event
						// only.
						if((type & TweenCallback.END) != 0) {
							currentMusic.stop();
							MusicManager.this.start(music);
						}
					}
				}).start(mTweenManager);
			} else {
				this.start(music);
			}
		}
	}
	
	public void update() {
		synchronized(mTweenManager) {
			mTweenManager.update(Gdx.graphics.getRawDeltaTime());
		}
	}

	/**
	 * Takes no lock of its own; both callers already hold mTweenManager, either in
	 * fadeOutCurrentAndPlay or in update() when the fade-out callback fires.
	 */
	private void start(MusicWrapper music) {
		mCurrentMusic = music;
		music.setVolume(0);
		music.play();
		mTweenManager.killTarget(music);
		Tween.to(music, MusicTweenAccessor.VOLUME, music.getFadeInDuration())
			 .target(1)
			 .start(mTweenManager);
	}

	/**
	 * Sets the flag and interrupts the loop's take(), so the thread ends.
	 */
	public void release() {
		mCurrentMusic = null;
		mNextMusic = null;
		stop = true;
		interrupt();
	}

	public void pausedGame() {
	}

	public void resumedGame() {
	}
	
	/**
	 * Enabling clears mCurrentMusic and mNextMusic so that playLoopMusic's duplicate check lets
	 * the remembered track through again; that call still checks the stored preference. Disabling
	 * fades the current track out and stops it, but keeps it as mCurrentMusic so it can be
	 * restarted.
	 */
	public void enableMusic(boolean enable) {
		synchronized(mTweenManager) {
			if(enable && mCurrentMusic != null) {
				MusicWrapper currentMusic = mCurrentMusic;
				mCurrentMusic = null;
				mNextMusic = null;
				playLoopMusic(currentMusic);
			} else if(mCurrentMusic != null) {
				final MusicWrapper currentMusic = mCurrentMusic;
				mTweenManager.killTarget(currentMusic);
				Tween.to(currentMusic, MusicTweenAccessor.VOLUME, currentMusic.getFadeOutDuration())
				.target(0)
				.setCallbackTriggers(TweenCallback.ANY)
				.setCallback( new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if((type & TweenCallback.END) != 0) {
							currentMusic.stop();
						}
					}
				}).start(mTweenManager);
			}
		}
	}
}
