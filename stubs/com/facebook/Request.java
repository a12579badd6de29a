// Stand-in for com.facebook.Request of the Facebook Android SDK 3.x. A request is answered by the
// stand-in graph (GraphServer) instead of Facebook's servers; executeBatchAsync posts the work to
// the main looper and then calls each request's Callback there, in order, as the SDK calls back on
// the UI thread. A request made without an open session is answered with an OAuthException error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final String TAG = "Request";

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	/** GET "me"; the callback gets the answer as a GraphUser (null on error). */
	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObject = response.getGraphObject();
				GraphUser user = graphObject != null ? GraphObject.Factory.create(
						graphObject.getInnerJSONObject(), GraphUser.class) : null;
				if (callback != null) {
					callback.onCompleted(user, response);
				}
			}
		});
	}

	public static void executeBatchAsync(final Request... requests) {
		// Unlike the SDK, which sends requests from a background task, the requests themselves
		// also run here on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response[] responses = new Response[requests.length];
				for (int i = 0; i < requests.length; i++) {
					responses[i] = requests[i].execute();
				}
				for (int i = 0; i < requests.length; i++) {
					if (requests[i].callback != null) {
						requests[i].callback.onCompleted(responses[i]);
					}
				}
			}
		});
	}

	private Response execute() {
		boolean authorized = session != null && session.isOpened();
		String line = httpMethod + " " + graphPath + " " + parameters;
		if (authorized && Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)) {
			line += " access_token=" + session.getAccessToken();
		}
		Response response = GraphServer.answer(authorized, httpMethod, graphPath, parameters);
		Log.d(TAG, line + " -> " + response);
		return response;
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + " " + parameters + "}";
	}
}
