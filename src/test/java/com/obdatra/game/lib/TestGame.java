package com.obdatra.game.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Serves the tests' online config through the Umeng stand-in and waits for what the game does on
 * its threads.
 */
public final class TestGame {
	public static final String PKG = "com.obdatra.game.mobile.football.worldcup";

	/**
	 * List entries read package;name;;description, and pu entries read package;name;text.
	 */
	private static final String BASE = "{moreappname:'default', adbegin:'-', addone:'mc', adtop:'cboost',"
			+ " adexit1:'myad;mc', adreturn1:'mc;cboost',"
			+ " enter0:'com.example.enter0;Enter Zero;;Play first', enter1:'com.example.enter1;Enter One;;Play next',"
			+ " exit0:'com.example.exit0;Exit Zero;;One more', top0:'com.example.top0;Top Zero;;The best',"
			+ " pu0:'com.example.pu0;Pu Zero;Match tonight', pu1:'com.example.pu1;Pu One;Final tonight'}";

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes the base config with the overrides (key, value; a null value drops the key) for the stand-in server. */
	public static void writeConfig(String... overrides) throws Exception {
		JSONObject json = new JSONObject(BASE);
		// Overrides come in key, value pairs. An odd count runs past the end of the array and
		// throws.
		for (int i = 0; i < overrides.length; i += 2) {
			if (overrides[i + 1] == null) {
				json.remove(overrides[i]);
			} else {
				json.put(overrides[i], overrides[i + 1]);
			}
		}
		File file = File.createTempFile("online-config", ".json");
		file.deleteOnExit();
		Files.writeString(file.toPath(), json.toString());
		// The config is read from this file URL, which is passed through a system property.
		System.setProperty("umeng.config.url", file.toURI().toString());
		// Resets the stored config, listeners, static lists and open full-screen dialog, so no
		// state carries over from an earlier test.
		UmengOnlineUpdateDetector.clearAllCallback(null);
		UpdateOnlineAppsHelper.s_arryEnterListApps.clear();
		UpdateOnlineAppsHelper.s_arryExitListApps.clear();
		UpdateOnlineAppsHelper.s_arryTopListApps.clear();
		Resources.fullScreen = null;
	}

	/** Writes the config and waits until it has been fetched; later listeners get it at once. */
	public static void serveConfig(String... overrides) throws Exception {
		writeConfig(overrides);
		final boolean[] arrived = { false };
		// This listener only marks arrival. Once it fires, later listeners get the stored result
		// at once.
		UmengOnlineUpdateDetector.addCallback(app(), data -> arrived[0] = true);
		idleUntil(() -> arrived[0]);
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 seconds. The main looper is idled each round so
		// that posted results are delivered.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what Utils.isNetworkConnected treats as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The data of the next activity started, or null. */
	public static String nextStarted() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : String.valueOf(intent.getData());
	}
}
