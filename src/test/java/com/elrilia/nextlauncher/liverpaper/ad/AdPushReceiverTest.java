/*
 * Robolectric tests for the ad-push schedule, which is driven by broadcasts. Each test sends a
 * boot or schedule-check broadcast and runs the main looper. It then checks the shadow alarm
 * manager for the next alarm and the shadow notification manager for posted notifications.
 * Installed packages, a file on external storage and a check time stored in preferences decide
 * which path the check takes: reschedule only, notify once, or end with no alarm left.
 */
package com.elrilia.nextlauncher.liverpaper.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.sytadex.go.launcher.lwp.honeycomb2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AdPushReceiverTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private NotificationManager mNotifications;
	private ShadowAlarmManager mAlarms;

	@Before
	public void setUp() {
		// Mounted storage is the baseline for every test; missingStorageReschedules overrides it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
	}

	private void broadcast(String action) {
		mApp.sendBroadcast(new Intent(action));
		// Broadcast receivers run on the main looper, so it is idled before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	/**
	 * The expected state after a check that only defers: an alarm is still set and nothing has
	 * been posted.
	 */
	private void assertOnlyRescheduled() {
		assertNotNull(mAlarms.getNextScheduledAlarm());
		assertEquals(0, shadowOf(mNotifications).size());
	}

	/**
	 * Builds today plus daysAhead at 21:00:00.000 local time, the start of the window the alarm
	 * must fall in.
	 */
	private static long at2100(int daysAhead) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, daysAhead);
		day.set(Calendar.HOUR_OF_DAY, 21);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	private static void assertInWindow(long start, long time) {
		// 180000 ms is three minutes, so a time passes only from 21:00 up to, but not including,
		// 21:03.
		assertTrue(time + " not in 21:00-21:03 of " + start, time >= start && time < start + 180000);
	}

	@Test
	public void bootSchedulesAlarmWhoseCheckNotifiesOnce() throws Exception {
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertInWindow(at2100(3), alarm.triggerAtTime);

		// Firing the alarm's PendingIntent runs the check the way the system would at trigger
		// time.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(mNotifications).getNotification(AdSchedule.AD_PUSH_NOTIFICATION_ID);
		assertEquals(mApp.getString(R.string.notify_ad_push_title),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification's tap target must be a Play store intent for the launcher listing.
		Intent market = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AdSchedule.GO_LAUNCHER_GA, market.getDataString());
		assertEquals(AdSchedule.GOOGLE_PLAY_PACKAGENAME, market.getPackage());
		// Showing the notification also creates the verify file.
		assertTrue(Checker.getVerifyFile().exists());

		// Shown once: a later check posts nothing.
		mNotifications.cancelAll();
		broadcast(AdSchedule.ACTION_AD_SCHEDULE_CHECK);
		assertEquals(0, shadowOf(mNotifications).size());
	}

	@Test
	public void nextCheckTimeIsThreeDaysAheadThenNextDayWhenOverdue() {
		AdSchedule schedule = new AdSchedule(mApp);
		schedule.scheduleNextAdPush();
		long first = mAlarms.getNextScheduledAlarm().triggerAtTime;
		assertInWindow(at2100(3), first);
		schedule.scheduleNextAdPush();
		// Calling again while the stored time is still in the future keeps the same trigger time.
		assertEquals("a time still ahead is kept", first, mAlarms.getNextScheduledAlarm().triggerAtTime);

		// A check time 1 ms in the past is overdue, so the next schedule moves to 21:00 tomorrow
		// instead of three days on.
		mApp.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
				.putLong("key_ad_push_check_time", System.currentTimeMillis() - 1).commit();
		schedule.scheduleNextAdPush();
		assertInWindow(at2100(1), mAlarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void runningTrialReschedulesAndEndedTrialNotifies() throws Exception {
		// With the trial package present and no check file, the check only reschedules.
		install(IChecker.NEXT_LAUNCHER_TRIAL_PACKAGE_NAME);
		broadcast(AdSchedule.ACTION_AD_SCHEDULE_CHECK);
		assertOnlyRescheduled();

		// Writing the check file to external storage changes the trial case, and the same check
		// then posts exactly one notification.
		FileWriter check = new FileWriter(new File(Environment.getExternalStorageDirectory(), ".check"));
		check.write("1000\n2000\n1\n0\n");
		check.close();
		broadcast(AdSchedule.ACTION_AD_SCHEDULE_CHECK);
		assertEquals(1, shadowOf(mNotifications).size());
	}

	@Test
	public void missingStorageReschedules() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		broadcast(AdSchedule.ACTION_AD_SCHEDULE_CHECK);
		assertOnlyRescheduled();
	}

	@Test
	public void installedLauncherEndsTheSchedule() {
		// With the launcher installed, the check leaves no alarm, posts nothing and leaves no
		// verify file.
		install(IChecker.NEXT_LAUNCHER_PACKAGE_NAME);
		broadcast(AdSchedule.ACTION_AD_SCHEDULE_CHECK);
		assertNull(mAlarms.getNextScheduledAlarm());
		assertEquals(0, shadowOf(mNotifications).size());
		assertFalse(Checker.getVerifyFile().exists());
	}
}
