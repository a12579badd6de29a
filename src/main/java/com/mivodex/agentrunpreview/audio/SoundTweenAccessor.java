/*
 * Exposes a SoundWrapper's volume to the tween engine as one float under the VOLUME type.
 * setValues goes through SoundWrapper.setVolume, which applies the value to the sound instance
 * behind the wrapper's latest handle.
 */
package com.mivodex.agentrunpreview.audio;

import aurelienribon.tweenengine.TweenAccessor;

public class SoundTweenAccessor implements TweenAccessor<SoundWrapper> {

	public static final int VOLUME = 0;
	public static final String TAG = SoundTweenAccessor.class.getName();
	
	@Override
	public int getValues(SoundWrapper target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case VOLUME:
			returnValues[0] = target.getVolume();
			// Reports one value; for other types nothing is read and setValues ignores them.
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(SoundWrapper target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case VOLUME:
			target.setVolume(newValues[0]);
			break;
		}
	}
}
