/*
 * Answers the IChecker questions from installed packages and files on external storage. A package
 * counts as present when a context for it can be created. The ad counts as already shown when the
 * verify file exists in the storage root, a file AdSchedule.handleAdPush creates. The trial state
 * is read from a .check text file in the same root.
 */
package com.elrilia.nextlauncher.liverpaper.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * <br>功能简述:检查一个广告是否显示过的类
 */
public class Checker implements IChecker{
    
    private Context mContext;
    
    public Checker(Context applicationContext) {
        mContext = applicationContext;
    }

    /**
     * <br>功能简述:查看一个包名对应的程序是否存在于系统中
     */
    public static boolean isAppExist(Context currentContext, String packageName){
        // createPackageContext throws NameNotFoundException when no such package is installed; any
        // other exception is treated as absent too.
        try {
            currentContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
	}

    /**
     * <br>功能简述:获取表示第2次启动标识的文件
     */
    public static File getVerifyFile(){
        // Returns null when storage is not mounted, so callers must check for null; otherwise it
        // returns the path whether or not the file exists yet.
        File verifyFile = null;
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            verifyFile = null;
        } else {
            File externalPath; 
            externalPath = Environment.getExternalStorageDirectory();
            verifyFile = new File(externalPath, VERIFY_FILE_NAME);
        }
        return verifyFile;
    }
    
    /**
     * Reads .check line by line: first launch time, total running time, then a flag where 1 means
     * the trial is over; a fourth line is parsed and discarded. A missing file or an IOException
     * leaves the result false, meaning not over.
     */
    private boolean isNextLauncherTrialOverTime(){
        String path = Environment.getExternalStorageDirectory().getPath() +"/.check";
        File file = new File(path); 
        boolean isOverTime = false;
        long firstTime = 0l;
        long totalRunningTime = 0l;
        if(file != null){
            if(file.exists()){
                BufferedReader reader;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    try {
                        firstTime = Long.valueOf(reader.readLine());
                        totalRunningTime = Long.valueOf(reader.readLine());
                        if(Integer.valueOf(reader.readLine()) == 1){                               
                            isOverTime = true;
                        }else{
                            isOverTime =false;
                        }
                        Integer.valueOf(reader.readLine());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("AdCheck", "Checker : " + "isNextLauncherTrialOverTime() : isOverTime = "+isOverTime+", firstTime = "+firstTime+", totalRunningTime = "+totalRunningTime);
        return isOverTime;
    }
    
    @Override
    public boolean isGOLauncherInstalled(){
        return isAppExist(mContext, GO_LAUNCHER_PACKAGE_NAME);
    }
    @Override
    public boolean isNextLauncherInstalled() {
        return isAppExist(mContext, NEXT_LAUNCHER_PACKAGE_NAME);
    }
    @Override
    public boolean isNextLauncherInTrial() {
        // In trial means the trial package is installed and its .check file does not report the
        // trial as over.
        return isNextLauncherTrialInstalled() && !isNextLauncherTrialOverTime();
    }
    @Override
    public boolean isNextLauncherTrialInstalled() {
        return isAppExist(mContext, NEXT_LAUNCHER_TRIAL_PACKAGE_NAME);
    }
    @Override
    public boolean isSecondShow() {
        // With storage unmounted this reports false, so the ad counts as not yet shown.
        File file = getVerifyFile();
        return (file == null) ? false : file.exists();
	}
}
