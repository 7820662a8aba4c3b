/*
 * Stand-in for the Unity engine's player view (the engine can't be had here): a plain FrameLayout
 * that logs what the activity asks of it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Shows nothing; Unity's view renders the game.
 */
public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";
	private final Bundle mSettings = new Bundle();

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public Bundle getSettings() {
		return mSettings;
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}
}
