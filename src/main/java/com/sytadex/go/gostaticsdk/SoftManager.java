/*
 * Passes install-source information between apps through external storage. The downloading app
 * records each package it fetched, with its pid, in private preferences. When that package is
 * installed, handleAppInstall writes this app's package name and the pid as two lines to a file
 * named after the installed package. The installed app then reads its own file through getSrcPkg
 * and getSrcPid, and a missing file, a short file or a read error gives "-1".
 */
package com.sytadex.go.gostaticsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.sytadex.go.gostaticsdk.utiltool.UtilTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 安装来源：本应用的组件下载的包在安装时，把"来源包名 + 来源pid"写到SD卡上以该包名命名的文件中，
 * 被安装的应用的统计SDK从以自己包名命名的文件中读出自己的来源。
 */
public class SoftManager {

	private static final String DOWNLOAD_RECORD_PREFERENCES = "gostatistics_download_record";
	private static final String SOURCE_DIRECTORY = ".gostatistics/source";
	private static final String UNKNOWN = "-1";

	private Context mContext;

	public SoftManager(Context context) {
		mContext = context;
	}

	/**
	 * 记录本应用组件下载的包
	 */
	public void addDownLoadRecord(String downloadPkg, String myPid) {
		// commit writes synchronously, and a second download of the same package overwrites the
		// earlier pid.
		getRecords().edit().putString(downloadPkg, myPid).commit();
	}

	/**
	 * 下载过的包安装后，把来源交给它
	 */
	public void handleAppInstall(String pkg) {
		SharedPreferences records = getRecords();
		String pid = records.getString(pkg, null);
		File file = getSourceFile(pkg);
		// With no record or no mounted storage nothing is written and the record is kept, so a
		// later call can still deliver it.
		if (pid == null || file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(mContext.getPackageName() + "\n" + pid + "\n");
			writer.close();
			// The record is removed only after the file has been written, so a failed write leaves
			// it for another attempt.
			records.edit().remove(pkg).commit();
		} catch (IOException e) {
			UtilTool.printException(e);
		}
	}

	public String getSrcPkg() {
		return readSource(0);
	}

	public String getSrcPid() {
		return readSource(1);
	}

	public int getSourceVersionCode() {
		try {
			// With no source file getSrcPkg gives "-1"; getPackageInfo cannot find a package by
			// that name, so the result is also -1.
			return mContext.getPackageManager().getPackageInfo(getSrcPkg(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	private SharedPreferences getRecords() {
		return mContext.getSharedPreferences(DOWNLOAD_RECORD_PREFERENCES, Context.MODE_PRIVATE);
	}

	private File getSourceFile(String pkg) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return new File(new File(Environment.getExternalStorageDirectory(), SOURCE_DIRECTORY), pkg);
	}

	/**
	 * @param line 0 来源包名，1 来源pid
	 */
	private String readSource(int line) {
		File file = getSourceFile(mContext.getPackageName());
		if (file == null || !file.exists()) {
			return UNKNOWN;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String value = null;
			for (int i = 0; i <= line; i++) {
				value = reader.readLine();
			}
			reader.close();
			return value == null ? UNKNOWN : value;
		} catch (IOException e) {
			UtilTool.printException(e);
			return UNKNOWN;
		}
	}
}
