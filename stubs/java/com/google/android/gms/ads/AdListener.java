/*
 * Stand-in for the AdMob SDK's ad listener (the SDK can't be had here).
 */
package com.google.android.gms.ads;

/**
 * Fewer callbacks than AdMob's.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
