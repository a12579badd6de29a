package com.mivodex.agentrunpreview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mivodex.agentrunpreview.util.URLUtils;

/**
 * Opens a URL with whatever app on the device views it, e.g. the browser.
 */
public class AndroidURLUtils implements URLUtils {

	/**
	 * With no app on the device to view the URL, startActivity throws ActivityNotFoundException.
	 */
	private Activity activity;

	public AndroidURLUtils(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void openURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
