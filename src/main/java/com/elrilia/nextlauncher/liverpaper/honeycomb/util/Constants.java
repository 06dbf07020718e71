/*
 * Shared constant values: a delay, anchor position codes, the half factor that BitmapUtil uses to
 * turn a halo width into a radius, the maximum alpha, and the package and service names that
 * identify this wallpaper. It also holds the two market channel codes that are compared with the
 * uid resource.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.util;

public class Constants {
	
	public static final int DELAY_DURATION = 500;
	
	// 锚点的位置
	public static final int ANCHOR_LEFT_TOP = 1;
	public static final int ANCHOR_LEFT_BOTTOM = 2;
	public static final int ANCHOR_RIGHT_TOP = 3;
	public static final int ANCHOR_RIGHT_BOTTOM = 4;
	public static final int ANCHOR_CENTER = 5;
	
	public static final float HALF = 0.5f;
	
	//max alpha value
	public static final int MAX_ALPHA = 255;
	
	public static final String GO_LAUNCHER_PACKAGE_NAME = "com.sytadex.go.launcherex";
	
	public static final String PACKAGE_NAME = "com.sytadex.go.launcher.lwp.honeycomb";
	public static final String SERVICE_NAME = "com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperService";
	/**
	 * getUid falls back to "200" when it cannot read the uid resource, and getChannelId parses
	 * these codes to the same 200 and 201 held by CHANEL_ID and AMAZON_CHANEL_ID.
	 */
	public static final String GOOGLE_PLAY_MARKET = "200";
	public static final String AMAZOM_PLAY_MARKET = "201";
}
