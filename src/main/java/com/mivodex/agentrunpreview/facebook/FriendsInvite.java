/*
 * Shows the SDK's app-requests web dialog with a fixed message and data payload, limited to one
 * recipient, and reports the outcome with a short toast. run builds the parameters and shows the
 * dialog. The completion listener maps the three outcomes, cancellation, errors and a sent
 * request, to three toast texts. It builds a dialog, so it is started on the UI thread through
 * AndroidFacebookService.runOnUiThread.
 */
package com.mivodex.agentrunpreview.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class FriendsInvite implements Runnable {

	private Activity activity;

	public FriendsInvite(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	    Bundle params = new Bundle();
	    params.putString("message", "I just smashed  12 friends! Can you beat it?");
	    // The data string travels with the request. When the receiver reads it back in
	    // deleteRequest, it finds no type key, so it logs the data as unparsable and ignores it.
	    params.putString("data", "{\"badge_of_awesomeness\":\"1\"}");
	 
	    // Invite a single user
	    params.putInt("max_recipients", 1);

	    showDialogWithoutNotificationBar("apprequests", params);
	}
	
    /**
     * Builds the dialog against the active session and shows it at once; the listener runs when
     * the user closes it.
     */
    private void showDialogWithoutNotificationBar (String action, Bundle params) {
        // Create the dialog with callback
        WebDialog requestsDialog = (
            new WebDialog.RequestsDialogBuilder(
            		FriendsInvite.this.getActivity(),
                    Session.getActiveSession(),
                    params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {


                        @Override
                        public void onComplete(Bundle values,
                            FacebookException error) {

                            // A cancellation exception means the user closed the dialog, so it
                            // gets the same toast as a dialog that ends without a request id.
                            if (error != null) {
                                if (error instanceof FacebookOperationCanceledException) {
                                    Toast.makeText(
                                            FriendsInvite.this.getActivity().getApplicationContext(), 
                                            "Request cancelled", 
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(
                                            FriendsInvite.this.getActivity().getApplicationContext(), 
                                            "Network Error", 
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // No error but no request id also counts as cancelled.
                                final String requestId = values.getString("request");
                                if (requestId != null) {
                                    Toast.makeText(
                                            FriendsInvite.this.getActivity().getApplicationContext(), 
                                            "Request sent",  
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(
                                            FriendsInvite.this.getActivity().getApplicationContext(), 
                                            "Request cancelled", 
                                            Toast.LENGTH_SHORT).show();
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
