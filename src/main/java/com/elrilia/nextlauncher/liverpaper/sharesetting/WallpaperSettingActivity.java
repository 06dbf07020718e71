/*
 * Shows a settings screen whose button asks the system to preview this app's live wallpaper
 * service and then closes the screen. A FINISH_SETTING broadcast also closes it. The static
 * helpers read a channel code from the raw uid resource and use it to pick which store app to open
 * for an app detail page or a search. When the code matches neither store, gotoDownloadApp falls
 * back to a broadcast-driven download into external storage, or to a browser page.
 */
package com.elrilia.nextlauncher.liverpaper.sharesetting;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sytadex.go.launcher.lwp.honeycomb2.R;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.Constants;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperSettingActivity extends Activity {

	/**
	 * Request code shared by both intents in openWallPaper.
	 */
	private int REQUEST_SET_LIVE_WALLPAPER = 0;
	private Button mBtnOpen;

	/**
	 * 设置界面退出的广播action
	 */
	public static final String FINISH_SETTING = "finishSettingHoneyComb";
	/**
	 * 200 is also the fallback that getChannelId returns when the uid text does not parse as a
	 * number.
	 */
	private static final int CHANEL_ID = 200;// Google play
	private static final int AMAZON_CHANEL_ID = 201;// 亚马逊
	/**
	 * These store package names are used in two places: setPackage pins market intents to one
	 * store, and isAppExist checks that the store is installed.
	 */
	private static final String GOOGLE_PACKAGE = "com.android.vending";
	private static final String AMAZON_PACKAGE = "com.amazon.venezia";
	/**
	 * 下载开始
	 */
	public static final String ACTION_DOWNLOAD_START = "com.elrilia.nextlauncher.download.DownloadBrocastReceiver.DOWNLOAD_START";
	
	/**
	 * market 搜索
	 */
	public static final String APP_SEARCH = "https://play.google.com/store/search?q=";
	public static final String BROWSER_APP_DETAIL = "https://play.google.com/store/apps/details?id=";
	/**
	 * market app detail
	 */
	public static final String APP_DETAIL = "market://details?id=";
	
	public static final String NEXT_LAUNCHER_PACKAGE ="com.elrilia.nextlauncher";
	public static final String MORE_WALLPAPER_SEARCH = "com.elrilia.nextlauncher.liverpaper";
	public static final String HONEYCOMB_PACKAGE ="com.elrilia.nextlauncher.liverpaper.honeycomb";
	public static final String WATER_HONEYCOMB_PACKAGE ="com.elrilia.nextlauncher.liverpaper.honeycomb.water";
	public static final String BULBEX_PACKAGE ="com.elrilia.nextlauncher.liverpaper.bulbex";
	public static final String TUNNEL_PACKAGE ="com.elrilia.nextlauncher.liverpaper.tunnelbate";
	public static final String SPACE_STATION_PACKAGE ="com.elrilia.nextlauncher.liverpaper.spacestation";
	
	public static final String AMAZON_APP_DETAIL = "http://www.amazon.com/gp/mas/dl/android?p=";
	public static final String AMAZON_APP_SEARCH ="http://www.amazon.com/gp/mas/dl/android?s=";
	private FinishReceiver mFinishReceiver;
	private IntentFilter mFilter;
	public static final String DOWNLOAD_TASK_ID_KEY = "download_task_id_key";
	public static final String DOWNLOAD_FILE_NAME_KEY = "download_file_name_key";
	public static final String DOWNLOAD_URL_KEY = "download_url_key"; 
	public static final String DOWNLOAD_SAVE_FILE_PATH_KEY = "download_save_file_path_key";
	public static final String DOWNLOAD_PACKAGE_NAME_KEY = "download_package_name_key";
	public static final String DOWNLOAD_ALREADY_PERCENT_KEY = "download_already_percent_key";
	/**
	 * Built once, when the class loads, from the external storage directory. downloadFileDirectly
	 * appends the file name to it.
	 */
	private static final String DOWNLOAD_DIRECTORY_PATH = Environment.getExternalStorageDirectory() + "/NextLauncher_Data/download/";
	/**
	 * Static, so one counter is shared by every download started in this process.
	 */
	private static int sDownloadId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mBtnOpen = (Button) this.findViewById(R.id.sett_conf_open_btn_id);
		
		initComponentByMarketType();
		
		mBtnOpen.setOnClickListener(new OpenClickListener());
		
		// The receiver registered here is unregistered in onDestroy. The two calls must stay
		// paired, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		mFinishReceiver = new FinishReceiver();
		mFilter = new IntentFilter(FINISH_SETTING);
		registerReceiver(mFinishReceiver, mFilter);
	}

	private void initComponentByMarketType() {
		String uid = getResources().getString(R.string.uid);
		if (!TextUtils.isEmpty(uid)) {
			uid.equals(Constants.GOOGLE_PLAY_MARKET);
		}
		
		if (!TextUtils.isEmpty(uid)) {
			uid.equals(Constants.AMAZOM_PLAY_MARKET);
		}
	}

	public class OpenClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.sett_conf_open_btn_id) {
				openWallPaper(Constants.PACKAGE_NAME, Constants.SERVICE_NAME);
				// Closes the settings screen right after the wallpaper intent is launched, without
				// waiting for a result.
				finish();
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishReceiver);
	}

	/**
	 * 打开壁纸
	 */
	private void openWallPaper(String pkg, String cls) {
		// First asks for the preview of the given service. If no activity handles that action, it
		// falls back to the generic live wallpaper chooser. If that is missing too, nothing
		// happens.
		try {
			ComponentName cn = new ComponentName(pkg, cls);
			Intent in = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			in.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
			startActivityForResult(in, REQUEST_SET_LIVE_WALLPAPER);
		} catch (android.content.ActivityNotFoundException e) {
			try {
				Intent in = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivityForResult(in, REQUEST_SET_LIVE_WALLPAPER);
			} catch (android.content.ActivityNotFoundException e2) {
				// 如果还是出错,就不做处理吧
			}
		}
	}

	/**
	 * <br>功能简述: 下载应用，按渠道跳转市场、直接下载或打开浏览器
	 * @param context
	 * @param pkgName 应用包名
	 * @param downUrl 下载地址
	 * @param apkName 保存的文件名，为null时取包名最后一段
	 */
	public static void gotoDownloadApp(Context context, String pkgName, String downUrl, String apkName) {
		// The checks run in a fixed order. With no network, only a toast is shown. Channel 200 or
		// 201 always goes to the store detail page, even if downUrl is given. Other channels
		// download directly when a URL exists and storage is mounted; otherwise they open the web
		// detail page in a browser.
		if(!isNetworkOK(context)) {
			Toast.makeText(context, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
		} else {
			if(getChannelId(context) == CHANEL_ID ) {
				gotoMarketDetail(context, pkgName);
			} else if(getChannelId(context) == AMAZON_CHANEL_ID ) {
				gotoMarketDetail(context, pkgName);
			}else if (null != downUrl){
				if(!isCanUseSdCard()) {
					Toast.makeText(context, R.string.sdcard_cannot_use, Toast.LENGTH_SHORT).show();
				} else {
					if (null == apkName) {
						// Uses the last dotted segment of the package name as the file name. For
						// example, pkgName "com.sample.foo" with apkName null gives "foo.apk".
						apkName = pkgName.substring(pkgName.lastIndexOf(".") + 1);
					} 
					apkName += ".apk";
					downloadFileDirectly(context, apkName, downUrl,1,pkgName);
					Toast.makeText(context, R.string.start_download, Toast.LENGTH_SHORT).show();
				}
			} else {
					gotoBrowser(context, WallpaperSettingActivity.BROWSER_APP_DETAIL
							+ pkgName);
			}
		}
		
	}

	/**<br>功能简述: 在市场中搜索
	 * @param context 
	 * @param pkgName 搜索关键字
	 */
	public static void gotoMarketSearch(Context context,  String pkgName) {
		// When the channel's store app is installed, it sends ACTION_VIEW to that store only.
		// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity. When the store
		// is missing, a store-specific install tip is shown instead.
		if (isMarketExist(context)) {
			Intent in = new Intent(Intent.ACTION_VIEW);
			if(getChannelId(context) == AMAZON_CHANEL_ID) {
				in.setPackage(AMAZON_PACKAGE);
				in.setData(Uri.parse(AMAZON_APP_SEARCH + pkgName));
			} else {
				in.setPackage(GOOGLE_PACKAGE);
				in.setData(Uri.parse(APP_SEARCH + pkgName));
			}
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(in);
			} catch (android.content.ActivityNotFoundException e) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if(getChannelId(context) == AMAZON_CHANEL_ID) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.install_google_play, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * <br>功能简述: 网络是否连接
	 * @param context
	 * @return 
	 */
	public static boolean isNetworkOK(Context context) {
		// Returns true only when an active network exists and reports itself connected. A null
		// context, a missing service or no active network all give false.
		if (context == null) {
			return false;
		}

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					return true;
				}
			}
		}

		return false;
	}
	/**
	 * 获取channel id
	 * 
	 * @return
	 */
	public static int getChannelId(Context context) {
		// Each call reads the raw resource again. For example, a resource holding "201\n" is
		// trimmed to "201" and returns 201. Non-numeric text such as "abc" throws
		// NumberFormatException and falls back to 200.
		int uid = CHANEL_ID;// google play的channel id是200 ，亚马逊的是201
		String uidStr = getUid(context);
		try {
			uid = Integer.parseInt(uidStr) ;
		} catch (NumberFormatException e) {
			uid = CHANEL_ID;
			e.printStackTrace();
		}
		return uid;
	}
	
	/**
	 * 获取uid
	 * @param context
	 * @return
	 */
	public static String getUid(Context context) {
		// 获取渠道号
		String uid = Constants.GOOGLE_PLAY_MARKET;
		// Does one read of at most 64 bytes, decodes it with the platform default charset and
		// trims it. An empty resource, a read failure or a null context all leave the default
		// "200".
		if (context != null) {
			InputStream is = null;
			try {
				is = context.getResources().openRawResource(R.raw.uid);
				byte[] buffer = new byte[64];
				int count = is.read(buffer);
				if (count > 0) {
					String uidStr = new String(buffer, 0, count);
					uid = uidStr.trim();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after both success and IOException, so the resource stream is always closed
				// once it has been opened.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return uid;
	}
	/**<br>功能简述: 跳入市场内某应用详情
	 * @param context
	 * @param uriString        应用包名
	 */
	public static boolean gotoMarketDetail(Context context,String uriString) {
		// Returns true only when startActivity did not throw. A missing store or a failed launch
		// gives false, after a toast or a logged stack trace.
		boolean ret = false;
		if (isMarketExist(context)) {
			Intent in = new Intent(Intent.ACTION_VIEW);
			if(getChannelId(context) == AMAZON_CHANEL_ID) {
				in.setPackage(AMAZON_PACKAGE);
				in.setData(Uri.parse(AMAZON_APP_DETAIL + uriString));
			} else {
				in.setPackage(GOOGLE_PACKAGE);
				in.setData(Uri.parse(APP_DETAIL + uriString));
			}
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(in);
				ret = true;
			} catch (android.content.ActivityNotFoundException e) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if(getChannelId(context) == AMAZON_CHANEL_ID) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}
	/**
	 * 判断对应的市场是否存在
	 * 
	 * @param context
	 *            上下文
	 * @return 返回true就是存在，false就是不存在
	 */
	public static boolean isMarketExist(Context context) {
		// Any channel other than 201 checks for the Google store package, because 200 and the
		// default case both keep GOOGLE_PACKAGE.
		int channelId = getChannelId(context);
		String marketStr = GOOGLE_PACKAGE;
		switch (channelId) {
		case CHANEL_ID: //google play
			marketStr = GOOGLE_PACKAGE;
			break;
		case AMAZON_CHANEL_ID : //亚马逊
			marketStr = AMAZON_PACKAGE;
			break;
		default:
			break;
		}
		return isAppExist(context, marketStr);
	}
	
	/***
	 * <br>功能简述: 判断apk是否存在
	 * @param context
	 * @param pckName
	 * @return
	 */
	public static boolean isAppExist(Context context, String pckName) {
		try {
			// createPackageContext throws NameNotFoundException when the package is not installed.
			// That exception, or any other, makes the method return false.
			context.createPackageContext(pckName, Context.CONTEXT_IGNORE_SECURITY);
			return true;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/** 
	 *
	 * 检测是否可用SD卡
	 */
	public static boolean  isCanUseSdCard() {
        try {
               // Only MEDIA_MOUNTED counts as usable, so read-only or missing storage returns
               // false.
               return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
               e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * <br>功能简述: 发送广播直接下载文件
	 * @param context
	 * @param fileName
	 * @param downloadUrl
	 * @param id
	 *            下载id
	 * @param packageName
	 */
	public static void downloadFileDirectly(Context context, String fileName, String downloadUrl,long id, String packageName) {
		// Returns silently when the context is null, or when the file name or URL is null or
		// blank.
		if (context == null || fileName == null || "".equals(fileName.trim()) || downloadUrl == null || "".equals(downloadUrl.trim())) {
			return;
		}		

		// The task id takes the value before the increment. When the counter reaches
		// Integer.MAX_VALUE it resets to 0, so ids run from 0 to MAX_VALUE-1 and never go
		// negative.
		long taskId = sDownloadId++;
		if (sDownloadId >= Integer.MAX_VALUE) {
			sDownloadId = 0;
		}
		fileName = fileName.trim();
		String saveFilePath = DOWNLOAD_DIRECTORY_PATH + fileName;
		Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_START);
		// Because this intent carries data, a receiver's intent filter must declare the download
		// scheme as well as the action to match it.
		intent.setData(Uri.parse("download://"));
		intent.putExtra(DOWNLOAD_TASK_ID_KEY, taskId);
		intent.putExtra(DOWNLOAD_FILE_NAME_KEY, fileName);
		intent.putExtra(DOWNLOAD_URL_KEY, downloadUrl);
		intent.putExtra(DOWNLOAD_SAVE_FILE_PATH_KEY, saveFilePath);
		intent.putExtra(DOWNLOAD_PACKAGE_NAME_KEY, packageName);
		// The download itself is left to whatever receiver handles ACTION_DOWNLOAD_START; nothing
		// here waits for a result.
		context.sendBroadcast(intent);
	}
	/**
	 * <br>功能简述: 跳转到浏览器
	 * @param context
	 * @param url
	 */
	public static void gotoBrowser(Context context, String url) {
		// Returns early on a null context, or on a null or blank URL. FLAG_ACTIVITY_NEW_TASK lets
		// a non-Activity context start the browser, and a missing browser is only logged.
		if (context == null || url == null || "".equals(url.trim())) {
			return;
		}
		Uri browUri = Uri.parse(url);
		if (browUri == null) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW, browUri); 

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * follow us
	 */
	public void followUs() {
		Uri uri = Uri.parse("https://social.example/sample-page");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		safeStartActivity(it);
	}
	/**
	 * <br>功能简述: 启动activity，出错时忽略
	 * @param intent 
	 */
	public void safeStartActivity(Intent intent) {
		try {
			// Calls Activity's own startActivity directly, and swallows any launch failure after
			// logging it.
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any broadcast with the FINISH_SETTING action closes this screen while it is registered.
	 */
	private class  FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	}
}
