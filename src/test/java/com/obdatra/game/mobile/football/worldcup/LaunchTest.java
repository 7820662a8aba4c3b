/*
 * Launches the game activity under Robolectric and checks its layout, banner, started service, app
 * lists, push setup and market details. It then runs the activity through pauses to destroy and
 * checks what each part logs.
 */
package com.obdatra.game.mobile.football.worldcup;

import static com.obdatra.game.lib.TestGame.app;
import static com.obdatra.game.lib.TestGame.idleUntil;
import static com.obdatra.game.lib.TestGame.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.obdatra.game.lib.MarketHelper;
import com.obdatra.game.lib.ServiceKeyguard;
import com.obdatra.game.lib.TestGame;
import com.obdatra.game.lib.UpdateOnlineAppsHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void gameLaunchesWithBannerFeatureStripAdsAndPush() throws Exception {
		TestGame.writeConfig();
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity game = controller.get();
		// The top list turning non-empty marks the end of the background list load.
		idleUntil(() -> !UpdateOnlineAppsHelper.s_arryTopListApps.isEmpty());

		// The content children are, in order, the Unity view, a container whose first child is the
		// banner, and a container whose first child starts hidden.
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		View banner = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(View.GONE, ((ViewGroup) content.getChildAt(2)).getChildAt(0).getVisibility());
		// The banner loads with the publish and banner ids from CommonConfig, joined by a slash.
		assertTrue(logs("AdView").contains("loadAd YOUR_ADMOB_PUBLISH_ID/YOUR_ADMOB_BANNER_AD_ID"));
		assertEquals(ServiceKeyguard.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Under the base config, top0 sits at index 3 of the top list.
		assertEquals("com.example.top0", UpdateOnlineAppsHelper.s_arryTopListApps.get(3).appPkg);
		assertTrue(logs("PushAgent").contains("setPushIntentServiceClass com.obdatra.game.lib.MyPushIntentService"));
		assertEquals("Football World Cup", MarketHelper.APP_TITLE);
		assertEquals(TestGame.PKG, MarketHelper.APP_PNAME);

		// This run has two pauses, so two pause lines are expected. Destroy must quit the player
		// and destroy the banner and Chartboost. onResume is logged twice: once from setup and
		// once from the explicit resume.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(2, logs("UnityPlayer").stream().filter("pause"::equals).count());
		assertTrue(logs("UnityPlayer").contains("quit"));
		assertTrue(logs("AdView").contains("destroy"));
		assertTrue(logs("Chartboost").contains("onDestroy"));
		assertEquals(2, logs("MobclickAgent").stream().filter("onResume"::equals).count());
	}
}
