package com.mivodex.agentrunpreview.audio;

import com.badlogic.gdx.audio.Music;
import com.mivodex.agentrunpreview.desktop.GameRunner;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sound and music workers, made inside the running game (its preferences and frame time);
 * the music is a stand-in that writes down the calls it gets, as OpenAL has no device here.
 */
public class AudioTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // The workers use the running game's preferences and frame time.
        GameRunner.start();
    }

    private static MusicWrapper track(List<String> calls) {
        MusicWrapper track = new MusicWrapper();
        track.setMusic((Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] {Music.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        return track;
    }

    /** Waits until the step is done and the worker blocks in take() again. */
    private static void waitIdle(Thread worker, BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Both are needed: the effect alone can be seen while the step is still running, and
        // WAITING alone can come before the step started.
        while (!done.getAsBoolean() || worker.getState() != Thread.State.WAITING) {
            assertTrue("the worker did not wait", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @Test
    public void releaseEndsTheSoundWorkerWaitingForASound() throws Exception {
        SoundManager sounds = call(SoundManager::new);
        // No step to wait for, only for the worker to block in take().
        waitIdle(sounds, () -> true);
        sounds.release();
        // release() must wake the worker blocked in take(), or the join times out and the thread
        // is still alive.
        sounds.join(5000);
        assertFalse(sounds.isAlive());
    }

    @Test
    public void aFadeOutEndingAfterReleaseStopsTheOldTrackAndStartsTheNewOne() throws Exception {
        MusicManager manager = call(MusicManager::new);
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        MusicWrapper firstTrack = track(first);
        firstTrack.setFadeOutDuration(0);
        manager.playLoopMusic(firstTrack);
        // The first track plays before the switch, so there is something to fade out.
        waitIdle(manager, () -> first.contains("play"));
        // the switch to the second track fades the first one out; release comes before it ends
        manager.playLoopMusic(track(second));
        // The second track is set up but not yet playing: its start waits for the fade to end.
        waitIdle(manager, () -> second.contains("setLooping"));
        manager.release();
        // Updates after release() still run the fade to its end: the old track must stop and the
        // new one must play.
        for (int i = 0; i < 3; i++) {
            call(() -> {
                manager.update();
                return null;
            });
        }
        assertTrue(first.contains("stop"));
        assertTrue(second.contains("play"));
    }
}
