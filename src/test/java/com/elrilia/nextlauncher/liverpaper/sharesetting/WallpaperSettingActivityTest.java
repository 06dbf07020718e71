/*
 * Drives the settings screen the way the launcher opens it: the start activity finishes and
 * forwards to WallpaperSettingActivity, which openFromLauncher then builds from that same intent.
 * The theme mode lives in the wallpaper's SQLite table, seeded directly or read back by
 * savedMode(). The screen marks the chosen theme by showing one check view and hiding the other
 * three. Tests cover the initial check, row clicks that save, move the check and broadcast, the
 * open button with and without a preview activity, and the finish broadcast.
 */
package com.elrilia.nextlauncher.liverpaper.sharesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperSQLite;
import com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperSettingUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.Constants;
import com.sytadex.go.launcher.lwp.honeycomb2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingActivityTest {

	/**
	 * Check views for modes 1 to 4 in order, so index i belongs to mode i + 1.
	 */
	private static final int[] CHECKS = { R.id.default_select_check, R.id.grass_select_check,
			R.id.honey_select_check, R.id.lava_select_check };

	private final Application mApp = RuntimeEnvironment.getApplication();

	/** Opens the settings screen the way the launcher entry does. */
	private Activity openFromLauncher() {
		// Uses the package manager's launch intent, so the test also proves which activity the
		// manifest launches.
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		Activity start = Robolectric.buildActivity(WallpaperSettingStartActivity.class, launch).setup().get();
		// The start activity closes itself after forwarding.
		assertTrue(start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(WallpaperSettingActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(WallpaperSettingActivity.class, next).setup().get();
	}

	private static void assertChecked(Activity activity, int mode) {
		for (int i = 0; i < CHECKS.length; i++) {
			int visibility = activity.findViewById(CHECKS[i]).getVisibility();
			// Only the selected mode's check is VISIBLE; the others must be GONE, not merely
			// INVISIBLE.
			assertEquals("mode " + (i + 1), i + 1 == mode ? View.VISIBLE : View.GONE, visibility);
		}
	}

	private int savedMode() {
		HoneyCombWallpaperSQLite sql = new HoneyCombWallpaperSQLite(mApp).open();
		Cursor cursor = sql.queryMode();
		// Reads column 0 without moving the cursor, so queryMode must return a cursor already on
		// its first row.
		int mode = cursor.getInt(0);
		cursor.close();
		sql.close();
		return mode;
	}

	@Test
	public void launcherEntryShowsRowsWithSavedThemeChecked() {
		HoneyCombWallpaperSQLite sql = new HoneyCombWallpaperSQLite(mApp).open();
		// Saved before the screen opens, so the check it shows comes from the database.
		sql.insertMode(HoneyCombWallpaperSettingUtil.MODE_HONEY);
		sql.close();

		Activity activity = openFromLauncher();
		for (int row : new int[] { R.id.setting_default, R.id.setting_grass, R.id.setting_honey, R.id.setting_lava }) {
			// isShown also requires every parent to be visible, so the rows really appear on
			// screen.
			assertTrue(activity.findViewById(row).isShown());
		}
		assertChecked(activity, HoneyCombWallpaperSettingUtil.MODE_HONEY);
		Button open = (Button) activity.findViewById(R.id.sett_conf_open_btn_id);
		assertTrue(open.isShown());
		assertFalse(open.getText().toString().isEmpty());
	}

	@Test
	public void noSavedModeChecksDefault() {
		// With an empty mode table the default theme is checked.
		assertChecked(openFromLauncher(), HoneyCombWallpaperSettingUtil.MODE_DEFAULT);
	}

	@Test
	public void rowClickSavesModeMovesCheckAndBroadcasts() {
		Activity activity = openFromLauncher();
		activity.findViewById(R.id.setting_lava).performClick();

		assertEquals(HoneyCombWallpaperSettingUtil.MODE_LAVA, savedMode());
		assertChecked(activity, HoneyCombWallpaperSettingUtil.MODE_LAVA);
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// The click's last broadcast uses the SETTING action.
		assertEquals(HoneyCombWallpaperSettingUtil.SETTING, sent.get(sent.size() - 1).getAction());

		// A second click changes the saved mode and the check again, so updates keep working after
		// the first insert.
		activity.findViewById(R.id.setting_grass).performClick();
		assertEquals(HoneyCombWallpaperSettingUtil.MODE_GRASS, savedMode());
		assertChecked(activity, HoneyCombWallpaperSettingUtil.MODE_GRASS);
	}

	@Test
	public void openButtonAsksForOwnServiceAndCloses() {
		Activity activity = openFromLauncher();
		activity.findViewById(R.id.sett_conf_open_btn_id).performClick();

		// Started for a result, so it is read from the for-result queue.
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, sent.getAction());
		ComponentName service = sent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(mApp.getPackageName(), Constants.SERVICE_NAME), service);
		// The component must name a service that this app really declares.
		assertEquals(service.getClassName(), mApp.getPackageManager()
				.resolveService(new Intent().setComponent(service), 0).serviceInfo.name);
		// The screen closes right after handing off.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openFallsBackToChooserWithoutPreviewActivity() {
		// With activity checking on, only intents with a registered resolver can start; the
		// chooser gets one below, while the preview intent has none.
		shadowOf(mApp).checkActivities(true);
		Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "android";
		info.activityInfo.name = "Chooser";
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(chooser, info);

		Activity activity = openFromLauncher();
		activity.findViewById(R.id.sett_conf_open_btn_id).performClick();

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishBroadcastClosesScreen() {
		Activity activity = openFromLauncher();
		// Sent through the application, so the screen's registered receiver gets it once the
		// looper idles.
		mApp.sendBroadcast(new Intent(WallpaperSettingActivity.FINISH_SETTING));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
