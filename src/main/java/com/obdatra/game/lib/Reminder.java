package com.obdatra.game.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * this class used to show a reminder notification
 */
public class Reminder {
	protected static final String TAG = "Reminder";
	protected static final boolean DEBUG = false;

	private Context mContext;
	NotificationManager mNotifMan;

	public static int CONFIG_NOTIFY_ID = 666;
	private static String PREFERENCE_FIRST_TIME = "puad_FirstOpenTime";
	private static String PREFERENCE_LAST_CLICK_TIME = "puad_LastOpenTime";

	// umeng flag
	public static final String UMENG_PU_AD = "pu";

	public static ArrayList<AppInfo> s_arryPuListApps = new ArrayList<AppInfo>();

	protected static final int DEFAULT_ICON_INDEX = 0;

	public Reminder(Context context) {
		mContext = context.getApplicationContext();
		mNotifMan = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * load umeng app links with given number of links and save the links
	 * which are not clicked and not installed into the given listApps.
	 * 
	 * @param pre
	 * @param links_number
	 * @param listApps
	 * @param loadIcon
	 *            unused
	 */
	private void loadApps(String pre, int links_number, ArrayList<AppInfo> listApps, boolean loadIcon) {
		ArrayList<AppInfo> linksList = new ArrayList<AppInfo>();
		String valueStr = "";
		String[] strArray;
		// load umeng link config params.
		for (int i = 0; i < links_number; i++) {
			// for a certain link, getConfigParams including package app names.
			valueStr = MobclickAgent.getConfigParams(mContext, pre + i);
			strArray = valueStr.split(";");

			// has parsed the strArray, check if it is appropriott to show.
			if (strArray != null && strArray.length >= 3 && !strArray[0].equals("")
					&& !mHasClickedMap.containsKey(strArray[0]) && !Utils.isAppInstalled(mContext, strArray[0])) {
				AppInfo appInfo = new AppInfo();
				appInfo.appPkg = strArray[0];
				appInfo.name = strArray[1];
				appInfo.des = strArray[2];
				linksList.add(appInfo);
			}
		}
		// update the listApps.
		listApps.clear();
		listApps.addAll(linksList);

	}// loadApps

	public void showPuIfNecessary() {
		long firstTime = Utils.getLong(mContext, PREFERENCE_FIRST_TIME, 0);
		// 0 means no first-open time is stored yet, so the first call records it and all later
		// calls keep it.
		if (firstTime == 0) {
			Utils.setLong(mContext, PREFERENCE_FIRST_TIME, Calendar.getInstance().getTime().getTime());
		}
		boolean isNetworkConnected = Utils.isNetworkConnected(mContext);

		if (isNetworkConnected) {
			updateLinks();
		}

	}

	/**
	 * called by method showPuIfNecessary, used to saved clickedPackageNames and
	 * show adIcon
	 */
	private void updateLinks() {
		// The clicked map must be reloaded before loadApps, because loadApps filters against it.
		updateHasClickedMap();

		// load apps according the flag UMENG_PU_AD.
		loadApps(UMENG_PU_AD, 10, s_arryPuListApps, false);
		updateAdIconVisibility();
	}

	// package names that have already been shown
	private HashMap<String, Boolean> mHasClickedMap = new HashMap<String, Boolean>();
	private String m_sClickedPkgName;
	private final String CLICK_MAP = "pu_ad_hasclickedmap";

	private void updateHasClickedMap() {
		m_sClickedPkgName = Utils.getString(mContext, CLICK_MAP, "");

		mHasClickedMap.clear();
		String[] links = m_sClickedPkgName.split(";");
		for (String pkgName : links) {
			if (!pkgName.equals("")) {
				mHasClickedMap.put(pkgName, true);
			}
		}
	}

	// if the appPkg is not in clickedMap, append it to the saved clicked
	// package names.
	private void saveClickedPkgName(String appPkg) {
		// if there is no package name as appPkg,
		if (!mHasClickedMap.containsKey(appPkg)) {
			// The stored string grows like ";a.b;c.d". updateHasClickedMap splits it on ";" and
			// skips the empty first piece.
			m_sClickedPkgName += ";" + appPkg;
			Utils.setString(mContext, CLICK_MAP, m_sClickedPkgName);
		}
	}

	/**
	 * called by updateLinks
	 */
	protected void updateAdIconVisibility() {
		boolean showAdIcon = isToShowPU();
		if (showAdIcon && s_arryPuListApps.size() > 0) {
			showPu();
		}
	}

	private void showNotification(final String aMsg, final String aTitle, final String aContent,
			final String aLinkPkg) {
		// 准备一个通知
		Notification n = new Notification(R.drawable.gstar, aTitle, System.currentTimeMillis());

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + aLinkPkg));
		PendingIntent pd = PendingIntent.getActivity(mContext, 0, intent, 0);

		// 自动取消，只提醒一次
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

		n.tickerText = aMsg;
		n.setLatestEventInfo(mContext, aTitle, aContent, pd);

		// 发送一个通知
		mNotifMan.notify(CONFIG_NOTIFY_ID, n);
	}

	private void showPu() {
		// Always promotes the first eligible app. Recording it as clicked keeps it out of the next
		// load.
		AppInfo appPu = s_arryPuListApps.get(DEFAULT_ICON_INDEX);
		saveClickTime();
		saveClickedPkgName(appPu.appPkg);
		showNotification(appPu.des, appPu.name, appPu.des, appPu.appPkg);
	}

	public class AppInfo {
		public String appPkg;
		public String name;
		public String des;
	}

	/**
	 * show only after 20 hours since the first open, more than 6 hours after
	 * the last show, and after 20 o'clock.
	 */
	public final boolean isToShowPU() {
		final long lastClickTime = Utils.getLong(mContext, PREFERENCE_LAST_CLICK_TIME, 0);
		final long firstTime = Utils.getLong(mContext, PREFERENCE_FIRST_TIME, 0);
		final long curTime = Calendar.getInstance().getTime().getTime();
		final int curHour = Calendar.getInstance().getTime().getHours();

		// The times are in milliseconds and are divided by 3,600,000 to get hours, e.g. 75,600,000
		// ms is 21 h, which is more than 20 and passes.
		boolean toShow = (((curTime - firstTime) / (1000 * 60 * 60f)) > 20);
		toShow = toShow && ((curTime - lastClickTime) / (1000 * 60 * 60f)) > 6;
		// curHour > 20 means only 21:00 to 23:59 local time qualifies.
		toShow = toShow && (curHour > 20);

		return toShow;
	}

	private final void saveClickTime() {
		long curTime = Calendar.getInstance().getTime().getTime();
		Utils.setLong(mContext, PREFERENCE_LAST_CLICK_TIME, curTime);
	}
}
