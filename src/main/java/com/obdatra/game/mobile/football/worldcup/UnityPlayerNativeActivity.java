/*
 * Hosts the Unity game inside a NativeActivity and lays ad and promo views over it. onCreate sets
 * up the window, makes a UnityPlayer the content view, then adds an AdMob smart banner layer and a
 * hidden FeatureView layer above it. It also creates the AD instance kept in zaixian and starts
 * Umeng push. Lifecycle, configuration, focus and input events are passed on to the UnityPlayer,
 * and pause, resume and destroy also reach the banner, zaixian and Umeng analytics. The
 * CommunicatUnity callbacks let game code show or hide ads, the feature view, rating, sharing and
 * full-screen screens, mostly by posting work to the UI thread.
 */
package com.obdatra.game.mobile.football.worldcup;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.unity3d.player.UnityPlayer;
import com.obdatra.game.lib.AD;
import com.obdatra.game.lib.CommonConfig;
import com.obdatra.game.lib.CommunicatUnity;
import com.obdatra.game.lib.FeatureView;
import com.obdatra.game.lib.MyAdFactory;
import com.obdatra.game.lib.MyPushIntentService;
import com.obdatra.game.lib.Resources;
import com.obdatra.game.lib.MarketHelper;

public class UnityPlayerNativeActivity extends NativeActivity implements CommunicatUnity {
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
	private static final String TAG = "UnityPlayerNativeActivity";
	
	
	static {		
		// Runs once when the class loads, before any onCreate, so these CommonConfig values are
		// set before the banner, interstitial and push code reads them.
		CommonConfig.SAVE_IMG_DIR = ".sysstudio";
		CommonConfig.ADMOB_BANNER_AD_ID = "YOUR_ADMOB_BANNER_AD_ID";
		CommonConfig.ADMOB_DONE_AD_ID = "YOUR_ADMOB_DONE_AD_ID";
		CommonConfig.ADMOB_ENTER_AD_ID = "YOUR_ADMOB_ENTER_AD_ID";
		CommonConfig.ADMOB_EXIT_AD_ID = "YOUR_ADMOB_EXIT_AD_ID";
		CommonConfig.ADMOB_RETURN_AD_ID = "YOUR_ADMOB_RETURN_AD_ID";	
		CommonConfig.PUB_NAME = "Example Game Studio";

		
		// With DEBUG false, initUmengPush skips fetching and logging the device token.
		CommonConfig.DEBUG = false;

    }    
    
    /**
     * Added hidden by setupFeatureAd, then shown or hidden by showFeatureView and hideFeatureView.
     */
    FeatureView mFeatureView;
    
    /**
     * Created in setupAdBanners; it follows the activity's pause, resume and destroy, and
     * showAdmob/hideAdmob toggle its visibility.
     */
    AdView adView;
    InterstitialAd interstitial_Return;
    
    /**
     * Created in onCreate, driven by the lifecycle callbacks and by handler messages sent from the
     * CommunicatUnity methods.
     */
    private AD zaixian;
    
    /**
     * Wall-clock time of the latest onResume. Being static, it is shared by every instance and
     * read by showRateTimeMatch; it stays 0 until the first resume.
     */
    private static long mBeginPlayTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	//Program Entry of Android
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        super.onCreate(savedInstanceState);
         
        MarketHelper.app_launched(this);
        
        // NativeActivity takes the window surface for itself; passing null gives it back so the
        // UnityPlayer view can draw into the window.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);

        mUnityPlayer = new UnityPlayer(this);
        // The Unity setting defaults to true when absent, so the status bar is hidden unless the
        // game turns this off.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The UnityPlayer is the base content; layers added later with addContentView stack above
        // it in the order they are added.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        zaixian = new AD(this, true, true);
      
		// The banner layer is added before the feature layer, so the feature view is drawn on top
		// of the banner.
		setupAdBanners();
        
        setupFeatureAd();
		
        initUmengPush();
    }
    
    private void initUmengPush()
    {
        //init push
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.enable();// 开启推送
        
        // Incoming pushes are handed to MyPushIntentService.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        
        PushAgent.getInstance(this).onAppStart();

        if (CommonConfig.DEBUG) {
            String device_token = UmengRegistrar.getRegistrationId(this);
            Log.v(TAG, "umtoken = " + device_token);
        }
    }
    
    private void setupFeatureAd()
    {
    	// Full-width, content-height layer anchored top centre that holds only the feature view.
    	LinearLayout mLayout = new LinearLayout(this);   
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		addContentView(mLayout, lp);  
		
		mFeatureView = new FeatureView(this, null);
		mLayout.addView(mFeatureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));			
		// Starts hidden until game code calls showFeatureView.
		mFeatureView.setVisibility(View.GONE);
    }
    
    private void setupAdBanners()
    {
		LinearLayout layout = new LinearLayout(this);   
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		// This layer fills the whole screen, but its gravity keeps the banner at the top centre.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		addContentView(layout, lp);  

		adView = new AdView(this);	    
		// The unit id is the publisher id, a slash, then the banner id set in the static block.
		adView.setAdUnitId(CommonConfig.ADMOB_PUBLISH_ID + "/" + CommonConfig.ADMOB_BANNER_AD_ID);
		// SMART_BANNER sizes itself to the screen width.
		adView.setAdSize(AdSize.SMART_BANNER); 

		layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		AdRequest adRequest = new AdRequest.Builder().build();

		// The banner is loaded once here and stays visible by default until hideAdmob is called.
		adView.loadAd(adRequest);	        
    }

	// Quit Unity
    @Override protected void onDestroy ()
    {
		// Ad cleanup runs before the UnityPlayer quits and before super.onDestroy.
		if(adView != null) {
			adView.destroy();
		}    	
		zaixian.onDestroy();
		AD.onDestroyAllOnce();
    	
        mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
		// super runs first, then Unity, the banner, zaixian and Umeng analytics are paused in
		// turn.
		super.onPause();
		mUnityPlayer.pause();
		if(adView != null) {
			adView.pause();
		}
		zaixian.onPause();

	    MobclickAgent.onPause(this);
    }
    
    // Resume Unity
    @Override protected void onResume()
    {
		super.onResume();
		mUnityPlayer.resume();
		if(adView != null) {
			adView.resume();
		}
		zaixian.onResume();
		
		MobclickAgent.onResume(this);
		// Restarts the play timer on every resume, so showRateTimeMatch measures time since the
		// latest return to the game, not total play time.
		recordPlayBegin(this);

    }

    public static void recordPlayBegin(Activity act)
    {
    	mBeginPlayTime = System.currentTimeMillis();
    }

    public static boolean showRateTimeMatch(Activity act)
    {
    	// Example: a resume 90 s ago gives 90000 ms, below the 120000 ms threshold, so false; 150
    	// s ago gives true. With no resume yet, mBeginPlayTime is 0 and the result is true.
    	long play_sum_time = System.currentTimeMillis() - mBeginPlayTime;
    	Log.v(TAG, "sum time = " + play_sum_time);
    	if(play_sum_time < 2 * 60 * 1000) {
    		return false;
    	}else {
    		return true;
    	}
    }
    
	// Pass configuration changes to the Unity player
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
    }

    // Pass focus changes to the Unity player
    @Override public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	mUnityPlayer.windowFocusChanged(hasFocus);
    }
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity; other keys take the normal dispatch path,
		// which ends in onKeyDown/onKeyUp below and reaches Unity there.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Key and motion events are all handed to Unity, and its return value becomes the handled
	 * flag.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)               { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)             { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)                    { return mUnityPlayer.injectEvent(event); }
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    //=================================================================
	
	@Override
	public void showMoreMyApp(String value) {
		// Unlike the other callbacks, this does not use runOnUiThread; it only posts message 5 to
		// the handler from zaixian.
		zaixian.getHandler().sendEmptyMessage(5);
	}
	
	@Override
	public void showAdInterstitial(String adType) {
		// CommunicatUnity callbacks may arrive off the UI thread, so view and ad work is posted
		// with runOnUiThread.
		runOnUiThread(new Runnable() { public void run() {
			// "admob" and any other value, null included, show the done interstitial; only
			// "mobilecore" uses MobileCore instead.
			if(adType != null && adType.equals("admob")){
				showInterstitialAdMob(CommonConfig.ADMOB_DONE_AD_ID);	    							
			}else if(adType != null && adType.equals("mobilecore")){
				MobileCore.showInterstitial(UnityPlayerNativeActivity.this, MobileCore.AD_UNIT_SHOW_TRIGGER.NOT_SET, null);
			}else {
				showInterstitialAdMob(CommonConfig.ADMOB_DONE_AD_ID);
			}
		}});
	}
	
	protected void showInterstitialAdMob(String id) {		
		// A new interstitial is built on each call from the publisher id and the given id, then
		// handed to MyAdFactory to show.
		InterstitialAd interstitial = MyAdFactory.createAdmobInterstitial(this, CommonConfig.ADMOB_PUBLISH_ID + "/" + id, true, false);
		MyAdFactory.showInterstitial(UnityPlayerNativeActivity.this, interstitial, false);		
	}

	@Override
	public void showAdDone(String value) {
		runOnUiThread(new Runnable() { public void run() {
				showInterstitialAdMob(CommonConfig.ADMOB_DONE_AD_ID);					
		}});	
	}

	@Override
	public void showRate(String value) {
		runOnUiThread(new Runnable() { public void run() {
			MarketHelper.showRateDialogIfNecessaryNoExit(UnityPlayerNativeActivity.this);
		}});
	}

	@Override
	public void showAdBackToMain(String value) {
		runOnUiThread(new Runnable() { public void run() {			
			// Uses the return ad unit rather than the done one.
			showInterstitialAdMob(CommonConfig.ADMOB_RETURN_AD_ID);				
		}});		
	}

	
	@Override
	public void showOnMainBackClick(String value) {
		runOnUiThread(new Runnable() { public void run() {
			// close the full screen ad if one is open, otherwise let AD handle the back click
			if(Resources.fullScreen != null){
				zaixian.getHandler().sendEmptyMessage(105);
			}else{
				zaixian.getHandler().sendEmptyMessage(3);
			}			
		}});			
	}

	
	@Override
	public void showAdmob(String value) {
		runOnUiThread(new Runnable() { public void run() {
			// Only visibility changes; the banner keeps the ad loaded in setupAdBanners, so
			// showing it again sends no new request.
			if(adView != null) {
				adView.setVisibility(View.VISIBLE);
			}
		}});			

		
	}

	@Override
	public void hideAdmob(final String value) {
		runOnUiThread(new Runnable() { public void run() {
			if(adView != null) {
				adView.setVisibility(View.GONE);
			}			
		}});		
	}

	@Override
	public void showOtherFun(String value) {
		runOnUiThread(new Runnable() { public void run() {
		}});
		
	}

	@Override
	public void share(String value) {
		runOnUiThread(new Runnable() { public void run() {
				// Plain-text ACTION_SEND shown through a chooser, so the user picks the app that
				// shares the title and store link.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						MarketHelper.APP_TITLE);
				// The store link is built from the package name in MarketHelper.APP_PNAME.
				shareIntent
						.putExtra(
								android.content.Intent.EXTRA_TEXT,
								"Try this new crazy football game. " + 
								"["
								+ MarketHelper.APP_TITLE
								+ "] - \n\n"
								+  "https://play.google.com/store/apps/details?id=" + MarketHelper.APP_PNAME + " \n\n");
				UnityPlayerNativeActivity.this.startActivity(Intent.createChooser(shareIntent, "Share"));
		}});	
	}

	@Override
	public void showFeatureView(String value) {
		runOnUiThread(new Runnable() { public void run() {
			if(mFeatureView != null) {
				mFeatureView.setVisibility(View.VISIBLE);
			}			
		}});		
	}

	@Override
	public void hideFeatureView(String value) {
		runOnUiThread(new Runnable() { public void run() {
			if(mFeatureView != null) {
				mFeatureView.setVisibility(View.GONE);
			}			
		}});	
	}

	@Override
	public void showMyFullScreen(String value) {
		runOnUiThread(new Runnable() { public void run() {
			// Posts 104 to zaixian's handler; closeMyFullScreen posts 105, the same message
			// showOnMainBackClick sends when Resources.fullScreen is set.
			zaixian.getHandler().sendEmptyMessage(104);						
		}});	
	}

	@Override
	public void closeMyFullScreen(String value) {
		runOnUiThread(new Runnable() { public void run() {
			zaixian.getHandler().sendEmptyMessage(105);					
		}});	
	}
	
}
