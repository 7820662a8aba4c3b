/*
 * Stand-in for the AdMob SDK's banner size (the SDK can't be had here).
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

	private final String mName;

	private AdSize(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
