package com.obdatra.game.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps running to refresh the online config and to show the reminder.
 */
public class ServiceKeyguard extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The config is refreshed once per service creation. The reminder check runs on every
		// start command.
		OnlineHelper.onlyUpdateUmengOnlineConfig(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Reminder(this).showPuIfNecessary();
		// The system may restart the service with a null intent. onStartCommand never reads the
		// intent.
		return START_STICKY;
	}
}
