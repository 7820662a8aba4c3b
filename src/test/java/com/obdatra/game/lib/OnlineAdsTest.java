/*
 * Robolectric tests of the online-ads code. Each test serves or writes a JSON config through
 * TestGame, drives the helpers, and checks the dialogs, started intents and tagged log lines they
 * leave behind. The app lists, the icon cache and the config callbacks are static, so tests that
 * read them start from writeConfig or serveConfig, which reset the lists and callbacks. idleUntil
 * polls the main looper while background threads finish.
 */
package com.obdatra.game.lib;

import static com.obdatra.game.lib.TestGame.app;
import static com.obdatra.game.lib.TestGame.idleUntil;
import static com.obdatra.game.lib.TestGame.logs;
import static com.obdatra.game.lib.TestGame.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11 to 15 and 20: online config, ads, exit dialog, more-apps screen, app lists, icons and store links. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAdsTest {
	/**
	 * Each analytics log line starting with updateOnlineConfig is taken as one network fetch of
	 * the config, so the count tells how many fetches ran.
	 */
	private static long fetches() {
		return logs("MobclickAgent").stream().filter(m -> m.startsWith("updateOnlineConfig")).count();
	}

	/**
	 * setup runs the activity through create, start and resume, so it is in front and can host the
	 * dialogs the helpers show.
	 */
	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void oneFetchIsSharedReplayedAndRestartedAfterClear() throws Exception {
		TestGame.writeConfig();
		List<JSONObject> received = new ArrayList<JSONObject>();
		// Both listeners are added before the fetch ends and both receive the same result; the
		// wait ends only once both have been called.
		UmengOnlineUpdateDetector.addCallback(app(), received::add);
		UmengOnlineUpdateDetector.addCallback(app(), received::add);
		idleUntil(() -> received.size() == 2);
		assertEquals("myad;mc", received.get(1).getString("adexit1"));
		// A listener added after the data arrived is called at once: the size is 3 without
		// waiting, and still only one fetch has run.
		UmengOnlineUpdateDetector.addCallback(app(), received::add);
		assertEquals(3, received.size());
		assertEquals(1, fetches());

		// Clearing drops the kept result along with the callbacks, so the next listener starts a
		// second fetch.
		UmengOnlineUpdateDetector.clearAllCallback(app());
		UmengOnlineUpdateDetector.addCallback(app(), received::add);
		assertEquals(2, fetches());
	}

	@Test
	public void onlyPresentAdSettingsAreStored() throws Exception {
		// Only keys present in an update are written. The second object lacks adexit1, so that key
		// keeps mc from the first call, while addone is overwritten from cboost to mc.
		OnlineHelper.updateUmeng(app(), new JSONObject("{adexit1:'mc', addone:'cboost'}"));
		OnlineHelper.updateUmeng(app(), new JSONObject("{addone:'mc'}"));
		assertEquals("mc", Utils.getString(app(), OnlineHelper.AD_EXIT_A1, null));
		assertEquals("mc", Utils.getString(app(), OnlineHelper.AD_DONE, null));
	}

	@Test
	public void beginAdOffersEachEnterAppOnce() throws Exception {
		TestGame.serveConfig("adbegin", "myad");
		Activity activity = activity();
		// The test relies on this constructor alone, not run on a thread, filling the static lists
		// from the served config before the begin ad reads them.
		new UpdateOnlineAppsHelper(activity, null);
		Handler handler = new Handler(Looper.getMainLooper());
		OnlineHelper helper = new OnlineHelper(activity, -1, handler, true);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first begin ad offers the first enter app, and its positive button opens that app's
		// store page.
		assertEquals("Enter Zero", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.enter0", nextStarted());

		// A second showAdBegin on the same helper adds no dialog; the shown count stays at one.
		helper.showAdBegin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// A fresh helper moves on to the next enter app, so each enter app is offered once across
		// helpers.
		new OnlineHelper(activity, -1, handler, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Enter One", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void beginAdFallsBackToTheNetworks() throws Exception {
		// With no in-app entry in adbegin, no dialog appears, and each network named in the list
		// logs a show.
		TestGame.serveConfig("adbegin", "mc;cboost");
		new OnlineHelper(activity(), -1, new Handler(Looper.getMainLooper()), true);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertTrue(logs("MobileCore").contains("showOfferWall"));
		assertTrue(logs("Chartboost").contains("showInterstitial"));
	}

	@Test
	public void doneTopAndReturnAdsShowTheirNetworks() throws Exception {
		TestGame.serveConfig();
		OnlineHelper helper = new OnlineHelper(activity(), -1, null, false);
		// Each call shows the network its key names: addone is mc and adtop is cboost. adreturn1
		// is mc;cboost, so showAdReturnToMain shows both and each count reaches two.
		helper.showAdDone();
		assertEquals(1, logs("MobileCore").stream().filter("showOfferWall"::equals).count());
		helper.showAdTop();
		assertEquals(1, logs("Chartboost").stream().filter("showInterstitial"::equals).count());
		helper.showAdReturnToMain();
		assertEquals(2, logs("MobileCore").stream().filter("showOfferWall"::equals).count());
		assertEquals(2, logs("Chartboost").stream().filter("showInterstitial"::equals).count());

		// A dash in adreturn1, and then an mc setting while offline, each suppress the return ad,
		// so both counts stay at two.
		Utils.setString(app(), OnlineHelper.AD_RETURN_TO1, "-");
		helper.showAdReturnToMain();
		Utils.setString(app(), OnlineHelper.AD_RETURN_TO1, "mc");
		TestGame.goOffline();
		helper.showAdReturnToMain();
		assertEquals(2, logs("MobileCore").stream().filter("showOfferWall"::equals).count());
		assertEquals(2, logs("Chartboost").stream().filter("showInterstitial"::equals).count());
	}

	@Test
	public void exitDialogListsAppsAndRunsItsButtons() throws Exception {
		TestGame.serveConfig();
		Activity activity = activity();
		new UpdateOnlineAppsHelper(activity, null);
		OnlineHelper helper = new OnlineHelper(activity, -1, null, false);
		ExitListDialogStyle1.showExitDialog(activity, UpdateOnlineAppsHelper.s_arryExitListApps, "", helper);
		assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.layout)).getCount());
		// Cancel only dismisses the dialog and starts nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ExitListDialogStyle1.showExitDialog(activity, UpdateOnlineAppsHelper.s_arryExitListApps, "", helper);
		// More opens MoreAppsActivity, seen through the application's record of started
		// activities.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_more).performClick();
		assertEquals(MoreAppsActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		ExitListDialogStyle1.showExitDialog(activity, UpdateOnlineAppsHelper.s_arryExitListApps, "", helper);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_exit).performClick();
		// The three shown dialogs are the three exit dialogs, so Exit opens none of its own; it
		// logs an offer-wall show from adexit1 and finishes the activity.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		assertTrue(logs("MobileCore").contains("showOfferWall"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreAppsScreenListsTopAppsWithoutInstalledOnes() throws Exception {
		// Marking exit0 as installed means the screen must leave it out of the list.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.exit0";
		shadowOf(app().getPackageManager()).installPackage(installed);
		TestGame.writeConfig();
		MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).create().get();
		Robolectric.buildActivity(MoreAppsActivity.class).create();
		ListView list = activity.findViewById(R.id.gamelist);
		// Under the base config the top list holds top0 at index 3, as LaunchTest checks. Dropping
		// the installed exit0, which comes before it, leaves three rows with top0 at index 2, and
		// a click on that row opens its store page.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("market://details?id=com.example.top0", nextStarted());
	}

	@Test
	public void shortEntriesAreSkippedAndOnlyNonEmptyListsAreSignalled() throws Exception {
		// enter0 ends in empty fields, enter1 is removed, and exit0 has an empty package. The
		// expected result is that short or package-less entries are skipped, and that only one
		// message, 103, is posted because the exit list stays empty.
		TestGame.serveConfig("enter0", "com.example.short;Short;;", "enter1", null, "exit0", ";No Package;;desc");
		List<Integer> messages = new ArrayList<Integer>();
		new UpdateOnlineAppsHelper(app(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.what);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(103), messages);
		assertTrue(UpdateOnlineAppsHelper.s_arryExitListApps.isEmpty());
		// With the skipped entries gone, top0 comes first in the top list.
		assertEquals("com.example.top0", UpdateOnlineAppsHelper.s_arryTopListApps.get(0).appPkg);
	}

	@Test
	public void iconsComeOverHttpOnceThenFromTheCache() throws Exception {
		// The image is 3 by 1, so a width of 3 proves that a downloaded bitmap reached the view.
		BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back into base below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// a length of 0 sends the body chunked, without Content-Length
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			ExitListAdapter adapter = new ExitListAdapter(app(), new ArrayList<UpdateOnlineAppsHelper.AppInfo>(
					Arrays.asList(appInfo("com.example.icon", base + "/icon"), appInfo("com.example.nolength", base + "/chunked"))));
			// The first view starts a download. A second view built after it finishes takes the
			// bitmap from the cache, so the server sees only one request.
			ImageView icon = adapter.getView(0, null, null).findViewById(R.id.game_icon);
			idleUntil(() -> width(icon) == 3);
			assertEquals(3, width(adapter.getView(0, null, null).findViewById(R.id.game_icon)));
			assertEquals(1, requests.get());

			// The chunked reply has no Content-Length, so this icon is expected never to be set
			// and never cached. The sleep and the extra idle give a late result time to appear
			// before the checks.
			ImageView none = adapter.getView(1, null, null).findViewById(R.id.game_icon);
			idleUntil(() -> requests.get() == 2);
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(width(none) == 3);
			assertNull(UpdateOnlineAppsHelper.sIconsCache.get(base + "/chunked"));
		} finally {
			server.stop(0);
		}
		// a download given up for want of Content-Length still closes its connection
		try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The loader runs on its own thread because this test thread must accept the
			// connection and then read until the loader closes it.
			new Thread(() -> new AsyncImageLoader().loadImageFromUrl("http://127.0.0.1:" + raw.getLocalPort())).start();
			try (Socket socket = raw.accept()) {
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n".getBytes());
				// The chunked body is never finished, so the read ends with -1 only if the loader
				// closes the socket; otherwise the five-second timeout throws and fails the test.
				socket.setSoTimeout(5000);
				while (socket.getInputStream().read() != -1) {
				}
			}
		}
	}

	private static UpdateOnlineAppsHelper.AppInfo appInfo(String pkg, String imageUrl) {
		// AppInfo is an inner class, so creating one needs an enclosing UpdateOnlineAppsHelper
		// instance.
		UpdateOnlineAppsHelper.AppInfo info = new UpdateOnlineAppsHelper(app(), null).new AppInfo();
		info.appPkg = pkg;
		info.name = pkg;
		info.imageUrl = imageUrl;
		return info;
	}

	private static int width(View imageView) {
		// The cast expects a bitmap drawable in the view, which is what a loaded icon gives.
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void iconCacheKeepsTenDroppingTheLeastRecentlyUsed() {
		// Ten puts fill the cache. Reading lru0 makes it the most recent, so the eleventh put
		// evicts lru1, now the least recent, while lru0 and lru10 remain.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 10; i++) {
			UpdateOnlineAppsHelper.sIconsCache.put("lru" + i, bitmap);
		}
		UpdateOnlineAppsHelper.sIconsCache.get("lru0");
		UpdateOnlineAppsHelper.sIconsCache.put("lru10", bitmap);
		assertNull(UpdateOnlineAppsHelper.sIconsCache.get("lru1"));
		assertEquals(bitmap, UpdateOnlineAppsHelper.sIconsCache.get("lru0"));
		assertEquals(bitmap, UpdateOnlineAppsHelper.sIconsCache.get("lru10"));
	}

	@Test
	public void storeLinksStartANewTaskWhenAsked() {
		MarketHelper.showApp(app(), "com.example.app", true);
		MarketHelper.showAllMyApp(app(), "Example Game Studio", true);
		// The two intents are read in reverse order of starting, because this queue hands back the
		// latest start first.
		Intent search = shadowOf(app()).getNextStartedActivity();
		Intent details = shadowOf(app()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.app", details.getDataString());
		assertEquals("market://search?q=pub:Example Game Studio", search.getDataString());
		// ANDing both flag sets with NEW_TASK is non-zero only if both intents carry it.
		assertTrue((details.getFlags() & search.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
