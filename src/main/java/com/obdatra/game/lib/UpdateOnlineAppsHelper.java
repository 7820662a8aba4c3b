package com.obdatra.game.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the enter, exit and top app lists from online config and tells the Handler which lists
 * came out non-empty.
 */
public class UpdateOnlineAppsHelper implements Runnable {
	private static final boolean DEBUG = false;
	private static final String TAG = "UpdateOnlineAppsHelper";
	public static final String AD_POP_COUNT = "popcount";

	public static final String ENTER = "enter";
	public static final String EXIT = "exit";
	public static final String TOP = "top";

	private Context m_Context;

	private Handler m_Handler;
	private boolean m_bCompleted = false;

	// for load apps.
	public static ArrayList<AppInfo> s_arryEnterListApps = new ArrayList<AppInfo>();
	public static ArrayList<AppInfo> s_arryExitListApps = new ArrayList<AppInfo>();
	public static ArrayList<AppInfo> s_arryTopListApps = new ArrayList<AppInfo>();

	// for ads icon cache.
	public static RecycleCache<String, Bitmap> sIconsCache = new RecycleCache<String, Bitmap>(10);

	public UpdateOnlineAppsHelper(Context context, Handler handler) {
		m_Context = context;
		m_Handler = handler;
		// read umeng config.
		UmengOnlineUpdateDetector.addCallback(m_Context, new UmengOnlineUpdateDetector.UmengDataChangeCallback() {
			@Override
			public void onDataReceived(JSONObject json) {
				if (json != null) {
					updateUI();
				}
			}
		});
	}

	@Override
	public void run() {
		updateUI();
	}

	private void updateUI() {
		updateAppsInfos();
		m_bCompleted = true;
		if (m_Handler != null) {
			// A message is sent only for a list with entries, so receivers never get one for an
			// empty list.
			if (s_arryEnterListApps.size() > 0) {
				m_Handler.sendEmptyMessage(MSG_LOAD_ENTER_SUCCESS);
			}
			if (s_arryExitListApps.size() > 0) {
				m_Handler.sendEmptyMessage(MSG_LOAD_EXIT_SUCCESS);
			}
			if (s_arryTopListApps.size() > 0) {
				m_Handler.sendEmptyMessage(MSG_LOAD_TOP_SUCCESS);
			}
		}
	}

	/**
	 * AppInfo: first is app's package name, second is app name, third is
	 * image url, forth is app's description.
	 */
	public class AppInfo {
		public String appPkg;
		public String name;
		public String imageUrl;
		public String des;
	}

	/**
	 * Synchronized so that a config callback and run() cannot rebuild the shared static lists at
	 * the same time.
	 */
	private synchronized void updateAppsInfos() {
		loadApps(ENTER, 5, s_arryEnterListApps, false);
		loadApps(EXIT, 5, s_arryExitListApps, true);
		loadApps(TOP, 10, s_arryTopListApps, true);

		// prepend the enter apps to the exit list, and the exit apps to the
		// top list.
		s_arryExitListApps.addAll(0, s_arryEnterListApps);
		s_arryTopListApps.addAll(0, s_arryExitListApps);
	}

	/**
	 * called by method updateAppsInfos, load app informations according PARAM
	 * name, and saved as listApps, if loadAtBg is true, then call
	 * loadDrawableAtBg that will help load the icons of those entrance
	 * listapps.
	 * 
	 * @param PARAM
	 * @param max_links_number
	 * @param listApps
	 * @param loadAtBg
	 */
	private void loadApps(String PARAM, int max_links_number, ArrayList<AppInfo> listApps, boolean loadAtBg) {
		ArrayList<AppInfo> linksList = new ArrayList<AppInfo>();
		String valueStr = "";
		String[] links;
		for (int i = 0; i < max_links_number; i++) {
			// for a certain link, it's package; name; icon url; desc
			valueStr = MobclickAgent.getConfigParams(m_Context, PARAM + i);
			links = valueStr.split(";");

			// check if it is appropriate to saved into linksList.
			if (links == null || links.length < 4 || links[0].equals("")) {
				continue;
			}
			if (Utils.isAppInstalled(m_Context, links[0])) {
				continue;
			}

			AppInfo appInfo = new AppInfo();
			appInfo.appPkg = links[0];
			appInfo.name = links[1];
			appInfo.imageUrl = links[2];
			appInfo.des = links[3];
			linksList.add(appInfo);
			if (loadAtBg) {
				AsyncImageLoader imageLoader = new AsyncImageLoader();
				imageLoader.loadDrawableAtBg(m_Context, appInfo.appPkg, appInfo.imageUrl);
			}
		}// end for.

		listApps.clear();
		listApps.addAll(linksList);
	}// end LoadApps

	protected static final int MSG_LOAD_ENTER_SUCCESS = 101;
	protected static final int MSG_LOAD_EXIT_SUCCESS = 102;
	protected static final int MSG_LOAD_TOP_SUCCESS = 103;
}
