/*
 * Keeps the wallpaper's current theme mode and, for that mode, the drawable resource IDs,
 * special-image counts and background color in static fields shared by every caller in the
 * process. setsMode is the only way to change them, since every other setter is private: it stores
 * the mode and fills the fields for it, and callers then read them through the public getters.
 * Until setsMode runs, every field is zero.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb;

import com.sytadex.go.launcher.lwp.honeycomb2.R;

public class HoneyCombWallpaperSettingUtil {
	
	/**
	 * Intent action that WallPaperSettingParameterView broadcasts after it stores a newly chosen
	 * mode.
	 */
	public static final String SETTING = "Setting";
	
	// mode parameter
	public static final int MODE_DEFAULT = 1;
	public static final int MODE_GRASS = 2;
	public static final int MODE_HONEY = 3;
	public static final int MODE_LAVA = 4;
	
	
	/**
	 * Opaque ARGB colors with alpha byte 0xFF; default and lava use the same black.
	 */
	private static final int COLOR_DEFAULT = 0xFF000000;
	private static final int COLOR_GRASS = 0xFF516718;
	private static final int COLOR_HONEY = 0xFFC06511;
	private static final int COLOR_LAVA = 0xFF000000;
	
	/**
	 * Zero until setsMode runs, and zero matches none of the MODE_ constants.
	 */
	private static int sMode;
	private static int sImgNormal;
	private static int sImgSpecial01;
	private static int sImgSpecial02;
	private static int sImgSpecial03;
	private static int sImgSpecial01Amount;
	private static int sImgSpecial02Amount;
	private static int sImgSpecial03Amount;
	private static int sImgGradient;
	private static int sImgHalo;
	private static int sBackGroundColor;
	
	
	/*
	 *  the getmethod and setmethod about mode when mode change, the parameters will change as well
	 */
	public static int getsMode() {
		return sMode;
	}
	/**
	 * The mode is stored before the switch. A value outside 1 to 4 is still kept as the mode,
	 * while every image, count and color stays as it was.
	 */
	public static void setsMode(int mode) {
		HoneyCombWallpaperSettingUtil.sMode = mode;
		switch (mode) {
		case MODE_DEFAULT:
			setsImgHalo(R.drawable.default_halo);
			
			setsImgNormal(R.drawable.default__normal);
			
			setsImgSpecial01(R.drawable.default__special01);
			setsImgSpecial02(R.drawable.default__special02);
			setsImgSpecial03(R.drawable.default__special03);	
			
			// Only the default mode sets three special images, with 3, 2 and 1 copies.
			setsImgSpecial01Amount(3);
			setsImgSpecial02Amount(2);
			setsImgSpecial03Amount(1);
			
			setsImgGradient(R.drawable.default_gradient);
			
			setsBackGroundColor(COLOR_DEFAULT);
			break;
		// Grass, honey and lava set two special images with 12 and 10 copies. Special03, its
		// amount and the gradient are not touched here, so after a switch from default they still
		// return the default mode's values.
		case MODE_GRASS:
			setsImgHalo(R.drawable.grass_halo);
			
			setsImgNormal(R.drawable.grass_normal);
			setsImgSpecial01(R.drawable.grass_special01);
			setsImgSpecial02(R.drawable.grass_special02);	
			
			setsImgSpecial01Amount(12);
			setsImgSpecial02Amount(10);
			
			setsBackGroundColor(COLOR_GRASS);
			break;
		case MODE_HONEY:
			setsImgHalo(R.drawable.honey_halo);
			
			setsImgNormal(R.drawable.honey_normal);
			setsImgSpecial01(R.drawable.honey_special01);
			setsImgSpecial02(R.drawable.honey_special02);	
			
			setsImgSpecial01Amount(12);
			setsImgSpecial02Amount(10);
			
			setsBackGroundColor(COLOR_HONEY);
			break;
		case MODE_LAVA:
			setsImgHalo(R.drawable.lava_halo);
			
			setsImgNormal(R.drawable.lava_normal);
			setsImgSpecial01(R.drawable.lava_special01);
			setsImgSpecial02(R.drawable.lava_special02);	
			
			setsImgSpecial01Amount(12);
			setsImgSpecial02Amount(10);
			
			setsBackGroundColor(COLOR_LAVA);
			break;
		default:
			break;
		}
	}
	public static int getsImgNormal() {
		return HoneyCombWallpaperSettingUtil.sImgNormal;
	}
	/**
	 * Private, so images, counts and color change only together through setsMode.
	 */
	private static void setsImgNormal(int imgNormal) {
		HoneyCombWallpaperSettingUtil.sImgNormal = imgNormal;
	}
	public static int getsImgSpecial01() {
		return HoneyCombWallpaperSettingUtil.sImgSpecial01;
	}
	private static void setsImgSpecial01(int imgSpecial01) {
		HoneyCombWallpaperSettingUtil.sImgSpecial01 = imgSpecial01;
	}
	public static int getsImgSpecial02() {
		return sImgSpecial02;
	}
	private static void setsImgSpecial02(int imgSpecial02) {
		HoneyCombWallpaperSettingUtil.sImgSpecial02 = imgSpecial02;
	}
	public static int getsImgSpecial03() {
		return sImgSpecial03;
	}
	private static void setsImgSpecial03(int imgSpecial03) {
		HoneyCombWallpaperSettingUtil.sImgSpecial03 = imgSpecial03;
	}
	public static int getsImgGradient() {
		return sImgGradient;
	}
	private static void setsImgGradient(int imgGradient) {
		HoneyCombWallpaperSettingUtil.sImgGradient = imgGradient;
	}
	public static int getsImgHalo() {
		return sImgHalo;
	}
	private static void setsImgHalo(int imgHalo) {
		HoneyCombWallpaperSettingUtil.sImgHalo = imgHalo;
	}
	public static int getsBackGroundColor() {
		return sBackGroundColor;
	}
	private static void setsBackGroundColor(int backGroundColor) {
		HoneyCombWallpaperSettingUtil.sBackGroundColor = backGroundColor;
	}

	public static int getsImgSpecial01Amount() {
		return sImgSpecial01Amount;
	}

	private static void setsImgSpecial01Amount(int imgSpecial01Amount) {
		HoneyCombWallpaperSettingUtil.sImgSpecial01Amount = imgSpecial01Amount;
	}

	public static int getsImgSpecial02Amount() {
		return sImgSpecial02Amount;
	}

	private static void setsImgSpecial02Amount(int imgSpecial02Amount) {
		HoneyCombWallpaperSettingUtil.sImgSpecial02Amount = imgSpecial02Amount;
	}

	public static int getsImgSpecial03Amount() {
		return sImgSpecial03Amount;
	}

	private static void setsImgSpecial03Amount(int imgSpecial03Amount) {
		HoneyCombWallpaperSettingUtil.sImgSpecial03Amount = imgSpecial03Amount;
	}
}
