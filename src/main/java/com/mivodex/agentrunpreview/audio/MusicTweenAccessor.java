/*
 * Exposes a MusicWrapper's volume to the tween engine as a single float under the VOLUME type,
 * which is how MusicManager drives its fades.
 */
package com.mivodex.agentrunpreview.audio;

import aurelienribon.tweenengine.TweenAccessor;

public class MusicTweenAccessor implements TweenAccessor<MusicWrapper> {

	public static final int VOLUME = 0;
	
	@Override
	public int getValues(MusicWrapper target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case VOLUME:
			returnValues[0] = target.getVolume();
			// Reports one value written; any other tween type reports none.
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(MusicWrapper target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case VOLUME:
			target.setVolume(newValues[0]);
			break;
		}
	}
}
