/*
 * Stand-in for the MobileCore ad SDK (it can't be had here): logs what it is asked to show; a wall
 * shown with a callback calls it back as closed.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {
	private static final String TAG = "MobileCore";

	public enum LOG_TYPE {
		DEBUG, PRODUCTION
	}

	public enum AD_UNIT_SHOW_TRIGGER {
		NOT_SET
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType) {
		Log.i(TAG, "init " + devHash + " " + logType);
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		Log.i(TAG, "showOfferWall");
		if (callback != null) {
			callback.onConfirmation(CallbackResponse.TYPE.CLOSED);
		}
	}

	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, CallbackResponse callback) {
		Log.i(TAG, "showInterstitial " + trigger);
	}
}
