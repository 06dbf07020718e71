/*
 * Reacts to two broadcasts: the periodic ad-check alarm and device boot. On boot it only re-arms
 * the alarm through AdSchedule, because alarms set with AlarmManager do not survive a reboot. On
 * an alarm it asks IChecker which launchers are installed and then either posts the promotion
 * notification via AdSchedule.handleAdPush or re-arms the alarm. Neither path does anything once
 * the verify file exists on external storage.
 */
package com.elrilia.nextlauncher.liverpaper.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * 
 * <br>功能简述:定时检查并启动广告的BroadcastReceiver
 */
public class AdPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AdSchedule.ACTION_AD_SCHEDULE_CHECK.equals(action)) {
			handleAdCheck(context);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			handleBootCompleted(context);
		}
	}
	
	private void handleBootCompleted(Context context) {
		IChecker checker = new Checker(context);
		AdSchedule adSchedule = new AdSchedule(context);
        if(!checker.isSecondShow()){
        	adSchedule.scheduleNextAdPush();
        }
	}

	private void handleAdCheck(Context context) {
		IChecker checker = new Checker(context);
		AdSchedule adSchedule = new AdSchedule(context);
		boolean needShowAD = false;
        if(!checker.isSecondShow()){
            // Without mounted external storage the verify file can be neither read nor created, so
            // the check is put off to the next scheduled time instead of showing.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            	adSchedule.scheduleNextAdPush();
            } else {
                // When either full launcher is installed, needShowAD stays false and no alarm is
                // set on this path. With the trial installed and still in its trial period the
                // check is rescheduled; with the trial absent or expired the ad is shown.
                if(!checker.isGOLauncherInstalled() && !checker.isNextLauncherInstalled()){
                    if(!checker.isNextLauncherTrialInstalled()){
                        needShowAD = true;
                    } else if(!checker.isNextLauncherInTrial()){
                        needShowAD = true;
                    } else {
                        needShowAD = false;
                        adSchedule.scheduleNextAdPush();
                    }
                }
                if(needShowAD){
                    if(!checker.isSecondShow()){
                        adSchedule.handleAdPush();
                    }
                }
            }
        }
	}
}
