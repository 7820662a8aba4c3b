/*
 * Stand-in for the Umeng push SDK's device registration (it can't be had here): an id made once and
 * kept in the app's preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	private static final String PREFERENCES = "umeng_push";
	private static final String KEY_ID = "registration_id";

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
