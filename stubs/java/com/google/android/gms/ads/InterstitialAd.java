/*
 * Stand-in for the AdMob SDK's interstitial (the SDK can't be had here): every load succeeds on the
 * main thread, and show logs the unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + mAdUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/**
	 * Only logs, never calls onAdClosed; AdMob's shows the ad.
	 */
	public void show() {
		Log.i(TAG, "show " + mAdUnitId);
	}
}
