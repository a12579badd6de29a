/*
 * Connects the game's Facebook features to the Android SDK session. The constructor restores or
 * creates the active session, and the activity's lifecycle methods are forwarded to it. Each
 * feature method wraps one of the Runnable request classes and runs it on the activity's UI
 * thread. The status callback call reports sign-in, loads the player's profile, and asks for two
 * permissions one at a time. Once both are granted, it handles incoming app requests and starts
 * the achievements download. The inherited me and friends fields are kept in step, so me points at
 * the player's own friends-list entry when there is one.
 */
package com.mivodex.agentrunpreview.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.mivodex.agentrunpreview.util.facebook.FriendsDownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidFacebookService extends FacebookService implements Session.StatusCallback, FriendsDownloadListener {


	public static final String TAG = AndroidFacebookService.class.getName();
	protected Activity activity;
	/**
	 * Request ids taken from the launching intent. They are kept until handleRequests runs, which
	 * happens at once if the session is already open, otherwise when call sees both permissions.
	 */
	protected String[] incommingRequests = new String[0];
	protected StuntRun game;

	public AndroidFacebookService(Activity activity, Bundle savedInstanceState,
			StuntRun stuntRun) {
		
		super(stuntRun);
		
		game = stuntRun;
		
		this.activity = activity;
		
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		
		Session session = Session.getActiveSession();
		// Only when no session is active yet; an existing active session is reused as is, and none
		// of the restore or open steps run.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null, this, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
			// CREATED_TOKEN_LOADED means a cached token was found, so the session is reopened
			// without a new sign-in, with this object as the status callback.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(activity).setCallback(this));
			}
		}
	}

	/**
	 * Is called when main-activity starts
	 */
	public void onStart() {
		// Registers call so that session changes while the activity is visible reach this service;
		// onStop removes it again.
		Session.getActiveSession().addCallback(this);
	}
	
	public void onResume() {
		// Get the intent data from previous app, via intent-filter
		Uri uri = activity.getIntent().getData();
		
		if (uri != null) {
			
			// Split the query-data to correct tokens
			if (uri != null) {
				
				String query = uri.getQueryParameter("request_ids");
				if (query != null) {
					incommingRequests = query.split(",");
					
					Gdx.app.log(TAG, "Request id: " + incommingRequests[0]);
					
					// Without an open session, the ids stay in incommingRequests until call
					// handles them after sign-in.
					if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
						handleRequests();
					}
				}
			}
		}
	}
	
	private void handleRequests() {
		for (String request : incommingRequests) {
			getRequestData(request);
		}
		// Cleared so the same ids are not fetched again on a later call.
		incommingRequests = new String[0];
	}
	
	private void getRequestData(final String inRequestId) {
		// A GET on the request id returns the app request, whose data string is handed to
		// deleteRequest.
		Request requestData = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET, new Request.Callback() {					
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObject = response.getGraphObject();
				FacebookRequestError error = response.getError();
				// Without a graph object nothing more happens and the request stays. With one, the
				// request is deleted even on error, using an empty data string.
				if (graphObject != null) {
					String data = "";
					if (graphObject.getProperty("data") != null) {
						data = graphObject.getProperty("data").toString();
					} else if (error != null) {
						Log.e(TAG, "Error in request: " + error.toString());
					} else {
						Log.e(TAG, "Empty request: " + inRequestId);
					}
					
					deleteRequest(inRequestId, data);
				}
			}
		});
		Request.executeBatchAsync(requestData);
	}
	
	private void deleteRequest(final String inRequestId, final String data) {
		// The request is deleted first and its data acted on in the callback, whatever the
		// response to the delete was.
		Request requestData = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE, new Request.Callback() {					
			@Override
			public void onCompleted(Response response) {
				//Handle Data
				if (data != null && !data.equals("")) {
					try {
						JSONObject object = new JSONObject(data);
						
						// Only data whose type is gadget is acted on, and a missing type key
						// throws and is logged as unparsable. A gadget adds one part with its id
						// to the parts manager.
						if (object.getString("type").equals("gadget")) {
							// Collect new gadget
							Gadget gadget = Gadget.fromJSON(data);
							game.getGameState().getPartsManager().collectedParts(gadget.getId(), 1);
							
						}
					} catch (JSONException e) {
						Log.e(TAG, "Could not parse request: " + data);
					}
				}
			}
		});
		Request.executeBatchAsync(requestData);
	}
	
	public void onStop() {
		Session.getActiveSession().removeCallback(this);
	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK needs the results of its login and permission activities to finish opening the
		// session.
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}
	

	protected void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	@Override
	public void signIn() {
		
		Session session = Session.getActiveSession();
		
		// A session that is neither opened nor closed is opened in place. Otherwise
		// openActiveSession is used, with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity).setCallback(this));
		}else {
			Session.openActiveSession(activity, true, this);
		}
	}

	@Override
	public void signOut() {
		
		Session session = Session.getActiveSession();
		// Also clears the cached token, so the next sign-in cannot reuse it.
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}

	@Override
	public void postAchievement(Achievement achievement) {
		runOnUiThread(new AchievementsPost(achievement));
	}

	@Override
	protected void postScoreToFB(int score) {
		runOnUiThread(new ScorePost(score));
	}

	@Override
	public boolean isSignedIn() {
		
		// Depends on an active session existing, which the constructor sets up.
		return Session.getActiveSession().isOpened();
	}
	
	@Override
	public void getFriendsInfo() {
		
		// This service is the listener, so the score entries arrive in friendsDownloadFinished and
		// become the friends list.
		ScoreRequest scoreRequest = new ScoreRequest(this, this, activity.getApplicationContext());
		runOnUiThread(scoreRequest);
	}
	
	@Override
	public void inviteFriends() {
		runOnUiThread(new FriendsInvite(activity));
	}

	@Override
	public void sendPart(Gadget gadget, FacebookUserData target, FacebookDialogListener listener) {
		runOnUiThread(new SendPart(activity, gadget, target, listener));
	}
	
	@Override
	public void getPlayingFriends(FriendsDownloadListener listener) {
		FriendsRequest friendsRequest = new FriendsRequest(activity, listener);
		runOnUiThread(friendsRequest);
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		
		// Runs on every state change, including each permission prompt and closing, so
		// onSignInFinished can be reached several times per sign-in.
		onSignInFinished(state.isOpened());
		
		if (state.isOpened()) {
			
			final List<String> permissions = session.getPermissions();
			
			// Loads the player's own profile; a friends-list entry of the player replaces it.
			Request.executeBatchAsync(Request.newMeRequest(session, new Request.GraphUserCallback() {
				
				@Override
				public void onCompleted(GraphUser user, Response response) {
					
					FacebookRequestError error = response.getError();
					if(error != null) {
						Gdx.app.error(TAG, error.toString());
					} else {
						FacebookUserData newMe = new FacebookUserData();
						newMe.name = user.getName();
						newMe.id = user.getId();
						me = newMe;
						// If friends arrived first, me is swapped for the player's own entry in
						// that list. friendsDownloadFinished does the same when friends arrive
						// later.
						if(friends != null && friends.size() >= 1) {
							for(FacebookUserData value: friends) {
								if(value.id != null && value.id.equals(me.id)) {
									me = value;
								}
							}
						}
					}
				}
			}));

			// Each permission prompt re-enters this callback, so publish_actions is granted first,
			// then friends_games_activity, and only after both are the pending requests handled and
			// the friends' achievements fetched.
			if (!permissions.contains("publish_actions")) {
				
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, "publish_actions"));
				
			}
			else if(!permissions.contains("friends_games_activity")) {
				
				session.requestNewReadPermissions(new Session.NewPermissionsRequest(activity, "friends_games_activity"));
			}
			else {
				handleRequests();
				runOnUiThread(new AchievementsRequest(this, this, activity.getApplicationContext()));
			}
		}
	}

	/**
	 * Every request class here builds SDK requests or dialogs, so each is started on the
	 * activity's UI thread.
	 */
	private void runOnUiThread(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}
	
	@Override
	public void friendsDownloadFinished(ArrayList<FacebookUserData> users) {
		// Replaces the whole list. If me is already known, it is then swapped for the player's
		// entry in the new list.
		friends = users;
		
		if(me != null) {
			for(FacebookUserData value: friends) {
				if(value.id != null && value.id.equals(me.id)) {
					me = value;
				}
			}
		}
	}
}
