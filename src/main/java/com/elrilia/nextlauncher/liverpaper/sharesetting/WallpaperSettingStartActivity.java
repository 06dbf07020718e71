/*
 * A launcher-facing step that opens WallpaperSettingActivity through an explicit intent and then
 * closes itself. The intent carries this app's package name plus the layout, string and raw uid
 * resource ids, stored under the SettingConstants keys.
 */
package com.elrilia.nextlauncher.liverpaper.sharesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytadex.go.launcher.lwp.honeycomb2.R;

/**
 *
 * <br>类描述:启动设置界面
 */
public class WallpaperSettingStartActivity extends Activity {
	Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = new Intent();
		mIntent.setClass(this, WallpaperSettingActivity.class);
		mIntent.putExtra(SettingConstants.PACKAGE_NAME, getPackageName());
		mIntent.putExtra(SettingConstants.SETTING, R.layout.setting);
		mIntent.putExtra(SettingConstants.NETWORK_UNAVAILIBLE, R.string.networkunavailible);
		mIntent.putExtra(SettingConstants.SDCARD_CANNOT_USE, R.string.sdcard_cannot_use);
		mIntent.putExtra(SettingConstants.START_DOWNLOAD, R.string.start_download);
		mIntent.putExtra(SettingConstants.RAW_UID, R.raw.uid);
		mIntent.putExtra(SettingConstants.MARK_CANNOT_USE, R.string.mark_cannot_use);
		mIntent.putExtra(SettingConstants.INSTALL_AMASONMARKET_TIPS, R.string.install_amasonmarket_tips);
		mIntent.putExtra(SettingConstants.INSTALL_PLAYMARKET_TIPS, R.string.install_playmarket_tips);
		
		startActivity(mIntent);
		// Finishing right after startActivity takes this activity off the back stack, so pressing
		// Back from the settings screen does not return to it.
		finish();
	}

}
