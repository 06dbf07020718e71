/*
 * Static helpers that read device facts from Android system services, settings and the file
 * system: network state, country, operator, phone number, screen class and whether an su binary is
 * present.
 */
package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 机器信息
 */
public class Machine {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	public static boolean isNetworkOK(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing connectivity service and no active network both count as offline.
		return info != null && info.isConnected();
	}

	public static boolean isCNUser(Context context) {
		return "cn".equalsIgnoreCase(getSimCountryIso(context));
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return SIM卡的国家码，没有SIM卡时取系统设置的国家
	 */
	public static String getSimCountryIso(Context context) {
		String country = getTelephonyManager(context).getSimCountryIso();
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Lowercasing with Locale.US keeps the result the same whatever the device's default
		// locale does to letter case, so "CN" always becomes "cn".
		return country.toLowerCase(Locale.US);
	}

	public static String getSimOperator(Context context) {
		String operator = getTelephonyManager(context).getSimOperator();
		// An empty operator is reported as "000".
		return TextUtils.isEmpty(operator) ? "000" : operator;
	}

	/**
	 * @return 电话号码，取不到或无权限时为 "-1"
	 */
	public static String getPhoneNumber(Context context) {
		String number = null;
		try {
			number = getTelephonyManager(context).getLine1Number();
		} catch (SecurityException e) {
			UtilTool.printException(e);
		}
		// A SecurityException is logged and, like an empty number, reported as "-1".
		return TextUtils.isEmpty(number) ? "-1" : number;
	}

	/**
	 * 最短边不小于600dp的为平板
	 */
	public static boolean isTablet(Context context) {
		// Uses the values cached in DrawUtils, so resetDensity must have run first. For example,
		// 1200x1920 pixels at density 2.0 gives 600 dp, a tablet; the unset 0x0 gives 0, not a
		// tablet.
		int shortSide = Math.min(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels);
		return shortSide / DrawUtils.sDensity >= 600;
	}

	public static boolean isRootSystem() {
		for (String path : SU_PATHS) {
			// Returns true on the first of the three paths that exists.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
