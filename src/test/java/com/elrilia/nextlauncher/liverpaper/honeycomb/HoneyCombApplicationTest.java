package com.elrilia.nextlauncher.liverpaper.honeycomb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.jiubang.core.util.CrashReport;
import com.sytadex.go.gostaticsdk.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HoneyCombApplicationTest {

	@Test
	public void startInstallsCrashReporterAndStatistics() {
		// The SDK is a process-wide singleton: one that an earlier test in this JVM left is dropped,
		// and the application starts again, as in a new process.
		StatisticsManager.getInstance(null).destory();
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(RuntimeEnvironment.getApplication() instanceof HoneyCombApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReport);
		assertNotNull(StatisticsManager.getInstance(null));
		// Any registered receiver for CONNECTIVITY_ACTION passes; which component registered it is
		// not checked.
		boolean listening = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			listening |= wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue("the statistics SDK listens for the network", listening);
	}
}
