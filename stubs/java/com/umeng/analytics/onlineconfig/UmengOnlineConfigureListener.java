/*
 * Stand-in for the Umeng SDK's online-config listener (the SDK can't be had here).
 */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
