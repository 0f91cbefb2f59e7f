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
	
	public static final String INTENT_NOTIFY = "com.dalritix.slotscasinoparty.intent.action.NOTIFY";


	/**
	 * Extras may be absent; a null packageName falls back to this app.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String packageName = intent.getStringExtra("packageName");
		String text = intent.getStringExtra("text");
		notification(context,packageName,title,text);
	}
	
	/**
	 * Builds a notification but never gives it the pending intent or text, so tapping it does
	 * nothing.
	 */
	public void onReceive111(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String packageName = intent.getStringExtra("packageName");
		String text = intent.getStringExtra("text");

		NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.cancel(11);
		PackageManager packageManager = context.getPackageManager();
		if (packageName == null) {
			packageName = context.getPackageName();
		}

		Intent localIntent1 = packageManager.getLaunchIntentForPackage(packageName);
		Intent localIntent2 = new Intent();
		localIntent2.setComponent(localIntent1.getComponent());
		localIntent2.setAction(Intent.ACTION_MAIN);
		localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent2.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent localPendingIntent = PendingIntent.getActivity(context, 200, localIntent2, 0);
		Notification localNotification = new Notification( R.drawable.ic_launcher , title, System.currentTimeMillis());
		localNotification.defaults |= Notification.DEFAULT_SOUND;
		localNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		localNotificationManager.notify(11, localNotification);
	}
	

	/**
	 * Defaults of -1 turn on all of sound, vibration and lights. Both notifications use id 11, so
	 * a new one replaces the previous.
	 */
	public void notification(Context context,String packageName,String title,String text) {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(text);
				mBuilder.setSmallIcon(R.drawable.ic_launcher);
				mBuilder.setDefaults( -1);
				mBuilder.setAutoCancel(true);
				

		if (packageName == null) {
			packageName = context.getPackageName();
		}

		// Returns null when the package has no launcher activity, which makes getComponent below
		// throw.
		Intent localIntent1 = context.getPackageManager().getLaunchIntentForPackage(packageName);
		Intent localIntent2 = new Intent();
		localIntent2.setComponent(localIntent1.getComponent());
		localIntent2.setAction(Intent.ACTION_MAIN);
		localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent2.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 200 with flags 0 reuses any matching PendingIntent, so its extras are not
		// refreshed.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 200, localIntent2, 0);

		mBuilder.setContentIntent(mPendingIntent);
		NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.cancel(11);
		NotificationManager mNotificationManager= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(11, mBuilder.build());
	}
	

}
