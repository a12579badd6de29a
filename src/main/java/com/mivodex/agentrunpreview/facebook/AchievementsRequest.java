/*
 * Fetches, for the signed-in user, each friend's name, large picture and achievements in one Graph
 * request on "me". It keeps only friends that have at least one achievement entry and hands the
 * collected list to the listener. run only builds the request and starts it asynchronously;
 * parsing happens later in the request callback, which fills the shared users field. When the
 * response carries an error, the listener is not called at all.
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
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.mivodex.agentrunpreview.util.facebook.AchievementsDownloadListener;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsRequest implements Runnable {

	protected FacebookService service;
	protected AchievementsDownloadListener listener;
	protected Context context;
	/**
	 * Filled by the request callback, and this same list object is what the listener receives. It
	 * is never cleared, so running one instance twice appends to the earlier results.
	 */
	protected ArrayList<FacebookUserData> users = new ArrayList<FacebookUserData>();
	
	public static final String TAG = AchievementsRequest.class.getName();
	
	public AchievementsRequest (FacebookService pService, AchievementsDownloadListener pListener, Context pContext) {
		
		
		service = pService;
		listener = pListener;
		context = pContext;
		
		
	}
	
	@Override
	public void run() {
		
		final URL fallbackURL;
		try {
			// Used as the picture for any friend whose URL string fails to parse. If even this
			// constant fails, run returns before any request is made.
			fallbackURL = new URL("http://www.sample-host.example/missing.png");
		} catch (MalformedURLException e1) {
			Gdx.app.log(TAG, "Fallback URL does not parse! Serious wrong!");
			return;
		}
		
		Bundle params = new Bundle();
		// Field expansion nests the friends, their large pictures and their achievements in one
		// response, so a single round trip yields the whole list.
		params.putString("fields", "friends.fields(name,picture.type(large),achievements)");
		
		Request achievementsRequest = new Request(Session.getActiveSession(), "me", params , HttpMethod.GET, 
			new Request.Callback() {
				@Override
				public void onCompleted(Response response) {

					FacebookRequestError error = response.getError();
					
					if (error != null) {
						Gdx.app.log(TAG, "Getting Achievements failed: " + error.getErrorMessage());
					} else {
						try {
							
							JSONObject obj = response.getGraphObject().getInnerJSONObject().getJSONObject("friends");
							JSONArray friends = obj.getJSONArray("data");
							
							for (int i = 0; i < friends.length(); ++i) {
								
								JSONObject current = friends.getJSONObject(i);
								
								// Friends without an achievements key are skipped entirely, even
								// their name and picture.
								if(current.has("achievements")) {
									
									GraphUser user = GraphObject.Factory.create(current, GraphUser.class);
									FacebookUserData value = new FacebookUserData();
									
									value.id = user.getId();
									value.name = user.getName();
									
									// Set to true for every entry in the achievements data array,
									// so a friend is kept exactly when that array has at least one
									// entry. For example, two entries add two ids and keep the
									// friend, while an empty array drops it.
									boolean hasAnyAchievementWeKnow = false;
									
									String url = current.getJSONObject("picture").getJSONObject("data").getString("url");
									try {
										value.url = new URL(url);
										
									} catch (MalformedURLException e) {
										Gdx.app.log(TAG, "User URL does not parse: " + url);
										value.url = fallbackURL;
									}
	
									
									JSONArray achievements = current.getJSONObject("achievements").getJSONArray("data");
									for (int j = 0; j < achievements.length(); ++j) {
										
										JSONObject application = achievements.getJSONObject(j).getJSONObject("application");
										
										application.getString("id");
										
										JSONObject data = achievements.getJSONObject(j).getJSONObject("data");
										JSONObject achievement = data.getJSONObject("achievement");
										String achievementId = achievement.getString("id");
										value.achievements.add(achievementId);
										
										hasAnyAchievementWeKnow = true;
										
									}
									
									if (hasAnyAchievementWeKnow) {
										users.add(value);
									}
									
								}
								
							}
							
							
						} catch (JSONException e) {
							// A malformed entry stops the loop. Friends parsed before it stay in
							// users, and the listener below is still called with them.
							Gdx.app.log(TAG, "Getting achievements failed: " + e.getCause() + ", " + e.getLocalizedMessage());
						}
						
						Gdx.app.log(TAG, "Getting achievements succeeded");
						
						// Called straight from the request callback, without posting to the game
						// thread.
						listener.achivementsDownloadFinished(users);
						
						
					}
				}
			});
		
		// Returns at once; the callback above runs when the response arrives.
		Request.executeBatchAsync(achievementsRequest);
		
	}
	
}
