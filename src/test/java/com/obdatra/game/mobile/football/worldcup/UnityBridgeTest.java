/*
 * Drives the bridge methods that the Unity scripts call on UnityPlayerActivity and checks what
 * each one produces. Each test launches a fresh activity after handing its config strings to
 * TestGame.serveConfig. It then calls a bridge method and idles the main looper so that posted
 * work runs. Results are read from the started intents, the logged ad calls, the dialogs, or the
 * view state.
 */
package com.obdatra.game.mobile.football.worldcup;

import static com.obdatra.game.lib.TestGame.app;
import static com.obdatra.game.lib.TestGame.logs;
import static com.obdatra.game.lib.TestGame.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatra.game.lib.OnlineHelper;
import com.obdatra.game.lib.R;
import com.obdatra.game.lib.Resources;
import com.obdatra.game.lib.TestGame;
import com.obdatra.game.lib.Utils;

import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 10: the bridge calls of the Unity scripts on the launched game. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
	/**
	 * Idles once after setup so that posted start-up work runs. It then clears the started
	 * activities, so that nextStarted() sees only the intents caused by the call under test.
	 */
	private UnityPlayerActivity launch(String... config) throws Exception {
		TestGame.serveConfig(config);
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		idle();
		shadowOf(app()).clearNextStartedActivities();
		return game;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void moreAppsOpensTheConfiguredAppOrSearchesThePublisher() throws Exception {
		UnityPlayerActivity game = launch("moreappname", "com.example.other");
		game.showMoreMyApp("");
		idle();
		assertEquals("market://details?id=com.example.other", nextStarted());

		// Utils.setString changes the stored value between calls without a relaunch. "default"
		// turns into a publisher search, and any other name is searched as the publisher itself.
		Utils.setString(game, OnlineHelper.MORE_APP_NAME, "default");
		game.showMoreMyApp("");
		idle();
		assertEquals("market://search?q=pub:Example Game Studio", nextStarted());

		Utils.setString(game, OnlineHelper.MORE_APP_NAME, "Football");
		game.showMoreMyApp("");
		idle();
		assertEquals("market://search?q=pub:Football", nextStarted());
	}

	@Test
	public void eachInterstitialCallShowsOneNewInterstitial() throws Exception {
		UnityPlayerActivity game = launch();
		game.showAdInterstitial("admob");
		game.showAdInterstitial("mobilecore");
		game.showAdInterstitial(null);
		game.showAdDone("");
		game.showAdBackToMain("");
		idle();
		// Five calls give four AdMob shows: three on the done unit and the last on the return
		// unit. The fifth goes to MobileCore as a NOT_SET interstitial. Only the "show" lines are
		// compared, because loadAd also logs.
		String done = "show YOUR_ADMOB_PUBLISH_ID/YOUR_ADMOB_DONE_AD_ID";
		assertEquals(java.util.Arrays.asList(done, done, done, "show YOUR_ADMOB_PUBLISH_ID/YOUR_ADMOB_RETURN_AD_ID"),
				logs("InterstitialAd").stream().filter(m -> m.startsWith("show")).collect(Collectors.toList()));
		assertTrue(logs("MobileCore").contains("showInterstitial NOT_SET"));
	}

	@Test
	public void rateDialogOpensTheStoreAndNeverShowsAgain() throws Exception {
		UnityPlayerActivity game = launch();
		game.showRate("");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate this game", shadowOf(dialog).getTitle());
		assertEquals(game.getString(R.string.rate_exit_msg), shadowOf(dialog).getMessage());
		// The positive button is labelled "No, thanks". The store opens from the negative button,
		// which is clicked below.
		assertEquals("No, thanks", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Needs work", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=" + TestGame.PKG, nextStarted());

		game.showRate("");
		// After a rate, a second showRate adds no dialog, so the count stays at 1.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void rateDialogNeedsTheNetwork() throws Exception {
		UnityPlayerActivity game = launch();
		// The test goes offline only after launch, so start-up still had the network.
		TestGame.goOffline();
		game.showRate("");
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void backOnMainShowsTheExitDialogOfFeatureGames() throws Exception {
		UnityPlayerActivity game = launch();
		game.showOnMainBackClick("");
		idle();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.layout);
		// Three feature games are listed, and the row at index 2 is named "Exit Zero". The
		// activity stays open while the dialog shows.
		assertEquals(3, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(2, null, list).findViewById(R.id.game_name);
		assertEquals("Exit Zero", name.getText());
		assertFalse(game.isFinishing());
	}

	@Test
	public void backOnMainShowsTheOfferWallThenEnds() throws Exception {
		UnityPlayerActivity game = launch("adexit1", "mc");
		game.showOnMainBackClick("");
		idle();
		// MobileCore.showOfferWall answers at once with CLOSED, so the activity is already
		// finishing here. A second back press doesn't show the wall again.
		assertTrue(logs("MobileCore").contains("showOfferWall"));
		assertTrue(game.isFinishing());
		game.showOnMainBackClick("");
		idle();
		assertEquals(1, logs("MobileCore").stream().filter("showOfferWall"::equals).count());
	}

	@Test
	public void backOnMainOfflineEndsWithoutTheExitDialog() throws Exception {
		UnityPlayerActivity game = launch();
		// Dialogs shown during launch are counted first, so the check covers only what the back
		// press adds.
		int shown = ShadowDialog.getShownDialogs().size();
		TestGame.goOffline();
		game.showOnMainBackClick("");
		idle();
		assertTrue(game.isFinishing());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void backOnMainClosesTheFullScreenFirst() throws Exception {
		UnityPlayerActivity game = launch("adexit1", "mc");
		game.showMyFullScreen("");
		idle();
		// An open full screen takes the back press: it closes, and neither the offer wall nor
		// finish happens.
		game.showOnMainBackClick("");
		idle();
		assertNull(Resources.fullScreen);
		assertFalse(game.isFinishing());
		assertFalse(logs("MobileCore").contains("showOfferWall"));
	}

	@Test
	public void bannerAndFeatureStripShowAndHide() throws Exception {
		UnityPlayerActivity game = launch();
		game.hideAdmob("");
		assertEquals(View.GONE, game.adView.getVisibility());
		game.showAdmob("");
		assertEquals(View.VISIBLE, game.adView.getVisibility());

		game.showFeatureView("");
		assertEquals(View.VISIBLE, game.mFeatureView.getVisibility());
		// The strip holds three feature games, and tapping the first opens com.example.enter0 in
		// the store.
		assertEquals(3, game.mFeatureView.getChildCount());
		game.mFeatureView.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.enter0", nextStarted());
		game.hideFeatureView("");
		assertEquals(View.GONE, game.mFeatureView.getVisibility());
	}

	@Test
	public void shareOffersTheStoreLink() throws Exception {
		UnityPlayerActivity game = launch();
		game.share("");
		// The share goes through a chooser that wraps an ACTION_SEND. Its text carries the
		// bracketed game name and the https store link for TestGame.PKG.
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("[Football World Cup]"));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + TestGame.PKG));
	}

	@Test
	public void myFullScreenListsTopAppsAndCloses() throws Exception {
		UnityPlayerActivity game = launch();
		game.showMyFullScreen("");
		idle();
		Dialog fullScreen = Resources.fullScreen;
		assertTrue(fullScreen.isShowing());
		ListView list = (ListView) ((ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0);
		// Four rows are listed, and the row at index 3 opens com.example.top0. Closing dismisses
		// the dialog and clears Resources.fullScreen.
		assertEquals(4, list.getAdapter().getCount());
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals("market://details?id=com.example.top0", nextStarted());

		game.closeMyFullScreen("");
		idle();
		assertNull(Resources.fullScreen);
		assertFalse(fullScreen.isShowing());
	}

	@Test
	public void rateTimeMatchesTwoMinutesAfterResume() throws Exception {
		UnityPlayerActivity game = launch();
		assertFalse(UnityPlayerNativeActivity.showRateTimeMatch(game));
		// idleFor moves the looper clock forward. The match is false at 119 s and first true at
		// 120 s after launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertFalse(UnityPlayerNativeActivity.showRateTimeMatch(game));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(UnityPlayerNativeActivity.showRateTimeMatch(game));
	}
}
