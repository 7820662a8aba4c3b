/*
 * Static helpers for rating prompts and market links. Every rate-dialog button stores the
 * DONT_SHOW_RATE flag, so the prompt is never shown again once any button is pressed. app_launched
 * must run before startRate, because APP_PNAME starts as a placeholder. The two rate dialogs
 * differ in that the first finishes the activity after any button and logs an analytics event on
 * the rate button.
 */
package com.obdatra.game.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

public class MarketHelper {
	private static String TAG = "Manager";
	
	//These strings should be corrected
	public static String APP_TITLE = "YOUR-APP-NAME";
	public static String APP_PNAME = "YOUR-PACKAGE-NAME";	
	public static void app_launched(Activity activity) {		
		APP_TITLE = activity.getResources().getString( R.string.app_name );
		APP_PNAME = activity.getPackageName();
	}

	public final static String DONT_SHOW_RATE = "dontshowagain";
	public final static String DONT_SHOW_APPWALL = "dontshowagain_appwall";
	
	/**
	 * Reads the stored flag through Utils; it is false until a rate-dialog button has been
	 * pressed.
	 */
	public static boolean isRated(Context context){
		return Utils.getBoolean(context, DONT_SHOW_RATE, false);
	}
	
	/**
	 * Holds the most recently created rate dialog; the click handlers dismiss through this field
	 * rather than their dialog argument.
	 */
	static AlertDialog mDialog=null;
	public static boolean showRateDialogIfNecessary(final Activity activity) {
		boolean show = false;
		// Shows only when not yet rated and the network is connected, and returns true only in
		// that case.
		if (!isRated(activity) && Utils.isNetworkConnected(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle( R.string.rate_exit_title );
			builder.setMessage(R.string.rate_exit_msg);

			// The positive button, labelled rate_exit_cancel, still sets the flag, so the user is
			// not asked again.
			builder.setPositiveButton(R.string.rate_exit_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.setBoolean(activity, DONT_SHOW_RATE, true);
					mDialog.dismiss();
					activity.finish();
				}
			});

			// The flag is set before startRate, so the prompt stays off even if launching the
			// market fails.
			builder.setNegativeButton(R.string.rate_exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					Utils.setBoolean(activity, DONT_SHOW_RATE, true);
					startRate(activity);
					MobclickAgent.onEvent(activity, "clickrate_exit");
					activity.finish();
				}
			});
			
			builder.setNeutralButton(R.string.rate_exit_need_work, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					Utils.setBoolean(activity, DONT_SHOW_RATE, true);
					activity.finish();
				}
			});


			mDialog = builder.create();
			// Touches outside the dialog do not dismiss it. Back still cancels it, since
			// cancelable is left at its default, and that path sets no flag.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			// getButton returns the button only after show(). Here the rate button's background is
			// tinted green by multiplying.
			mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
			
			show = true;
		}
		
		return show;
	}
	
	/**
	 * Same dialog and flag handling, but no button finishes the activity or logs an event.
	 */
	public static boolean showRateDialogIfNecessaryNoExit(final Activity activity) {
		boolean show = false;
		if (!isRated(activity) && Utils.isNetworkConnected(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle( R.string.rate_exit_title );
			builder.setMessage(R.string.rate_exit_msg);

			builder.setPositiveButton(R.string.rate_exit_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.setBoolean(activity, DONT_SHOW_RATE, true);
					mDialog.dismiss();
				}
			});
			
			builder.setNegativeButton(R.string.rate_exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					Utils.setBoolean(activity, DONT_SHOW_RATE, true);
					startRate(activity);
				}
			});
			
			builder.setNeutralButton(R.string.rate_exit_need_work, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					Utils.setBoolean(activity, DONT_SHOW_RATE, true);
				}
			});


			mDialog = builder.create();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
			
			show = true;
		}
		
		return show;
	}

	public static void startRate(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
	}
	
	public static void showAllMyApp( Context context ) {
		Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
				+ CommonConfig.PUB_NAME));
		// Searches by CommonConfig.PUB_NAME rather than by a passed-in name.
		context.startActivity(goToGooglePlay);
	}
	
	public static void showAllMyApp( Context context, String publisherName, boolean addNewTask ) {
		Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
				+ publisherName));
		// The new-task flag is needed when context is not an Activity.
		if( addNewTask )
			goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(goToGooglePlay);
	}
	
	public static void showApp(Context context, String proPackageName, boolean addNewTask ) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if( addNewTask )
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// proPackageName is inserted into the URI as given, without encoding.
		intent.setData(Uri.parse("market://details?id=" + proPackageName));
		context.startActivity(intent);
	}
}
