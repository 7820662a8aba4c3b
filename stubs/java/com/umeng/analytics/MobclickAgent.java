/*
 * Stand-in for the Umeng analytics SDK and its online-config server (they can't be had here). The
 * config is the JSON object at the URL that the system property umeng.config.url names; without
 * it, or when it can't be read, nothing arrives, as offline. Events are logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final String PREFERENCES = "umeng_online_config";
	private static UmengOnlineConfigureListener sListener;

	/**
	 * Only logs; Umeng's records the session for its reports.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	/**
	 * Only logs; Umeng's counts and uploads the event.
	 */
	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		sListener = listener;
	}

	/** Reads the config on a background thread, keeps its params and hands it on on the main thread. */
	public static void updateOnlineConfig(Context context) {
		final String url = System.getProperty("umeng.config.url");
		Log.i(TAG, "updateOnlineConfig " + url);
		if (url == null) {
			return;
		}
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					SharedPreferences.Editor editor = prefs.edit().clear();
					for (Iterator<String> keys = json.keys(); keys.hasNext();) {
						String key = keys.next();
						editor.putString(key, json.optString(key));
					}
					editor.commit();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (sListener != null) {
								sListener.onDataReceived(json);
							}
						}
					});
				} catch (Exception e) {
					Log.w(TAG, "online config unreadable: " + url, e);
				}
			}
		}.start();
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}
}
