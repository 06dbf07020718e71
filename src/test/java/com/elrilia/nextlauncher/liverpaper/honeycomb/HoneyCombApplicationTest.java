package com.elrilia.nextlauncher.liverpaper.honeycomb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jiubang.core.util.CrashReport;
import com.sytadex.go.gostaticsdk.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoneyCombApplicationTest {

	@Test
	public void startInstallsCrashReporterAndStatistics() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof HoneyCombApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReport);
		// getInstance(null) only returns an instance that the application made.
		assertNotNull(StatisticsManager.getInstance(null));
	}
}
