/*
 * Stand-in for the Unity engine's native side under Robolectric: NativeActivity's onCreate loads the
 * engine's native library, which can't be had here, so onCreate and onDestroy run Activity's own.
 */
package com.unity3d.player;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity realNativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
	}

	/**
	 * Skips NativeActivity's teardown of the native code never loaded here.
	 */
	@Implementation
	protected void onDestroy() {
		reflector(ActivityReflector.class, realNativeActivity).onDestroy();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);

		@Direct
		void onDestroy();
	}
}
