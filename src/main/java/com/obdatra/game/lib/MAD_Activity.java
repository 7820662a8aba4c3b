/*
 * Entry activity that stores the app title and package in MarketHelper, starts a thread running
 * UpdateOnlineAppsHelper without a handler, and starts ServiceKeyguard. Of the static
 * configuration fields, only PKG_NAME is read here. The remaining lifecycle overrides only call
 * super.
 */
package com.obdatra.game.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MAD_Activity extends Activity {
	private static final String TAG = "MAD_Activity";
	public static String PKG_NAME;
	public static String AD_ID_MOBILECORE;
	public static String APPNEXT_ID;
	public static String PUBLISHER_NAME;

	public static String ADMOB_BANNER;
	
	public static String CHARTBOOST_AppId = "";
	public static String CHARTBOOST_AppSignature = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before anything calls MarketHelper.startRate, which builds its link from
		// APP_PNAME.
		MarketHelper.app_launched(this);
		
		// finish() only requests closing; the steps below still run in this call. If PKG_NAME is
		// null, equals returns false and the activity finishes.
		if( !getPackageName().equals(PKG_NAME) )
			finish();

		UmengOnlineUpdateDetector.clearAllCallback(this);

		// Fetch exit-more-app data
		UpdateOnlineAppsHelper updateExitApps = new UpdateOnlineAppsHelper(this, null);
		// Runs on its own thread so the fetch does not block onCreate.
		Thread t = new Thread(updateExitApps);
		t.start();

		startService(this);
	}

	public static void startService(Activity a) {
		Intent keepRunning = new Intent(a, ServiceKeyguard.class);
		keepRunning.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		a.startService(keepRunning);

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		return;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
