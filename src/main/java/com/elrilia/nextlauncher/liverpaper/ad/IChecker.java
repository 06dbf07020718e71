package com.elrilia.nextlauncher.liverpaper.ad;

/**
 * 
 * <br>功能简述:检查一个广告是否显示过时的Interface
 */
public interface IChecker {
    /**
     * <br>功能简述:是否已经安装了GO Launcher EX
     */
	public boolean isGOLauncherInstalled();
	/**
	 * <br>功能简述:是否已经安装正式版的Next Launcher
	*/
	public boolean isNextLauncherInstalled();
	/**
	 * <br>功能简述:是否已经安装试用版的Next Launcher
	*/
	public boolean isNextLauncherTrialInstalled();
	/**
	 * <br>功能简述:Next Launcher 试用版是否还在试用期之中
	*/
	public boolean isNextLauncherInTrial();
	/**
	 * <br>功能简述:是否已经显示过广告了
	*/
	public boolean isSecondShow();
	
    /**
     * GO Launcher EX包名：com.sytadex.go.launcherex
     */
    public static final String GO_LAUNCHER_PACKAGE_NAME = "com.sytadex.go.launcherex";
    /**
     * Next Launcher正式版包名：com.elrilia.nextlauncher
     */
    public static final String NEXT_LAUNCHER_PACKAGE_NAME = "com.elrilia.nextlauncher";
    /**
     * Next Launcher试用版包名：com.elrilia.nextlauncher.trial
     */
    public static final String NEXT_LAUNCHER_TRIAL_PACKAGE_NAME = "com.elrilia.nextlauncher.trial";
    /**
     * 验证文件所在的文件名
     */
    public static final String VERIFY_FILE_NAME = ".nextlauncher_livewapper.verify";
}
