/*
 * Posts one achievement to the "me/achievements" Graph edge of the active Facebook session. It is
 * a Runnable, so the caller chooses the thread it runs on. The outcome is only logged, and a
 * failed post is not retried.
 */
package com.mivodex.agentrunpreview.facebook;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;

/**
 * Posts one achievement, given by the URL of its page, to "me/achievements"; the result is only
 * logged.
 */
public class AchievementsPost implements Runnable {

	protected Achievement achievement;
	
	public static final String TAG = AchievementsPost.class.getName();
	
	public AchievementsPost (Achievement achievement) {
		super();
		this.achievement = achievement;
	}
	
	@Override
	public void run() {
		// make request to post the achievement
		Bundle params = new Bundle();
		// The request carries the achievement's page path from FacebookService, not the
		// Achievement object itself.
		params.putString("achievement", FacebookService.getAchievementPath(achievement));
		
		// The session is read when run executes, not when the post is built, so the session active
		// at that moment is the one used.
		Request postAchievementRequest = new Request(Session.getActiveSession(), "me/achievements", params , HttpMethod.POST, 
			new Request.Callback() {
				@Override
				public void onCompleted(Response response) {

					FacebookRequestError error = response.getError();
					
					// The error path logs Facebook's own message; the success path logs fixed text
					// only.
					if (error != null) {
						Gdx.app.log(TAG, "Posting Achievement failed: " + error.getErrorMessage());
					} else {
						
						Gdx.app.log(TAG, "Achievement posted successfully");
						
					}
				}
			});

		// This returns at once and the callback fires later, so run finishes before the post is
		// done.
		Request.executeBatchAsync(postAchievementRequest);
		
	}
	
}
