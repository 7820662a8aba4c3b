/*
 * Stand-in for the Chartboost ad SDK (it can't be had here): logs what it is asked to do; back
 * closes an interstitial that it showed.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost sChartboost;
	private boolean mInterstitialOpen;

	public static synchronized Chartboost sharedChartboost() {
		if (sChartboost == null) {
			sChartboost = new Chartboost();
		}
		return sChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		Log.i(TAG, "onCreate " + appId);
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void showInterstitial() {
		Log.i(TAG, "showInterstitial");
		mInterstitialOpen = true;
	}

	public boolean onBackPressed() {
		if (!mInterstitialOpen) {
			return false;
		}
		Log.i(TAG, "close interstitial");
		mInterstitialOpen = false;
		return true;
	}
}
