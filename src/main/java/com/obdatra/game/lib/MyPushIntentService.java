/*
 * Turns one push intent into a status-bar notification. It reads the title and text extras, wraps
 * the app's launch intent in a pending intent, and posts the notification under one fixed id, so
 * each new message replaces the one before.
 */
package com.obdatra.game.lib;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Started by the push service with a message's title and text; shows them as a notification that
 * opens the game.
 */
public class MyPushIntentService extends IntentService {
	public static int PUSH_NOTIFY_ID = 667;

	public MyPushIntentService() {
		super("MyPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String title = intent.getStringExtra("title");
		String text = intent.getStringExtra("text");

		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pd = PendingIntent.getActivity(this, 0, open, 0);

		Notification n = new Notification(R.drawable.gstar, title, System.currentTimeMillis());
		// Auto-cancel removes the notification once it is tapped, so the user need not clear it by
		// hand.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(this, title, text, pd);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(PUSH_NOTIFY_ID, n);
	}
}
