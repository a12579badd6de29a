/*
 * Offers a gadget to one chosen friend through the SDK's app-requests web dialog and reports the
 * outcome to an optional FacebookDialogListener. run puts the gadget's JSON in the request data
 * and the friend's id in the to parameter. The receiving app reads that data back in
 * AndroidFacebookService.deleteRequest and credits the part only when its type is gadget. Like
 * FriendsInvite, it builds a dialog and is started on the UI thread.
 */
package com.mivodex.agentrunpreview.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;

public class SendPart implements Runnable {

	private Activity activity;
	private Gadget gadget;
	private FacebookUserData user;
	private FacebookService.FacebookDialogListener listener;

	public SendPart(Activity activity, Gadget gadget, FacebookUserData user, FacebookService.FacebookDialogListener listener) {
		this.activity = activity;
		this.gadget = gadget;
		this.user = user;
		this.listener = listener;
	}

	@Override
	public void run() {
	    Bundle params = new Bundle();
	    params.putString("message", "Send gadget to " + user.name + "?");
	    // The receiver credits the part only if this JSON has a type key equal to gadget and
	    // Gadget.fromJSON can read it back.
	    params.putString("data", gadget.toJSON().toString());
	    // Presets the recipient, so the request goes to this one friend.
	    params.putString("to", user.id);

	    showDialogWithoutNotificationBar("apprequests", params);
	}
	
    private void showDialogWithoutNotificationBar (String action, Bundle params) {
        // Create the dialog with callback
        WebDialog requestsDialog = (
            new WebDialog.RequestsDialogBuilder(
            		SendPart.this.getActivity(),
                    Session.getActiveSession(),
                    params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {


                        @Override
                        public void onComplete(Bundle values,
                            FacebookException error) {

                            if (error != null) {
                                if (error instanceof FacebookOperationCanceledException) {
                                    // The listener may be null, and every callback below is
                                    // guarded the same way.
                                    if (listener != null) {
                                    	listener.canceled();
                                    }
                                } else {
                                    if (listener != null) {
                                    	listener.error();
                                    }
                                }
                            } else {

                                // Success is judged by the returned request id; without one, the
                                // send is reported as canceled.
                                final String requestId = values.getString("request");
                                if (requestId != null) {
                                    if (listener != null) {
                                    	listener.sent();
                                    }
                                } else {
                                    if (listener != null) {
                                    	listener.canceled();
                                    }
                                }
                            }   
                        }

                    })
                    .build();
        requestsDialog.show();
}

	private Activity getActivity() {
		return this.activity;
	}
	
}
