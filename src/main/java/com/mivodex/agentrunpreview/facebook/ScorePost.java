/*
 * Sends the score with the active session once run. It only queues an asynchronous request, so the
 * caller is not blocked, and AndroidFacebookService starts it on the UI thread.
 */
package com.mivodex.agentrunpreview.facebook;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Posts one score to "me/scores"; the result is only logged.
 */
public class ScorePost implements Runnable {

	protected int score;
	
	public static final String TAG = ScorePost.class.getName();
	
	public ScorePost (int score) {
		super();
		this.score = score;
	}
	
	@Override
	public void run() {
		// make request to post the score
		Bundle params = new Bundle();
		params.putInt("score", score);
		
		Request postScoreRequest = new Request(Session.getActiveSession(), "me/scores", params , HttpMethod.POST, 
			new Request.Callback() {
				@Override
				public void onCompleted(Response response) {

					FacebookRequestError error = response.getError();
					
					if (error != null) {
						Gdx.app.log(TAG, "Posting Score failed: " + error.getErrorMessage());
					} else {
						
						Gdx.app.log(TAG, "Score posted successfully");
						
					}
				}
			});

		// Returns at once. Success or failure shows only in the log and is not reported back to
		// the game.
		Request.executeBatchAsync(postScoreRequest);
		
	}
	
}
