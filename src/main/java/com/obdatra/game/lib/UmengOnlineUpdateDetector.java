package com.obdatra.game.lib;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shares one online-config fetch among many listeners and replays the last data received to
 * listeners that register late.
 */
public class UmengOnlineUpdateDetector {
	private static final String TAG = "UmengOnlineUpdateDetector";
	private static final boolean DEBUG = false;
	private static boolean m_bDataHasUpdated = false;
	private static JSONObject m_jRecvData = null;

	public interface UmengDataChangeCallback {

		void onDataReceived(JSONObject data);
	}

	protected static ArrayList<UmengDataChangeCallback> mCallbacks = new ArrayList<UmengDataChangeCallback>();

	/**
	 * Register a callback for the umeng online config data.
	 * 
	 * The first registered callback starts the online config update.
	 */
	public static void addCallback(Context ctx, UmengDataChangeCallback callback) {
		Context context = ctx.getApplicationContext();
		if (mCallbacks.contains(callback)) {
			Log.w(TAG, "Duplicated registerCallback:" + callback);
		} else {
			mCallbacks.add(callback);
			// if the data has already been received, send it to the callback
			// instead of calling the updateOnlineConfig() again.
			if (m_bDataHasUpdated && m_jRecvData != null) {
				// A late registrant gets the cached data right away, during addCallback.
				callback.onDataReceived(m_jRecvData);
			}

			// Only the first registration starts the fetch and installs the listener. After
			// clearAllCallback, the next registration starts them again.
			if (mCallbacks.size() == 1) {
				MobclickAgent.updateOnlineConfig(context);
				MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
					@Override
					public void onDataReceived(JSONObject data) {
						if (data != null) {
							m_jRecvData = data;
							m_bDataHasUpdated = true;
							sendDataReceivedEvent(data);
						}
					}
				});
			}
		}
	}

	/**
	 * Drops the cached data too, so later registrants wait for a new fetch.
	 */
	public static void clearAllCallback(Context context) {
		mCallbacks.clear();
		m_jRecvData = null;
		m_bDataHasUpdated = false;
	}

	/**
	 * Send the received data to the registered callbacks.
	 */
	private static void sendDataReceivedEvent(JSONObject data) {
		for (int i = 0; i < mCallbacks.size(); i++) {
			mCallbacks.get(i).onDataReceived(data);
		}
	}
}
