package com.obdatra.game.lib;

/**
 * The calls that the Unity scripts make on the game's activity. They may come from any thread.
 */
public interface CommunicatUnity {
	/**
	 * Implementations must post any view work to the main thread, since these calls may arrive on
	 * any thread.
	 */
	void showMoreMyApp(String value);

	void showAdInterstitial(String adType);

	void showAdDone(String value);

	void showRate(String value);

	void showAdBackToMain(String value);

	void showOnMainBackClick(String value);

	void showAdmob(String value);

	void hideAdmob(String value);

	void showOtherFun(String value);

	void share(String value);

	void showFeatureView(String value);

	void hideFeatureView(String value);

	void showMyFullScreen(String value);

	void closeMyFullScreen(String value);
}
