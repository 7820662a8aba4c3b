package com.obdatra.game.lib;

/**
 * Ids and names that the game sets before it starts any ad or push work.
 */
public class CommonConfig {
	/**
	 * Not final, so the game can overwrite these at startup. Readers see whatever value was set
	 * last.
	 */
	public static String SAVE_IMG_DIR = ".sysstudio";
	public static String ADMOB_PUBLISH_ID = "YOUR_ADMOB_PUBLISH_ID";
	public static String ADMOB_BANNER_AD_ID = "YOUR_ADMOB_BANNER_AD_ID";
	public static String ADMOB_DONE_AD_ID = "YOUR_ADMOB_DONE_AD_ID";
	public static String ADMOB_ENTER_AD_ID = "YOUR_ADMOB_ENTER_AD_ID";
	public static String ADMOB_EXIT_AD_ID = "YOUR_ADMOB_EXIT_AD_ID";
	public static String ADMOB_RETURN_AD_ID = "YOUR_ADMOB_RETURN_AD_ID";
	public static String PUB_NAME = "YOUR_PUBLISHER_NAME";
	public static boolean DEBUG = false;
}
