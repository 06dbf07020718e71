/*
 * Caches the display density and pixel size in static fields. Until resetDensity runs, density is
 * 1.0 and both sizes are 0, and Machine.isTablet reads these values.
 */
package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 保存屏幕密度和尺寸
 */
public class DrawUtils {

	public static float sDensity = 1.0f;
	public static int sWidthPixels;
	public static int sHeightPixels;

	public static void resetDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sDensity = dm.density;
		sWidthPixels = dm.widthPixels;
		sHeightPixels = dm.heightPixels;
	}
}
