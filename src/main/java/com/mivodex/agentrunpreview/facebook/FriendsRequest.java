/*
 * Loads the signed-in user's friends who also use the app, each with id, name and square picture,
 * through one FQL query. It passes the list to the listener on the game thread. run builds and
 * starts the request, and the callback parses the rows into the users field. On a request error or
 * a malformed row, the listener is not called.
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
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.mivodex.agentrunpreview.util.facebook.FriendsDownloadListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRequest implements Runnable {

	protected FriendsDownloadListener listener;
	protected Context context;
	/**
	 * Filled by the callback and handed to the listener as is. It is never cleared between runs.
	 */
	protected ArrayList<FacebookUserData> users = new ArrayList<FacebookUserData>();
	
	public static final String TAG = FriendsRequest.class.getName();
	
	public FriendsRequest (Context pContext, FriendsDownloadListener pListener) {
		
		context = pContext;
		listener = pListener;
		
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
		
		// The subquery picks the current user's friends through me(), and is_app_user = 1 keeps
		// only those who have the app.
		String fqlQuery = "SELECT uid, name, is_app_user, pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) AND is_app_user = 1";
		Bundle params = new Bundle();
        params.putString("q", fqlQuery);
        Session session = Session.getActiveSession();
        Request request = new Request(session,
            "/fql",                         
            params,                         
            HttpMethod.GET,                 
            new Request.Callback(){         
                public void onCompleted(Response response) {
                	
                	FacebookRequestError error = response.getError();
					
					if (error != null) {
						Gdx.app.log(TAG, "Getting Achievements failed: " + error.getErrorMessage());
					} else {
						try {
							
							// The query rows come back as the data array of the response object.
							final JSONArray friends = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
							
							for (int i = 0; i < friends.length(); ++i) {
								
								JSONObject current = friends.getJSONObject(i);
								
								FacebookUserData value = new FacebookUserData();
								
								value.id = current.getString("uid");
								value.name = current.getString("name");
								String url = current.getString("pic_square");
								
								try {
									value.url = new URL(url);
									
								} catch (MalformedURLException e) {
									// A bad picture URL does not drop the friend; the shared
									// fallback image is used instead.
									Gdx.app.log(TAG, "User URL does not parse: " + url);
									value.url = fallbackURL;
								}
								
								users.add(value);
								
							}
							
							
						} catch (JSONException e) {
							Gdx.app.log(TAG, "Getting achievements failed: " + e.getCause() + ", " + e.getLocalizedMessage());
							// Returning here skips the listener. Rows parsed before the bad one
							// stay in users but are not delivered.
							return;
						}
						
						Gdx.app.log(TAG, "Getting achievements succeeded");
						
						// postRunnable hands the result to the libgdx application thread instead
						// of calling the listener from the request callback.
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								listener.friendsDownloadFinished(users);
							}
							
						});
							
					}
					
					
                }
            }                                
        );
        Request.executeBatchAsync(request);
		
	}
	
}
