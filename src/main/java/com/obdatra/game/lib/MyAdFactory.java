/*
 * Builds AdMob interstitials and shows them. createAdmobInterstitial starts loading at once and
 * returns the ad, optionally showing it on load and finishing the activity on close.
 * showInterstitial later displays a loaded ad or, if it is still loading, can end the activity
 * instead.
 */
package com.obdatra.game.lib;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Makes and shows AdMob interstitials.
 */
public class MyAdFactory {
	public static InterstitialAd createAdmobInterstitial(final Activity activity, String adUnitId,
			final boolean showWhenLoaded, final boolean finishOnClose) {
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(adUnitId);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (showWhenLoaded) {
					interstitial.show();
				}
			}

			@Override
			public void onAdClosed() {
				if (finishOnClose) {
					activity.finish();
				}
			}
		});
		// Loading starts before the ad is returned, so with showWhenLoaded false the caller must
		// keep this object and pass it to showInterstitial later.
		interstitial.loadAd(new AdRequest.Builder().build());
		return interstitial;
	}

	public static void showInterstitial(Activity activity, InterstitialAd interstitial, boolean finishIfNotLoaded) {
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else if (finishIfNotLoaded) {
			activity.finish();
		}
	}
}
