/*
 * Starts crash reporting and initializes the statistics SDK singleton once, when the application
 * process is created.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb;

import android.app.Application;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.jiubang.core.util.CrashReport;

public class HoneyCombApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        new CrashReport().start(this);
        
        //初始化统计SDK
        StatisticsManager.getInstance(getApplicationContext());
    }
    
}
