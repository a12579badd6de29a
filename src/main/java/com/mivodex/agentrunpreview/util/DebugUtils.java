package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.Gdx;

public class DebugUtils {
	static long lastTimeStamp;
	static long lastNanoTimeStamp;
	public static final String TAG = DebugUtils.class.getName();

	/**
	 * measures the time since the last call. Returns if the time since last call is bigger than a threshold.
	 * @param tag
	 * @param threshold
	 * @return
	 */
	public static boolean measureTime(String tag, long threshold) {
		long timeStamp = System.currentTimeMillis();
		long time = timeStamp - lastTimeStamp;
		boolean result = false;
		// -1 turns off logging, but the timestamp is still updated.
		if(time >= threshold && threshold != -1) {
			Gdx.app.log(TAG, "measured Time (" + tag + ");" + time);

			result = true;
		}

		lastTimeStamp = timeStamp;

		return result;
	}

	public static boolean measureTime(String tag) {
		return measureTime(tag, 0);
	}


	/**
	 * Returns the milliseconds since the last call, using nanoTime; the first call measures from
	 * 0.
	 */
	public static float getIntermediateTime() {
		long timeStamp = System.nanoTime();
		long time = timeStamp - lastNanoTimeStamp;

		lastNanoTimeStamp = timeStamp;

		return (float)time / 1000000f;
	}
}
