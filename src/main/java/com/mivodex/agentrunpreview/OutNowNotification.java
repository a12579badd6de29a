/*
 * A broadcast receiver that, each time it fires, either starts a release check or posts a one-time
 * notification. While "fullIsOut" is false it sends an OutNowHttpRequest, whose result handler may
 * set that flag later. The flag was read before the request, so the notification can appear only
 * on a later broadcast. Once the flag is set, no notification has been shown and the package is
 * not installed, it marks "showedNotification" and posts a notification that opens the package's
 * store page.
 */
package com.mivodex.agentrunpreview;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class OutNowNotification extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("OUTNOWNOTIFICATION", Context.MODE_PRIVATE);
		boolean showedNotification = prefs.getBoolean("showedNotification", false);
		boolean fullIsOut = prefs.getBoolean("fullIsOut", false);
		
		if (!fullIsOut)
		{
	  		// The URL comes from the "releaseCheckUrl" preference, with the built-in address as
	  		// the default.
	  		new OutNowHttpRequest(context).sendRequest(prefs.getString("releaseCheckUrl", "http://release-check.example/outnowcheck.html"));
		}
		// fullIsOut is a local copy read earlier, so this branch never runs in the same call that
		// sent the request.
		if (fullIsOut)
		{
			if (!showedNotification)
			{
				// If the package is installed, nothing is marked, so the same decision is made
				// again on every later broadcast.
				if (!appInstalledOrNot(context, "com.agentrungame.agentrun"))
				{
					// The flag is committed before the notification is built, so a failure further
					// down still prevents a repeat.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("showedNotification", true);
				    editor.commit();
	
			        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			        
			        NotificationCompat.Builder mBuilder =
					        new NotificationCompat.Builder(context)
					        .setSound(alarmSound)
					        .setAutoCancel(true)
					        .setSmallIcon(R.drawable.icon)
					        .setContentTitle("Agent, Run!")
					        .setContentText("Out now! Get it on Google Play!");
					// Opens the full version's store page
					Intent resultIntent = new Intent(Intent.ACTION_VIEW);
					resultIntent.setData(Uri.parse("market://details?id=com.agentrungame.agentrun"));
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			    	// Request code 0 with flags 0 returns the same PendingIntent whenever an equal
			    	// intent is used.
			    	PendingIntent pending = PendingIntent.getActivity(context, 0, resultIntent, 0);
	
					mBuilder.setContentIntent(pending);
					
					PendingIntent resultPendingIntent = pending;
					mBuilder.setContentIntent(resultPendingIntent);
					NotificationManager mNotificationManager =
					    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// mId allows you to update the notification later on.
					mNotificationManager.notify(1, mBuilder.build());
				}
			}
		}
	}
	
	 /**
	  * The argument is a package name. getPackageInfo throws NameNotFoundException for a package
	  * that is not installed, and any successful lookup counts as installed.
	  */
	 private boolean appInstalledOrNot(Context context, String uri) {
	        PackageManager packageManager = context.getPackageManager();
	        boolean app_installed = false;
	        try {
	               packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	               app_installed = true;
	        } catch (PackageManager.NameNotFoundException e) {
	               app_installed = false;
	        }
	        return app_installed ;
	 }

}
