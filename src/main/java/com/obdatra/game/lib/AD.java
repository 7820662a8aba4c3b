package com.obdatra.game.lib;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

/**
 * The game's ad manager: loads the app lists, runs OnlineHelper and answers the messages that the
 * Unity bridge sends to its handler.
 */
public class AD {
	private Activity mActivity;
	private OnlineHelper mOnlineHelper;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the constructing thread and
	 * its messages run there; build AD on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes other than 3, 5, 104 and 105 are ignored.
			switch (msg.what) {
			case 3:
				mOnlineHelper.showAdExit(true);
				break;
			case 5:
				mOnlineHelper.showMoreApps();
				break;
			case 104:
				showFullScreen();
				break;
			case 105:
				closeFullScreen();
				break;
			default:
				break;
			}
		}
	};

	public AD(Activity activity, boolean showAdAtBegin, boolean startService) {
		mActivity = activity;
		// Registered before OnlineHelper, so the app lists are loaded when its begin ad reads them.
		new Thread(new UpdateOnlineAppsHelper(activity, mHandler)).start();
		mOnlineHelper = new OnlineHelper(activity, -1, mHandler, showAdAtBegin);
		if (startService) {
			MAD_Activity.startService(activity);
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Kept in Resources.fullScreen so that closeFullScreen and onDestroy can dismiss it later.
	 */
	private void showFullScreen() {
		Dialog dialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
		ListView list = new ListView(mActivity);
		list.setAdapter(new ExitListAdapter(mActivity, UpdateOnlineAppsHelper.s_arryTopListApps));
		dialog.setContentView(list);
		dialog.show();
		Resources.fullScreen = dialog;
	}

	/**
	 * Does nothing when no dialog is open. Clearing the field makes a repeated call harmless.
	 */
	private void closeFullScreen() {
		if (Resources.fullScreen != null) {
			Resources.fullScreen.dismiss();
			Resources.fullScreen = null;
		}
	}

	public void onResume() {
		mOnlineHelper.onResume();
	}

	public void onPause() {
		mOnlineHelper.onPause();
	}

	public void onDestroy() {
		// Dismissed first so the dialog does not outlive the activity.
		closeFullScreen();
		mOnlineHelper.onDestroy();
	}

	/**
	 * Drops the online-config callbacks of all instances, so the next start fetches anew.
	 */
	public static void onDestroyAllOnce() {
		UmengOnlineUpdateDetector.clearAllCallback(null);
	}
}
