/*
 * Settings panel with four tappable rows, one per wallpaper mode, each paired with a check mark. A
 * tap maps the row's view ID to a mode, writes that mode through HoneyCombWallpaperSQLite and
 * broadcasts the SETTING action. It then rereads the database to move the check mark, so the mark
 * shows what was stored rather than what was tapped. Rows and marks are looked up in
 * onFinishInflate, so the view must be inflated from a layout that contains those IDs.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytadex.go.launcher.lwp.honeycomb2.R;

public class WallPaperSettingParameterView extends FrameLayout{

	private Context mContext;
	
	/**
	 * changeMode and initCheck each replace this with a new helper, and each call opens and closes
	 * its own.
	 */
	private HoneyCombWallpaperSQLite mSql;
	
	private RelativeLayout mDefault;
	private RelativeLayout mGrass;
	private RelativeLayout mHoney;
	private RelativeLayout mLava;
	
	private ImageView mDefaultCheck;
	private ImageView mGrassCheck;
	private ImageView mHoneyCheck;
	private ImageView mLavaCheck;
	
	public WallPaperSettingParameterView(Context context) {
		super(context);
		mContext = context;
	}
	public WallPaperSettingParameterView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		
		
	}
	
	/**
	 * The view fields are set only here, after the children are inflated; initCheck runs last
	 * because it needs the four check views.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mDefault = (RelativeLayout) findViewById(R.id.setting_default);
		mGrass = (RelativeLayout) findViewById(R.id.setting_grass);
		mHoney = (RelativeLayout) findViewById(R.id.setting_honey);
		mLava = (RelativeLayout) findViewById(R.id.setting_lava);
		mDefault.setOnClickListener(new ModeClickListener());
		mGrass.setOnClickListener(new ModeClickListener());
		mHoney.setOnClickListener(new ModeClickListener());
		mLava.setOnClickListener(new ModeClickListener());
		
		mDefaultCheck = (ImageView) findViewById(R.id.default_select_check);
		mGrassCheck = (ImageView) findViewById(R.id.grass_select_check);
		mHoneyCheck = (ImageView) findViewById(R.id.honey_select_check);
		mLavaCheck = (ImageView) findViewById(R.id.lava_select_check);
		
		initCheck();
	}
	
	/**
	 * If the mode query returns no rows, a MODE_DEFAULT row is inserted first and updateMode then
	 * writes the chosen mode. Example: on an empty database, tapping grass inserts 1 and updates
	 * to 2, then broadcasts; initCheck reads 2 and shows only the grass mark.
	 */
	private void changeMode(int mode){
		mSql = new HoneyCombWallpaperSQLite(mContext);
		mSql.open();		
		Cursor cursor = mSql.queryMode();
		if(cursor.getCount()==0)mSql.insertMode(HoneyCombWallpaperSettingUtil.MODE_DEFAULT);		
		cursor.close();
		mSql.updateMode(1, mode);
		mSql.close();	
		
		// Sent after the database is closed, so the new mode is already written when the broadcast
		// goes out.
		mContext.sendBroadcast(new Intent().setAction(HoneyCombWallpaperSettingUtil.SETTING));
		initCheck();
	}
	
	/**
	 * Falls back to MODE_DEFAULT when the query returns no rows, so a fresh database shows the
	 * default mark.
	 */
	private void initCheck(){
		                                                                       
		mSql = new HoneyCombWallpaperSQLite(mContext);
		mSql.open();
		int check = HoneyCombWallpaperSettingUtil.MODE_DEFAULT;

		Cursor cursor = mSql.queryMode();
		if(cursor.getCount()!=0){
			// Reads column 0 without moving the cursor, so this relies on queryMode returning a
			// cursor already placed on its first row.
			check = cursor.getInt(0);
		}
		cursor.close();
		
		// Hiding all four first leaves at most one mark visible.
		mDefaultCheck.setVisibility(View.GONE);
		mGrassCheck.setVisibility(View.GONE);
		mHoneyCheck.setVisibility(View.GONE);
		mLavaCheck.setVisibility(View.GONE);
	

		
		
		switch (check) {
		case HoneyCombWallpaperSettingUtil.MODE_DEFAULT:
			mDefaultCheck.setVisibility(View.VISIBLE);
			break;
		case HoneyCombWallpaperSettingUtil.MODE_GRASS:
			mGrassCheck.setVisibility(View.VISIBLE);
			break;
		case HoneyCombWallpaperSettingUtil.MODE_HONEY:
			mHoneyCheck.setVisibility(View.VISIBLE);
			break;
		case HoneyCombWallpaperSettingUtil.MODE_LAVA:
			mLavaCheck.setVisibility(View.VISIBLE);
			break;
		// A stored value outside 1 to 4 leaves every mark hidden.
		default:
			break;
		}
		
		
		mSql.close();
	}
	
	/**
	 * Each row gets its own instance; the clicked view's ID picks the mode, and any other ID is
	 * ignored.
	 */
	public class ModeClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_default:
				changeMode(HoneyCombWallpaperSettingUtil.MODE_DEFAULT);
				break;
			case R.id.setting_grass:
				changeMode(HoneyCombWallpaperSettingUtil.MODE_GRASS);
				break;
			case R.id.setting_honey:
				changeMode(HoneyCombWallpaperSettingUtil.MODE_HONEY);
				break;
			case R.id.setting_lava:
				changeMode(HoneyCombWallpaperSettingUtil.MODE_LAVA);
				break;
			default:
				break;
			}
			
		}
		
	}
	
}
