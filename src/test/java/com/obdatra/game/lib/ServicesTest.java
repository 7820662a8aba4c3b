/*
 * Robolectric tests of the background side: the entry activity, the boot broadcast, the
 * keep-running service with its reminder, and the push notification. Reminder timing depends on
 * the clock, so the tests move the default time zone to set the hour the clock reads, and rewrite
 * the stored first-open and last-reminder times. The original zone is restored after each test.
 */
package com.obdatra.game.lib;

import static com.obdatra.game.lib.TestGame.app;
import static com.obdatra.game.lib.TestGame.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Jobs 16 to 19: entry activity, boot receiver, keep-running service with its reminder, push messages. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private static final long HOUR = 60 * 60 * 1000;
	/**
	 * This is captured when the test instance is built, so restoreTimeZone can undo whatever
	 * setHour changed.
	 */
	private final TimeZone mTimeZone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(mTimeZone);
	}

	private static String startedService() {
		// Takes the next service start recorded by the application; if no service was started, the
		// call fails the test with an exception.
		return shadowOf(app()).getNextStartedService().getComponent().getClassName();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String title(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void entryActivityLoadsListsStartsTheServiceAndFinishes() throws Exception {
		TestGame.writeConfig();
		// Clearing the package name first means the assertion proves the activity set it.
		MarketHelper.APP_PNAME = null;
		Activity activity = Robolectric.buildActivity(MAD_Activity.class).setup().get();
		// The top list turning non-empty marks the end of the background list load.
		idleUntil(() -> !UpdateOnlineAppsHelper.s_arryTopListApps.isEmpty());
		assertEquals(TestGame.PKG, MarketHelper.APP_PNAME);
		assertEquals("Football World Cup", MarketHelper.APP_TITLE);
		assertEquals(ServiceKeyguard.class.getName(), startedService());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bootStartsTheService() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ServiceKeyguard.class.getName(), startedService());
	}

	/** Sets the default time zone so that the clock reads the given hour. */
	private static void setHour(int hour) {
		// The offset is the wanted hour minus the current UTC hour, taken mod 24 and then folded
		// into -9..+14. For hour 22 at 03 UTC, floorMod(19, 24) is 19, which is above 14 and so
		// becomes -5; 03 UTC at -5 reads 22.
		int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
	}

	private static void setSpans(long hoursSinceFirstOpen, long hoursSinceLastReminder) {
		// Both spans are measured back from now and stored under the keys the reminder reads.
		long now = Calendar.getInstance().getTimeInMillis();
		Utils.setLong(app(), "puad_FirstOpenTime", now - hoursSinceFirstOpen * HOUR);
		Utils.setLong(app(), "puad_LastOpenTime", now - hoursSinceLastReminder * HOUR);
	}

	@Test
	public void serviceRefreshesConfigAndRemindsOfEachPuAppOnce() throws Exception {
		TestGame.serveConfig();
		setHour(22);
		// At hour 22, with first open 21 hours ago and the last reminder 7 hours ago, the
		// conditions for a reminder hold.
		setSpans(21, 7);
		ServiceController<ServiceKeyguard> service = Robolectric.buildService(ServiceKeyguard.class).create().startCommand(0, 1);
		// No waiting is needed because serveConfig already fetched the config, and later listeners
		// get it at once.
		assertEquals("myad;mc", Utils.getString(app(), OnlineHelper.AD_EXIT_A1, null));
		Notification n = notifications().get(0);
		assertEquals("Pu Zero", title(n));
		assertEquals("market://details?id=com.example.pu0", shadowOf(n.contentIntent).getSavedIntent().getDataString());

		// With first open 30 hours back, the next start posts the reminder for pu1 instead of
		// repeating pu0.
		setSpans(30, 7);
		service.startCommand(0, 2);
		assertEquals("Pu One", title(notifications().get(0)));
	}

	@Test
	public void noReminderBeforeEightSoonAfterFirstOpenOrOffline() throws Exception {
		TestGame.serveConfig();
		ServiceController<ServiceKeyguard> service = Robolectric.buildService(ServiceKeyguard.class).create();
		// Each of the three starts breaks one condition: the hour is 10, then first open is only
		// 19 hours back, then the network is gone. None of them posts a notification.
		setHour(10);
		setSpans(21, 7);
		service.startCommand(0, 1);
		setHour(22);
		setSpans(19, 7);
		service.startCommand(0, 2);
		setSpans(21, 7);
		TestGame.goOffline();
		service.startCommand(0, 3);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushMessageIsShownAndOpensTheGame() {
		Intent message = new Intent(app(), MyPushIntentService.class).putExtra("title", "Cup final").putExtra("text",
				"Kick-off at eight");
		Robolectric.buildIntentService(MyPushIntentService.class, message).create().handleIntent();
		Notification n = notifications().get(0);
		assertEquals("Cup final", title(n));
		assertEquals("Kick-off at eight", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// The launch intent for the test package resolves to the game's UnityPlayerActivity.
		assertEquals(TestGame.PKG + ".UnityPlayerActivity",
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
