// Stand-in for com.facebook.FacebookOperationCanceledException of the Facebook Android SDK 3.x:
// reported when the user closes a dialog without finishing it.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
