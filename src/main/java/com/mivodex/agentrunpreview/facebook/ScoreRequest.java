/*
 * Downloads the score list of the app the active session belongs to, with each entry's user id,
 * name and picture, and passes the entries to a FriendsDownloadListener. run builds the request
 * and starts it asynchronously. The callback parses each entry into the users field and then calls
 * the listener directly. A request error or a malformed entry ends without any call to the
 * listener.
 */
package com.mivodex.agentrunpreview.facebook;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.mivodex.agentrunpreview.util.facebook.FriendsDownloadListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRequest implements Runnable {

	protected FacebookService service;
	protected FriendsDownloadListener listener;
	protected Context context;
	/**
	 * Filled by the callback and handed to the listener as is. It is never cleared between runs.
	 */
	protected ArrayList<FacebookUserData> users = new ArrayList<FacebookUserData>();
	
	public static final String TAG = ScoreRequest.class.getName();
	
	public ScoreRequest (FacebookService pService, FriendsDownloadListener pListener, Context pContext) {
		
		service = pService;
		listener = pListener;
		context = pContext;
		
		
	}
	
	@Override
	public void run() {
		
		final URL fallbackURL;
		try {
			fallbackURL = new URL("http://www.sample-host.example/missing.png");
		} catch (MalformedURLException e1) {
			Gdx.app.log(TAG, "Fallback URL does not parse! Serious wrong!");
			return;
		}
		
		Bundle params = new Bundle();
		// Requests the score plus the user's picture and name, and the callback also reads the
		// user's id. Each entry is read as score plus user holding id, name and picture.data.url.
		params.putString("fields", "score,user.picture,user.name");
		
		// The scores of the app the session was opened for.
		Request scoresRequest = new Request(Session.getActiveSession(), Session.getActiveSession().getApplicationId() + "/scores", params , HttpMethod.GET, 
			new Request.Callback() {
				@Override
				public void onCompleted(Response response) {

					FacebookRequestError error = response.getError();
					
					if (error != null) {
						Gdx.app.log(TAG, "Getting Scores failed: " + error.getErrorMessage());
					} else {
						try {
							
							JSONArray scores = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
							
							for (int i = 0; i < scores.length(); ++i) {
								
								JSONObject current = scores.getJSONObject(i);
								
								JSONObject user = current.getJSONObject("user");
								
								FacebookUserData value = new FacebookUserData();
								
								value.id = user.getString("id");
								value.name = user.getString("name");
								// getInt throws on a missing score, which aborts the whole parse.
								value.score = current.getInt("score");
								
								String url = user.getJSONObject("picture").getJSONObject("data").getString("url");
								try {
									value.url = new URL(url);
									
								} catch (MalformedURLException e) {
									Gdx.app.log(TAG, "User URL does not parse: " + url);
									value.url = fallbackURL;
								}
								
								users.add(value);
								
							}
							
							
						} catch (JSONException e) {
							Gdx.app.log(TAG, "Getting scores failed: " + e.getCause() + ", " + e.getLocalizedMessage());
							// Stops without calling the listener, so one bad entry withholds all
							// scores, including those already parsed.
							return;
						}
						
						Gdx.app.log(TAG, "Getting scores succeeded");
						
						// Called directly from the callback, unlike FriendsRequest, which posts to
						// the game thread.
						listener.friendsDownloadFinished(users);
						
						
					}
				}
			});

		Request.executeBatchAsync(scoresRequest);
		
	}
	
}
