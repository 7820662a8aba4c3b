/*
 * Shows ads from MobileCore, Chartboost or the app's own dialog, choosing them from strings that
 * Umeng online config delivers and that are saved in preferences. The constructor starts both
 * SDKs, then registers with UmengOnlineUpdateDetector. When config arrives, updateUmeng stores
 * each known key and showAdBegin runs. Each show method reads the stored string for its moment,
 * falls back to a constant default, and picks networks by substring tests for "mc", "cboost" and
 * "myad". onStart, onStop and onDestroy forward to Chartboost. mADShowedAtExit and
 * mRequestShowAdAtBegin carry state between calls.
 */
package com.obdatra.game.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拓展广告功能
 */
public class OnlineHelper {
	// for debug
	public final static boolean DEBUG = false;
	private static final String TAG = "OnlineHelper";

	// for readConfigParams
	private static final String PREFERENCE_AD_DEFAULT_TOP = "cboost";
	private static final String PREFERENCE_AD_DEFAULT_DONE = "cboost";
	private static final String PREFERENCE_AD_DEFAULT_EXIT_A1 = "mc";
	private static final String PREFERENCE_AD_DEFAULT_BEGIN = "mc";
	private static final String PREFERENCE_AD_RETURN_TO_1 = "cboost";

	/**
	 * Preference key for a ";"-joined list of package names already offered in the begin dialog;
	 * either dialog button appends to it.
	 */
	static final String PREFERENCE_MY_AD_SHOWED = "haveshowedapp";

	/**
	 * Set once online config has been stored; showAdBegin does nothing until it is true.
	 */
	private static final String UMENG_HAS_UPDATED = "umeng_updated";
	// for sonline ad.
	private final static String AD_PARAM_MOBILECORE = "mc";
	private final static String AD_PARAM_CHARTBOOST = "cboost";
	private final static String AD_PARAM_MYAD = "myad";

	// flag
	public static final String MORE_APP_NAME = "moreappname";
	public static final String AD_TOPAPP = "adtop";
	public static final String AD_DONE = "addone";
	public static final String AD_EXIT_A1 = "adexit1";
	public static final String AD_BEGIN = "adbegin";
	public static final String AD_RETURN_TO1 = "adreturn1";

	private int mMainViewID = -1;
	private boolean mADShowedAtExit = false;

	private Activity mActivity;

	private Handler mHandler = null;

	private Chartboost cb;

	/**
	 * One-shot request: showAdBegin clears it, so the begin ad appears at most once per instance,
	 * whether the config callback or a direct call triggers it.
	 */
	boolean mRequestShowAdAtBegin = true;

	/**
	 * Both SDKs are started before the Umeng callback is registered, because addCallback invokes
	 * the callback at once when data was already received, and that path reaches showAdBegin and
	 * cb.
	 */
	public OnlineHelper(Activity from_activity, int aMainViewID, Handler handler, boolean requestShowAdAtBegin) {
		super();
		mActivity = from_activity;
		mMainViewID = aMainViewID;
		mHandler = handler;
		mRequestShowAdAtBegin = requestShowAdAtBegin;
		initMobileCore();
		initChartboost();
		updateUmengOnlineConfig();
	}

	private void updateUmengOnlineConfig() {
		// read umeng config.
		UmengOnlineUpdateDetector.addCallback(mActivity, new UmengOnlineUpdateDetector.UmengDataChangeCallback() {
			@Override
			public void onDataReceived(JSONObject json) {
				if (json != null) {
					updateUmeng(mActivity, json);
					Utils.setBoolean(mActivity, UMENG_HAS_UPDATED, true);
					// Runs on every delivery, but mRequestShowAdAtBegin limits the begin ad to one
					// showing.
					showAdBegin();
				}
			}
		});
	}

	public static void onlyUpdateUmengOnlineConfig(final Context ctx) {
		// read umeng config.
		UmengOnlineUpdateDetector.addCallback(ctx, new UmengOnlineUpdateDetector.UmengDataChangeCallback() {
			@Override
			public void onDataReceived(JSONObject json) {
				if (json != null) {
					updateUmeng(ctx, json);
				}
			}
		});
	}

	/**
	 * Only keys present in json are copied; absent keys keep whatever was stored before. A
	 * JSONException stops the copying part way and skips setting the updated flag.
	 */
	protected static void updateUmeng(Context aCtx, JSONObject json) {
		try {
			String value;
			if (json.has(MORE_APP_NAME)) {
				value = json.getString(MORE_APP_NAME);
				Utils.setString(aCtx, MORE_APP_NAME, value);
			}
			if (json.has(AD_DONE)) {
				value = json.getString(AD_DONE);
				Utils.setString(aCtx, AD_DONE, value);
			}
			if (json.has(AD_BEGIN)) {
				value = json.getString(AD_BEGIN);
				Utils.setString(aCtx, AD_BEGIN, value);
			}
			if (json.has(AD_EXIT_A1)) {
				value = json.getString(AD_EXIT_A1);
				Utils.setString(aCtx, AD_EXIT_A1, value);
			}
			if (json.has(AD_RETURN_TO1)) {
				value = json.getString(AD_RETURN_TO1);
				Utils.setString(aCtx, AD_RETURN_TO1, value);
			}
			if (json.has(AD_TOPAPP)) {
				value = json.getString(AD_TOPAPP);
				Utils.setString(aCtx, AD_TOPAPP, value);
			}
			Utils.setBoolean(aCtx, UMENG_HAS_UPDATED, true);
		} catch (final JSONException e) {
		}
	}

	private void initChartboost() {
		// Configure Chartboost

		cb = Chartboost.sharedChartboost();
		cb.onCreate(mActivity, MAD_Activity.CHARTBOOST_AppId, MAD_Activity.CHARTBOOST_AppSignature, null);
	}

	public void showChartBoost() {
		cb.showInterstitial();
	}

	public void showChartBoostOnExit() {
		// When Chartboost does not take the back press itself, the activity is finished here
		// instead.
		if (!cb.onBackPressed()) {
			mActivity.finish();
		}
	}

	private void initMobileCore() {
		MobileCore.init(mActivity, MAD_Activity.AD_ID_MOBILECORE, MobileCore.LOG_TYPE.PRODUCTION);// PRODUCTION
	}

	public void showMobilecoreAds() {
		try {
			MobileCore.showOfferWall(mActivity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// for show ad on exit.
	public void showMobilecoreAdsAtExit() {
		try {
			// The activity is finished only from the offer wall's confirmation callback. A thrown
			// exception is printed and leaves the activity open.
			MobileCore.showOfferWall(mActivity, new CallbackResponse() {
				@Override
				public void onConfirmation(CallbackResponse.TYPE aArg0) {
					mActivity.finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart() {
		cb.onStart(mActivity);
		// Notify the beginning of a user session. Must not be dependent on
		// user actions or any prior network requests.
		cb.startSession();
	}

	public void onStop() {
		// Notify end of user session
		cb.onStop(mActivity);
	}

	public void onResume() {
		// Clears the exit flag, so the first back press after returning shows an exit ad again
		// instead of quitting at once.
		mADShowedAtExit = false;
	}

	public void onPause() {

	}

	public void onDestroy() {
		cb.onDestroy(mActivity);
	}

	// 主界面出现之前显示广告。
	public void showAdBegin() {
		if (Utils.getBoolean(mActivity, UMENG_HAS_UPDATED, false) && mRequestShowAdAtBegin) {
			mRequestShowAdAtBegin = false;
			// Without stored config this is "mc", but the UMENG_HAS_UPDATED check above means
			// stored config is usually present.
			String ad = Utils.getString(mActivity, AD_BEGIN, PREFERENCE_AD_DEFAULT_BEGIN);
			final UpdateOnlineAppsHelper.AppInfo appInfo = getBeginShowApp();
			// The own-ad dialog needs an eligible app and a handler. Otherwise the networks are
			// tried, so "myad;mc" with no eligible app shows MobileCore.
			if (ad.contains(AD_PARAM_MYAD) && appInfo != null && mHandler != null) {
				showBeginMyAdDialog(appInfo);
			} else {
				if (ad.contains(AD_PARAM_MOBILECORE)) {
					showMobilecoreAds();
				}
				if (ad.contains(AD_PARAM_CHARTBOOST)) {
					showChartBoost();
				}// if cboost
			}
		}

	}

	/**
	 * Assigned only inside the posted runnable; both button listeners dismiss through it.
	 */
	AlertDialog mDialog = null;

	// 显示我的待机广告
	public boolean showBeginMyAdDialog(final UpdateOnlineAppsHelper.AppInfo appInfo) {
		LayoutInflater factory = LayoutInflater.from(mActivity);
		final View EntryView = factory.inflate(R.layout.genter_dialog, null);

		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		String content = appInfo.des;

		TextView txtView = (TextView) EntryView.findViewById(R.id.textview);
		txtView.setText(content);

		final ImageView img = (ImageView) EntryView.findViewById(R.id.imgview);
		img.setVisibility(View.GONE);

		builder.setTitle(appInfo.name);
		builder.setView(EntryView);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				String value = Utils.getString(mActivity, PREFERENCE_MY_AD_SHOWED, "");
				// Appends ";pkg". For example, "" becomes ";com.a", and then ";com.a;com.b".
				Utils.setString(mActivity, PREFERENCE_MY_AD_SHOWED, value + ";" + appInfo.appPkg);
				MarketHelper.showApp(mActivity, appInfo.appPkg, false);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				String value = Utils.getString(mActivity, PREFERENCE_MY_AD_SHOWED, "");
				Utils.setString(mActivity, PREFERENCE_MY_AD_SHOWED, value + ";" + appInfo.appPkg);
			}
		});

		// to show the dialog.
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDialog = builder.create();
					mDialog.show();
					// Tints the first (positive) button green. This must follow show(), since
					// getButton needs the created dialog.
					mDialog.getButton(AlertDialog.BUTTON1).getBackground()
							.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
					AsyncImageLoader imageLoader = new AsyncImageLoader();
					Bitmap cachedImage = imageLoader.loadDrawableAndUpdateUI(mActivity, appInfo.appPkg, appInfo.imageUrl,
							null, new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable, ImageView imageView) {
									if (imageDrawable != null) {
										img.setVisibility(View.VISIBLE);
										img.setImageBitmap(imageDrawable);
									}
								}
							});

					// A non-null return is shown at once. The callback covers a bitmap that
					// arrives later.
					if (cachedImage != null) {
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(cachedImage);
					}
				}
			});
		}

		return true;
	}

	/**
	 * Walks the enter list in order and returns the first app that is not recorded as shown and is
	 * not installed, or null. The "shown" check is a substring test on the joined preference
	 * string.
	 */
	private UpdateOnlineAppsHelper.AppInfo getBeginShowApp() {
		String onlineAppShowed = Utils.getString(mActivity, PREFERENCE_MY_AD_SHOWED, "");
		UpdateOnlineAppsHelper.AppInfo appInfo = null;
		for (int i = 0; i < UpdateOnlineAppsHelper.s_arryEnterListApps.size(); i++) {
			appInfo = UpdateOnlineAppsHelper.s_arryEnterListApps.get(i);
			if (onlineAppShowed.contains(appInfo.appPkg)) {
				continue;
			}
			if (!Utils.isAppInstalled(mActivity, appInfo.appPkg)) {
				// 找到了剩下的需要显示的广告.
				return appInfo;
			}
		}
		return null;

	}

	/**
	 * Defaults to "cboost". A string with both "mc" and "cboost" shows both networks.
	 */
	public void showAdDone() {
		String ad = Utils.getString(mActivity, AD_DONE, PREFERENCE_AD_DEFAULT_DONE);

		if (ad.contains(AD_PARAM_MOBILECORE)) {
			showMobilecoreAds();
		}
		if (ad.contains(AD_PARAM_CHARTBOOST)) {
			showChartBoost();
		}// if cboost
	}

	/**
	 * Same selection as showAdDone, read from the top-app key.
	 */
	public void showAdTop() {
		String ad = Utils.getString(mActivity, AD_TOPAPP, PREFERENCE_AD_DEFAULT_TOP);

		if (ad.contains(AD_PARAM_MOBILECORE)) {
			showMobilecoreAds();
		}
		if (ad.contains(AD_PARAM_CHARTBOOST)) {
			showChartBoost();
		}// if cboost
	}

	/**
	 * Each finish() below returns at once, so no ad or dialog is shown on a finishing activity.
	 */
	public void showAdExit(boolean aAllowUserExit) {
		/**
		 * AD_PARAM_MYAD + ";" + AD_PARAM_MOBILECORE + ";" + AD_PARAM_CHARTBOOST
		 */
		String ad = Utils.getString(mActivity, AD_EXIT_A1, PREFERENCE_AD_DEFAULT_EXIT_A1);

		// to show my dialog.
		boolean showMyDialog = false;
		// The own exit dialog is used only when config asks for it and the caller allows exiting.
		if (ad.contains(AD_PARAM_MYAD) && aAllowUserExit) {
			showMyDialog = true;
		}

		// if has show ad and showMyDialog is false, quit now.
		if (mADShowedAtExit && !showMyDialog) {
			mActivity.finish();
			return;
		}

		// 未联网就结束程序
		if (!Utils.isNetworkConnected(mActivity)) {
			mActivity.finish();
			return;
		}
		// 没有广告就结束程序
		if (ad == null || ad.equals("-") || ad.equals(";")) {
			mActivity.finish();
			return;
		}

		if (showMyDialog) {
			// The flag is cleared, so each back press reopens the own exit dialog.
			mADShowedAtExit = false;
			// call the exit dialog style 1.
			ExitListDialogStyle1.showExitDialog(mActivity, UpdateOnlineAppsHelper.s_arryExitListApps, AD_EXIT_A1, this);
		} else {
			// first show ad.
			mADShowedAtExit = true;
			// Tracks MobileCore, whose confirmation callback finishes the activity. With "cboost"
			// alone, showOnce stays false, and the activity is finished right after
			// showChartBoostOnExit.
			boolean showOnce = false;
			if (ad.contains(AD_PARAM_MOBILECORE)) {
				showMobilecoreAdsAtExit();
				showOnce = true;
			}
			if (ad.contains(AD_PARAM_CHARTBOOST)) {
				showChartBoostOnExit();
			}

			// if show Mobilecore, it will quit automatic.
			if (!showOnce) {
				mActivity.finish();
			}
		}
	}

	/**
	 * Defaults to "cboost". Needs a network connection, and treats "-" or ";" as no ad, matching
	 * showAdExit.
	 */
	public void showAdReturnToMain() {
		String ad = Utils.getString(mActivity, AD_RETURN_TO1, PREFERENCE_AD_RETURN_TO_1);

		// 联网且有广告配置时才显示
		if (Utils.isNetworkConnected(mActivity)) {
			if (ad != null && !ad.equals("-") && !ad.equals(";")) {
				if (ad.contains(AD_PARAM_MOBILECORE)) {
					showMobilecoreAds();
				}
				if (ad.contains(AD_PARAM_CHARTBOOST)) {
					showChartBoost();
				}
			}
		}

	}

	// for more apps.
	public void showMoreApps() {
		/**
		 * "com." : show that app, or all my apps if it is already installed.
		 * "default" : show all my apps. Other VALUE : show my apps with the
		 * keyword "VALUE".
		 */
		String ad_MoreAppName = Utils.getString(mActivity, MORE_APP_NAME, "default");
		// A value like "com.x" opens that app's market page. If it is installed, all apps are
		// shown instead.
		if (ad_MoreAppName.startsWith("com.")) {
			if (Utils.isAppInstalled(mActivity, ad_MoreAppName)) {
				MarketHelper.showAllMyApp(mActivity);
			} else {
				MarketHelper.showApp(mActivity, ad_MoreAppName, false);
			}
		} else if (ad_MoreAppName.equals("default")) {
			MarketHelper.showAllMyApp(mActivity);
		} else {
			// Any other value is passed as a keyword filter.
			MarketHelper.showAllMyApp(mActivity, ad_MoreAppName, false);
		}
	}

}
