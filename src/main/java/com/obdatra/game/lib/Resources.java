package com.obdatra.game.lib;

import android.app.Dialog;

/**
 * Shared state of the ad screens.
 */
public class Resources {
	/** The open full-screen ad, or null. */
	public static Dialog fullScreen;
}
