/*
 * Stand-in for the Umeng push SDK (it can't be had here): logs what it is asked to do.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent sPushAgent;

	public static synchronized PushAgent getInstance(Context context) {
		if (sPushAgent == null) {
			sPushAgent = new PushAgent();
		}
		return sPushAgent;
	}

	/**
	 * Only logs; Umeng's registers for push.
	 */
	public void enable() {
		Log.i(TAG, "enable");
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		Log.i(TAG, "setPushIntentServiceClass " + serviceClass.getName());
	}

	public void onAppStart() {
		Log.i(TAG, "onAppStart");
	}
}
