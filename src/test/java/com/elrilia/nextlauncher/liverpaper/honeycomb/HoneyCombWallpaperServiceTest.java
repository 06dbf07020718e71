/*
 * Robolectric tests of the live wallpaper service and its engine under native graphics. setUp
 * builds a fresh service and engine and takes them through onCreate and onSurfaceCreated. Each
 * test then drives the engine with visibility, size, touch or broadcast events and checks the main
 * looper queue, the stored mode or rendered pixels. No real surface is attached, so frames are
 * drawn with Frames.render from the engine's scene, which is read by reflection.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elrilia.nextlauncher.liverpaper.ad.AdSchedule;
import com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb.Frames;
import com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb.LiveWallpaper;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.BitmapUtil;
import com.sytadex.go.launcher.lwp.honeycomb2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoneyCombWallpaperServiceTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private HoneyCombWallpaperService mService;
	private HoneyCombWallpaperService.HoneyCombEngine mEngine;
	private SurfaceHolder mHolder;

	@Before
	public void setUp() {
		BitmapUtil.release();
		mService = Robolectric.setupService(HoneyCombWallpaperService.class);
		mEngine = (HoneyCombWallpaperService.HoneyCombEngine) mService.onCreateEngine();
		mHolder = mEngine.getSurfaceHolder();
		// The engine gets onCreate and then onSurfaceCreated, the order the system uses, before
		// any test event.
		mEngine.onCreate(mHolder);
		mEngine.onSurfaceCreated(mHolder);
	}

	private static ShadowLooper main() {
		return shadowOf(Looper.getMainLooper());
	}

	/** The engine's scene, to render as the engine does, since no surface can be had here. */
	private LiveWallpaper scene() throws Exception {
		// Reads the private field mLiveWallpaper by name, so renaming that field in the engine
		// breaks this helper.
		Field field = HoneyCombWallpaperService.HoneyCombEngine.class.getDeclaredField("mLiveWallpaper");
		field.setAccessible(true);
		return (LiveWallpaper) field.get(mEngine);
	}

	@Test
	public void serviceSeedsModeAndSchedulesAdCheck() {
		HoneyCombWallpaperSQLite sql = new HoneyCombWallpaperSQLite(mApp).open();
		Cursor cursor = sql.queryMode();
		// Creating the service seeds exactly one mode row, holding the default mode.
		assertEquals(1, cursor.getCount());
		assertEquals(HoneyCombWallpaperSettingUtil.MODE_DEFAULT, cursor.getInt(0));
		cursor.close();
		sql.close();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) mApp.getSystemService(
				Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(alarm);
		// The service also schedules the ad check, recognized by the action of the saved intent.
		assertEquals(AdSchedule.ACTION_AD_SCHEDULE_CHECK, shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void framesRepostWhileVisibleAndStopWhenHidden() {
		mEngine.onVisibilityChanged(true);
		for (int i = 0; i < 3; i++) {
			// The next frame comes at most 25 ms on; here at once, as lockCanvas waits 100 ms for
			// the surface that no system attaches.
			Duration next = main().getNextScheduledTaskTime();
			// Each frame must be queued for later than time zero and no more than 25 ms from now.
			// Advancing the clock by 25 ms then lets exactly one frame task run per round.
			assertTrue(next.toMillis() > 0 && next.toMillis() <= SystemClock.uptimeMillis() + 25);
			ShadowSystemClock.advanceBy(Duration.ofMillis(25));
			main().runOneTask();
		}
		mEngine.onVisibilityChanged(false);
		// Duration.ZERO means nothing is left queued, so hiding the engine stops the frame loop.
		assertEquals(Duration.ZERO, main().getNextScheduledTaskTime());
	}

	@Test
	public void sceneRebuildsOnSizeChangeAndSettingBroadcast() {
		// The saved mode is only picked up when the scene is rebuilt.
		Frames.saveMode(mApp, HoneyCombWallpaperSettingUtil.MODE_HONEY);
		// 320x470 matches the current surface, so the mode stays default; the next call, at
		// 300x470, differs and the rebuild reads honey.
		mEngine.onSurfaceChanged(mHolder, 0, 320, 470);
		assertEquals("same size: no rebuild", HoneyCombWallpaperSettingUtil.MODE_DEFAULT, HoneyCombWallpaperSettingUtil.getsMode());
		mEngine.onSurfaceChanged(mHolder, 0, 300, 470);
		assertEquals(HoneyCombWallpaperSettingUtil.MODE_HONEY, HoneyCombWallpaperSettingUtil.getsMode());

		Frames.saveMode(mApp, HoneyCombWallpaperSettingUtil.MODE_LAVA);
		// The setting broadcast rebuilds the scene without a size change, and the rebuild reads
		// lava.
		mApp.sendBroadcast(new Intent(HoneyCombWallpaperSettingUtil.SETTING));
		main().idle();
		assertEquals(HoneyCombWallpaperSettingUtil.MODE_LAVA, HoneyCombWallpaperSettingUtil.getsMode());
	}

	@Test
	public void destroyUnregistersSettingReceiver() {
		mEngine.onDestroy();
		for (ShadowApplication.Wrapper wrapper : shadowOf(mApp).getRegisteredReceivers()) {
			// After onDestroy, no remaining receiver may listen for the setting action.
			assertFalse(wrapper.getIntentFilter().hasAction(HoneyCombWallpaperSettingUtil.SETTING));
		}
	}

	@Test
	public void longPressIsUsedByLongClickStartAndDragMovesHalo() throws Exception {
		int halo = Frames.colourOf(mApp, R.drawable.default_halo);
		long down = SystemClock.uptimeMillis();
		mEngine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 226, 314, 0));
		// Idling a full second lets the long-press timeout pass while the finger is still down.
		main().idleFor(Duration.ofSeconds(1));
		// The long-click start event carries offsets of 10 and 20 from the touch point.
		Intent start = new Intent("com.elrilia.nextlauncher.livewallpaper.event")
				.putExtra("key_event_type", "key_event_type_longclick_start")
				.putExtra("key_touch_offset_x", 10).putExtra("key_touch_offset_y", 20);
		mApp.sendBroadcast(start);
		main().idle();
		long t = SystemClock.uptimeMillis();
		Bitmap frame = Frames.render(scene(), t);
		// The halo is drawn at the touch point minus the offset: (226-10, 314-20) = (216, 294).
		assertEquals(halo, frame.getPixel(216, 294));

		mEngine.onTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 82, 104, 0));
		frame = Frames.render(scene(), t + 10);
		// After the move to (82, 104) the halo is at (72, 84), and its old spot is opaque black.
		assertEquals(halo, frame.getPixel(72, 84));
		assertEquals(0xFF000000, frame.getPixel(216, 294));
	}
}
