/*
 * Holds a Context until clear drops the reference.
 */
package com.sytadex.go.gostaticsdk.plugin;

import android.content.Context;

/**
 * 美化插件，只在GO桌面自身的包中启用
 */
public class Prettify {

	private Context mContext;

	public Prettify(Context context) {
		mContext = context;
	}

	public void clear() {
		mContext = null;
	}
}
