/*
 * Starts the app the way a home-screen launcher would, so that its first screen can be read from
 * the console. The test finds the package's launcher activity and drives it to resumed. It then
 * pumps the main looper until UpdateOnlineAppsHelper.s_arryTopListApps fills or the wait runs out,
 * and prints the visible view tree, the ad-related log lines and any showing dialog. Last, it
 * takes the activity down through pause, stop and destroy.
 */
package com.obdatra.game.mobile.football.worldcup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obdatra.game.lib.UpdateOnlineAppsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Android's launcher. Run it with
 * mvn test -Dtest=Launcher -Dumeng.config.url=file:stubs/online-config.json
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is the one the manifest marks MAIN/LAUNCHER, so the activity class is
		// read from its component rather than named here.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("Launching " + main.getComponent().getClassName());
		Class<? extends Activity> activityClass = Class.forName(main.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible in order, as a real launch
		// would.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, main).setup();
		Activity activity = controller.get();

		// Give the online config a few seconds to arrive, as a phone would.
		for (int i = 0; i < 300 && UpdateOnlineAppsHelper.s_arryTopListApps.isEmpty(); i++) {
			// Sleeping lets the config's background thread work, and idle() then runs whatever it
			// posted to the main looper. The wait is at most 300 × 10 ms, about 3 s.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("Screen of " + activity.getTitle() + ":");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("AdView") || item.tag.equals("MobileCore") || item.tag.equals("Chartboost")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		// The latest dialog may already be dismissed, hence the isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		controller.pause().stop().destroy();
		System.out.println("Paused and destroyed.");
	}

	/**
	 * Prints one line per visible view, adding two spaces of indent per level, with the text of
	 * any TextView or subclass in quotes. A view that isn't VISIBLE is skipped along with its
	 * whole subtree.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
