/*
 * Shared helpers: logging controlled by one static switch, time formatting in a fixed zone, a
 * per-install identifier kept in preferences, and conversion of booleans to ints for storage.
 */
package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class UtilTool {

	private static final String GOID_PREFERENCES = "gostatistics_goid";
	private static final String KEY_GOID = "goid";

	/**
	 * Off by default, so log and printException stay silent until enableLog(true) is called.
	 */
	private static boolean sEnableLog = false;

	public static void enableLog(boolean enable) {
		sEnableLog = enable;
	}

	public static void log(String tag, String msg) {
		if (sEnableLog) {
			Log.i(tag, msg);
		}
	}

	public static void printException(Exception e) {
		if (sEnableLog) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 北京时间(GMT+8)，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getBeiJinTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The zone is fixed, so the device's own zone has no effect; time 0 formats as "1970-01-01
		// 08:00:00".
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date(time));
	}

	/**
	 * GO ID 第一次使用时生成并保存，之后一直不变
	 */
	public static synchronized String getGOId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GOID_PREFERENCES, Context.MODE_PRIVATE);
		String goId = sp.getString(KEY_GOID, null);
		if (goId == null) {
			// Removing the four hyphens leaves 32 hexadecimal characters. The class lock keeps two
			// threads from generating and saving different ids.
			goId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_GOID, goId).commit();
		}
		return goId;
	}

	public static int boolean2Int(boolean value) {
		return value ? 1 : 0;
	}
}
