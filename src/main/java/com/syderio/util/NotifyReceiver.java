/*
 * Turns a broadcast that carries "title", "text" and an optional "packageName" extra into a
 * status-bar notification. Tapping it launches that package's launcher activity, and the package
 * defaults to this app when the extra is absent. onReceive only reads the extras and hands them to
 * notification, which builds and posts the notification under a fixed id.
 */
package com.syderio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

public class NotifyReceiver extends BroadcastReceiver{
	
	/**
	 * onReceive does not compare the incoming intent's action with this constant.
	 */
	public static final String INTENT_NOTIFY = "com.dalritix.slotscasinoparty.intent.action.NOTIFY";


	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String packageName = intent.getStringExtra("packageName");
		String text = intent.getStringExtra("text");
		notification(context,packageName,title,text);
	}
	
	public void onReceive111(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String packageName = intent.getStringExtra("packageName");
		String text = intent.getStringExtra("text");

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(11);
		PackageManager packageManager = context.getPackageManager();
		if (packageName == null) {
			packageName = context.getPackageName();
		}

		Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
		Intent mainIntent = new Intent();
		mainIntent.setComponent(launchIntent.getComponent());
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, mainIntent, 0);
		Notification notification = new Notification( R.drawable.ic_launcher , title, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(11, notification);
	}
	

	/**
	 * DEFAULT_ALL turns on all of sound, vibration and lights. Both notifications use id 11, so
	 * a new one replaces the previous.
	 */
	public void notification(Context context,String packageName,String title,String text) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
				

		// A null package falls back to this app, so a broadcast without the extra opens the app
		// that posted it.
		if (packageName == null) {
			packageName = context.getPackageName();
		}

		// The target package must have a launcher activity; only its component is copied into a
		// fresh MAIN/LAUNCHER intent.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		Intent mainIntent = new Intent();
		mainIntent.setComponent(launchIntent.getComponent());
		mainIntent.setAction(Intent.ACTION_MAIN);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from the notification, outside any
		// existing task of the caller.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// With request code 200 and flags 0, a later notification for the same component gets back
		// the existing matching PendingIntent instead of a new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, mainIntent, 0);

		builder.setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(11);
		notificationManager.notify(11, builder.build());
	}
	

}
