/*
 * Stand-in for the AdMob SDK's banner view (the SDK can't be had here): an empty FrameLayout that
 * logs what it is asked to do.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private static final String TAG = "AdView";
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
		Log.i(TAG, "setAdUnitId " + adUnitId);
	}

	public void setAdSize(AdSize adSize) {
		Log.i(TAG, "setAdSize " + adSize);
	}

	/**
	 * Only logs; AdMob's would fetch and show an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + mAdUnitId);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
