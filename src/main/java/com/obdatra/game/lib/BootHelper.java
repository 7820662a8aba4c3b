/*
 * Starts ServiceKeyguard whenever a broadcast it is registered for arrives, ignoring the intent's
 * action and extras. MAD_Activity.startService uses the same start code.
 */
package com.obdatra.game.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootHelper extends BroadcastReceiver {
	private static final String TAG = "BootHelper";
	private static final boolean DEBUG = false;

	@Override
	public void onReceive(Context context, Intent intent) {		
		startService(context);
	}
	
	private void startService( Context context ) {
		Intent keepRunning = new Intent(context, ServiceKeyguard.class);
		keepRunning.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(keepRunning);

	}
}
