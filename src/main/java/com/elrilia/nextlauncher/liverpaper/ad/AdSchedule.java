/*
 * Schedules and delivers a one-time promotional notification. scheduleNextAdPush takes a check
 * time from getNextAdPushTime, which keeps it in SharedPreferences, and sets an RTC_WAKEUP alarm
 * that broadcasts ACTION_AD_SCHEDULE_CHECK to AdPushReceiver. When the receiver decides to show,
 * handleAdPush posts a notification that opens a Google Play listing and creates the verify file
 * that Checker.isSecondShow reads, which stops further scheduling. cancelNextAdPush removes the
 * pending alarm.
 */
package com.elrilia.nextlauncher.liverpaper.ad;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.sytadex.go.launcher.lwp.honeycomb2.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * 
 * <br>功能简述:AD定时系统
 */
public class AdSchedule {
	
	/**
	 * AdPushReceiver matches on this exact string, so the alarm intent and the receiver must use
	 * the same constant.
	 */
	public final static String ACTION_AD_SCHEDULE_CHECK = "com.elrilia.nextlauncher.liverpaper.honeycomb.AD_PUSH_CHECK";
	
	public static final String GOOGLE_PLAY_PACKAGENAME = "com.android.vending";
	public static final String GO_LAUNCHER_GA = "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3DNextLauncherWallpaper_Notice%26utm_medium%3Dbanner%26utm_campaign%3DNextLauncherWallpaper"; 
	/**
	 * A fixed id makes a repeated notify replace the notification instead of adding a second one.
	 */
	public final static int AD_PUSH_NOTIFICATION_ID = 0xff10ff08;
	/**
	 * Shared by scheduleNextAdPush and cancelNextAdPush; cancel only finds the alarm if action and
	 * request code match.
	 */
	public final static int AD_PUSH_CHECK_REQUEST_CODE = 0x10002;
	
	/**
	 * 存储数据的SharedPreferences文件名
	 */
	private final static String SHARED_PREFERENCES_NAME = "preference";
	/**
	 * 检查时间的随机偏移范围(秒)
	 */
	private static final int CACHE_WINDOWS = 180;
	/**
	 * 保存广告检查时间的Key
	 */
	private final static String KEY_AD_PUSH_CHECK_TIME = "key_ad_push_check_time";

    /**
     * Hour of day on the 24-hour clock; getNextAdPushTime adds a random offset of at most 2
     * minutes 59 seconds.
     */
    private static final int DEFAULT_CHECK_HOUR = 21;
	private Context mContext;
	
	public AdSchedule(Context context) {
		mContext = context;
	}
	
    /**
     * Builds an ACTION_VIEW intent on GO_LAUNCHER_GA pinned to the given package so it opens in
     * that store app; NEW_TASK is needed because it is launched from a notification, outside any
     * activity task.
     */
    private Intent getMarketIntent(String url, String packagename) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(GO_LAUNCHER_GA));
        market.setPackage(packagename);
        market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return market;
    }

	/**
	 * Posts the notification first, then marks the ad as shown by creating the verify file. If
	 * storage is unmounted getVerifyFile returns null and no marker is written; a failed
	 * createNewFile only prints the stack trace.
	 */
	public void handleAdPush() {
		showAdPushNotification();
		
		File file = Checker.getVerifyFile();
			if (file != null) {
			    if(!file.exists()){
			        try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
			    }
			}
	}
	
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showAdPushNotification() {
        // Tapping the notification launches the market intent.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 
                0,
                getMarketIntent(GO_LAUNCHER_GA, GOOGLE_PLAY_PACKAGENAME), 0);
        
        Notification notification = null;
        // Notification.Builder exists from Honeycomb on; older releases fill the public fields
        // directly and use a custom RemoteViews layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification.Builder(mContext)
            .setSmallIcon(R.drawable.icon)
            .setAutoCancel(true).setContentTitle(mContext.getString(R.string.notify_ad_push_title))
            .setContentText(mContext.getString(R.string.notify_ad_push_text))
            .setContentIntent(contentIntent)
            .getNotification();
            
            // Clears both the vibrate default and any pattern so the notification never vibrates.
            notification.defaults &= ~Notification.DEFAULT_VIBRATE;
            notification.vibrate = null;
        } else {
         notification = new Notification();  
            notification.icon = R.drawable.icon;  
            RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification);
            view.setTextViewText(R.id.title, mContext.getString(R.string.notify_ad_push_title));
            view.setTextViewText(R.id.result, mContext.getString(R.string.notify_ad_push_text));
            notification.contentView = view;  
            notification.contentIntent = contentIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults &= ~Notification.DEFAULT_VIBRATE;
            notification.vibrate = null;
        }
        
        NotificationManager notificationMaganger = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMaganger.notify(AD_PUSH_NOTIFICATION_ID, notification);
    }
	
	/**
	 * Returns the stored check time, recomputing and saving it first when none is stored or when
	 * it has already passed. Example: first call with nothing stored gives three days from now at
	 * 21:xx; a stored time in the past gives tomorrow at 21:xx; a future stored time is returned
	 * unchanged, so repeated scheduling keeps the same alarm.
	 */
	private  long getNextAdPushTime() {
		boolean reCalculate = false;
		
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		long alarmTime = preferences.getLong(KEY_AD_PUSH_CHECK_TIME, 0);
		
		Calendar now = Calendar.getInstance();
		long currentTime = now.getTimeInMillis();
		
		if (alarmTime == 0) {	
			// 第一次启动时取当前时间向后数3天作为检查时间
			reCalculate = true;
	        now.add(Calendar.DAY_OF_YEAR, 3);
		} else if (alarmTime < currentTime) { // 如果已经超过了,向后推一天
			reCalculate = true;
	        now.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		if (reCalculate) {
			// windows is 0 to 179 seconds; for example 135 gives minute 2 and second 15, so the
			// check lands between 21:00:00 and 21:02:59.
			int windows =  (int)(Math.random() * CACHE_WINDOWS);
			now.set(Calendar.HOUR_OF_DAY, DEFAULT_CHECK_HOUR); // 21点
			now.set(Calendar.MILLISECOND, 0);
			now.set(Calendar.MINUTE, (int)Math.floor(windows / 60f));
			now.set(Calendar.SECOND, windows % 60);
			
			// 保存到数据
			alarmTime = now.getTimeInMillis();
			// commit writes synchronously, so the chosen time is stored before the alarm is set.
			preferences.edit().putLong(KEY_AD_PUSH_CHECK_TIME, alarmTime).commit();
		}
		
		return alarmTime;
	}
	
	public void scheduleNextAdPush() {
		AlarmManager am = (AlarmManager)mContext.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_AD_SCHEDULE_CHECK);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so
        // rescheduling replaces the previous check instead of adding one.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, AD_PUSH_CHECK_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
        am.set(AlarmManager.RTC_WAKEUP, getNextAdPushTime(), sender);
	}
	
	public void cancelNextAdPush() {
		AlarmManager am = (AlarmManager)mContext.getSystemService(Service.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_AD_SCHEDULE_CHECK);
        // Builds a PendingIntent equal in action and request code to the scheduled one so
        // AlarmManager.cancel matches it.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, AD_PUSH_CHECK_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        am.cancel(sender);
	}
}
