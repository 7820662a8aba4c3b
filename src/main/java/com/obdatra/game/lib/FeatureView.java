/*
 * Shows the exit-list apps as a horizontal strip. The constructor starts a background loader, and
 * when the loader posts the exit-list success message to this view's handler, the strip rebuilds
 * its rows from the shared static list.
 */
package com.obdatra.game.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A strip with a row for each feature game of the exit list.
 */
public class FeatureView extends LinearLayout {
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// exit list is ready
			if (msg.what == UpdateOnlineAppsHelper.MSG_LOAD_EXIT_SUCCESS) {
				showApps();
			}
		}
	};

	public FeatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		new Thread(new UpdateOnlineAppsHelper(context, mHandler)).start();
	}

	private void showApps() {
		// Clearing first means a repeated success message replaces the rows instead of doubling
		// them.
		removeAllViews();
		ExitListAdapter adapter = new ExitListAdapter(getContext(), UpdateOnlineAppsHelper.s_arryExitListApps);
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
