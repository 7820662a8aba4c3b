/*
 * Static helpers over one private preferences file, the active network and the package manager.
 * Every setter writes with commit, so the value is on disk before it returns. The getters fall
 * back to the given default when the key is missing.
 */
package com.obdatra.game.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Preferences, network and installed-app helpers.
 */
public class Utils {
	private static final String PREFERENCES = "obdatra_game_lib";

	/**
	 * The file is looked up by one fixed name on each call, so all helpers share a single store
	 * keyed only by the caller's key.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void setLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, the same as a network that exists
		// but is not connected.
		return info != null && info.isConnected();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package surfaces as NameNotFoundException, so an absent app is reported as
			// false instead of an error.
			return false;
		}
	}
}
