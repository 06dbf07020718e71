/*
 * Plain string keys. The first group are the intent extra names under which
 * WallpaperSettingStartActivity passes its package name and the resource ids of the setting
 * layout, the tip strings and the raw uid resource. The later groups are short identifiers for
 * individual wallpapers and for setting actions.
 */
package com.elrilia.nextlauncher.liverpaper.sharesetting;

public class SettingConstants {
	/**
	 * Each value here is only a key. The data stored under it is whatever the sender puts in,
	 * mostly int resource ids.
	 */
	public static final String PACKAGE_NAME = "packageName";
	public static final String SETTING = "setting";
	public static final String NETWORK_UNAVAILIBLE = "networkunavailible";
	public static final String SDCARD_CANNOT_USE = "sdcard_cannot_use";
	public static final String START_DOWNLOAD = "start_download";
	public static final String RAW_UID = "uid";
	public static final String MARK_CANNOT_USE = "mark_cannot_use";
	public static final String INSTALL_AMASONMARKET_TIPS = "install_amasonmarket_tips";
	public static final String INSTALL_PLAYMARKET_TIPS = "install_playmarket_tips";
	
	public static final String HONEYCOMB = "honeycomb";
	public static final String SPACE_STATION = "spaceStation";
	public static final String BULBEX = "bulbex";
	public static final String TUNNEL = "tunnel";
	public static final String WATER_HONEYCOMB = "waterhoneycomb";
	
	
	public static final String FOLLOW_US = "followUs";
	public static final String RATE = "rate";
	public static final String DOWNLOAD = "download";
	public static final String MORE_WALLPAPER = "more_wallpaper";
	
	
}
