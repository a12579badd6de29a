package com.mivodex.agentrunpreview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helpers for the Android start: MainActivity as Robolectric starts it, the objects it made
 * (its private fields), and the main looper, where the stand-ins post their answers.
 */
public final class AndroidStart {

	private AndroidStart() {
	}

	/** A fresh app process: no Facebook session is active yet (Session keeps a static one). */
	public static MainActivity start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public static MainActivity start(Intent intent) {
		return launch(intent).get();
	}

	/** MainActivity created, started and resumed, in a fresh process (no active Facebook session). */
	public static ActivityController<MainActivity> launch(Intent intent) {
		// Session keeps a static active session; clearing it makes each launch behave like a new
		// process.
		Session.setActiveSession(null);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static StuntRun game(MainActivity activity) {
		return field(activity, "stuntRun");
	}

	/**
	 * The GameState that StuntRun.create() makes on the GL thread, which never draws under
	 * Robolectric; made here the same way.
	 */
	public static GameState gameState(StuntRun game) {
		// Loaded before it is put into the game, as create() would leave it.
		GameState state = new GameState(game);
		state.load();
		try {
			Field field = StuntRun.class.getDeclaredField("gameState");
			field.setAccessible(true);
			// Set into the private field so the game holds this state.
			field.set(game, state);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return state;
	}

	/** Runs what is posted to the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	public static void idleUntil(BooleanSupplier condition) {
		// The condition has 10 seconds to hold.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs work already posted before checking, so a result that is already waiting
			// counts.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// A short sleep lets other threads post to the looper before the next idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
