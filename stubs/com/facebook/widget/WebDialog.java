// Stand-in for com.facebook.widget.WebDialog of the Facebook Android SDK 3.x, only the app
// requests dialog. show() does what the user would do in the dialog: it sends the request through
// the stand-in graph (POST me/apprequests with the dialog's parameters: to the ids in "to", or else
// to the user's friends, at most "max_recipients") and completes on the main looper with a Bundle
// holding "request" (the request id) and "to[i]" (the recipients). No recipient means the dialog
// was closed: FacebookOperationCanceledException. A graph error (e.g. no open session) is a
// FacebookException.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {

		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The context is ignored. A session that is not open is reported later through the
		 * listener, while the SDK's builder throws FacebookException at once.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, parameters, listener);
		}
	}

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show() {
		Request.executeBatchAsync(new Request(session, "me/apprequests", parameters,
				HttpMethod.POST, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (listener == null) {
							return;
						}
						if (response.getError() != null) {
							listener.onComplete(null, new FacebookException(response.getError()
									.getErrorMessage()));
							return;
						}
						JSONObject result = response.getGraphObject().getInnerJSONObject();
						String requestId = result.optString("request", null);
						if (requestId == null) {
							listener.onComplete(null, new FacebookOperationCanceledException(
									"No recipient was chosen"));
							return;
						}
						Bundle values = new Bundle();
						values.putString("request", requestId);
						JSONArray to = result.optJSONArray("to");
						for (int i = 0; i < to.length(); i++) {
							values.putString("to[" + i + "]", to.optString(i));
						}
						listener.onComplete(values, null);
					}
				}));
	}
}
