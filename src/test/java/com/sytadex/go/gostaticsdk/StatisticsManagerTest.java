/*
 * Runs the statistics SDK against a local StatsServer and checks the records and queries it
 * receives, together with the SDK's local storage. setUp points the SDK's test URLs at the server
 * and waits out post threads left by earlier tests. It then destroys the singleton and rebuilds it
 * while offline so that no post starts during construction, and only then goes online. postOne()
 * takes the server's record count, runs one upload and waits for exactly one more record and then
 * for the post threads. Tests cover record layouts, offline queuing, retries, channel control and
 * install-time source handover.
 */
package com.sytadex.go.gostaticsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.database.DataBaseProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

	/**
	 * Upper bound for each server wait, long enough for a post thread to finish.
	 */
	private static final long WAIT = 10000;

	private final Application mApp = RuntimeEnvironment.getApplication();
	private StatsServer mServer;
	private StatisticsManager mManager;

	@Before
	public void setUp() throws Exception {
		mServer = new StatsServer(0, 1);
		// Set before the instance is rebuilt below, so the new instance posts to this test's
		// server.
		StatisticsManager.TEST_UPLOADURL = mServer.getBaseUrl() + "DR?ptl=10&is_zip=1";
		StatisticsManager.TEST_CHANNEL_CONTROL_URL = mServer.getBaseUrl() + "ComCtrl";
		// A post thread left by an earlier test could still be running against the old server.
		awaitPostThreadsDone();
		StatisticsManager.getInstance(mApp).destory();
		// Made offline, so that no post thread is left from the start.
		setNetwork(false);
		// A fresh singleton after destory, built while offline.
		mManager = StatisticsManager.getInstance(mApp);
		mManager.setDebugMode();
		setNetwork(true);
	}

	@After
	public void tearDown() throws Exception {
		awaitPostThreadsDone();
		mManager.destory();
		mServer.stop();
	}

	private void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network info when connected is true, otherwise null for no active
		// network.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Bounded wait for the SDK's post threads to quit. */
	private static void awaitPostThreadsDone() throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds. It returns as soon as no thread with the
		// SDK's post-thread name is alive, and simply gives up otherwise.
		for (int i = 0; i < 200; i++) {
			boolean running = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				running |= thread.getName().equals("gostatiscs_posd_thread");
			}
			if (!running) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private String postOne(Runnable upload) throws Exception {
		// Waiting for zero records with no timeout just reads the list received so far.
		int before = mServer.awaitRecords(0, 0).size();
		upload.run();
		List<String> records = mServer.awaitRecords(before + 1, WAIT);
		assertEquals(before + 1, records.size());
		awaitPostThreadsDone();
		// The new record follows all earlier ones, at index before.
		return records.get(before);
	}

	@Test
	public void basicInfoRecordArrivesWithFieldsInOrder() throws Exception {
		// Channel 200 is passed with a trailing newline; field 8 shows it trimmed.
		String record = postOne(() -> mManager.upLoadBasicInfoStaticData("pid9", "200\n", true, "key1", true));

		// Splits on the literal || separator with limit -1 so trailing empty fields are kept and
		// the count of 22 is exact.
		String[] f = record.split("\\|\\|", -1);
		assertEquals(22, f.length);
		assertEquals("19", f[0]);
		assertEquals("pid9", f[1]);
		SimpleDateFormat beijing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		beijing.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		// Field 3 is the current time, to the second, in the Asia/Shanghai zone.
		assertEquals(beijing.format(new Date(System.currentTimeMillis())), f[3]);
		assertEquals(Build.VERSION.RELEASE, f[4]);
		assertEquals(Build.MODEL, f[6]);
		assertEquals("200", f[8]);
		assertEquals("1", f[9]);
		assertEquals("1.0", f[10]);
		assertEquals("1", f[11]); // not a tablet
		assertEquals("1", f[14]); // paying user
		assertEquals("0", f[15]); // no GO launcher
		assertEquals(StatisticsManager.getGOID(mApp), f[16]);
		assertEquals("-1", f[17]); // no root info asked for
		assertEquals("true", f[18]);
		assertEquals("-1", f[19]);
		assertEquals("-1", f[20]);
		assertEquals("key1", f[21]);

		// The GO id is kept: the same after the SDK is made again.
		mManager.destory();
		mManager = StatisticsManager.getInstance(mApp);
		assertEquals(f[16], StatisticsManager.getGOID(mApp));
	}

	@Test
	public void optionAdAndRawRecordsArrive() throws Exception {
		String option = postOne(() -> mManager.upLoadBasicOptionStaticData(5, "sender", "code", 1, "200",
				"entrance", "type", 3));
		String[] f = option.split("\\|\\|", -1);
		// Option records have 16 fields, with the same GO id in the last one.
		assertEquals(16, f.length);
		assertEquals("17", f[0]);
		assertEquals("5", f[3]);
		assertEquals("sender", f[4]);
		assertEquals("code", f[5]);
		assertEquals("1", f[6]);
		assertEquals("200", f[8]);
		assertEquals("entrance", f[11]);
		assertEquals("type", f[12]);
		assertEquals("1.03", f[13]);
		assertEquals("3", f[14]);
		assertEquals(StatisticsManager.getGOID(mApp), f[15]);

		// Ad records get the prefix 37 before the given text; raw records arrive exactly as given,
		// with any || inside left alone.
		assertEquals("37||ad||data", postOne(() -> mManager.upLoadAdStaticData("ad||data")));
		assertEquals("raw||data", postOne(() -> mManager.upLoadStaticData("raw||data")));
	}

	@Test
	public void recordKeptOfflineIsSentAndDeletedWhenNetworkIsBack() throws Exception {
		// Offline, the upload is stored in the database instead of being posted.
		setNetwork(false);
		mManager.upLoadStaticData("offline");
		DataBaseProvider db = new DataBaseProvider(mApp);
		LinkedList<PostBean> kept = db.queryPostDatas();
		assertEquals(1, kept.size());
		assertEquals("offline", kept.get(0).mData);
		// A short 200 ms wait confirms nothing reached the server.
		assertTrue(mServer.awaitRecords(1, 200).isEmpty());

		setNetwork(true);
		// The next upload made while online also sends the stored record, in either order, and the
		// stored copy is deleted afterwards.
		mManager.upLoadStaticData("online");
		List<String> records = mServer.awaitRecords(2, WAIT);
		assertEquals(2, records.size());
		assertTrue(records.contains("offline"));
		assertTrue(records.contains("online"));
		awaitPostThreadsDone();
		assertTrue(db.queryPostDatas().isEmpty());
	}

	@Test
	public void failedPostsAreRetriedThenKeptInDatabase() throws Exception {
		// With the server stopped every post fails; once the post thread gives up, the record
		// stays in the database with state 0.
		mServer.stop();
		mManager.upLoadStaticData("unsent");
		awaitPostThreadsDone();
		LinkedList<PostBean> kept = new DataBaseProvider(mApp).queryPostDatas();
		assertEquals(1, kept.size());
		assertEquals("unsent", kept.get(0).mData);
		assertEquals(0, kept.get(0).mState);
	}

	@Test
	public void channelControlAnswerIsKeptAndSentInNextRequest() throws Exception {
		// The first query carries the package, the channel and both display-market flags as 0, and
		// afterwards the stored flag is 1.
		mManager.CheckChannelParam("200", "199", 5, "0.9", 0);
		List<String> queries = mServer.awaitControlQueries(1, WAIT);
		awaitPostThreadsDone();
		assertTrue(queries.get(0).startsWith("package_name=" + mApp.getPackageName() + "&channel_name=200&"));
		assertTrue(queries.get(0).contains("&is_display_market=0&is_display_market_pre=0"));
		assertEquals(1, mApp.getSharedPreferences(StatisticsManager.JSON_IS_DISPLAY_MARKET,
				Context.MODE_PRIVATE).getInt(StatisticsManager.JSON_IS_DISPLAY_MARKET, 0));

		// The next request sends that stored flag, 1, as is_display_market.
		mManager.CheckChannelParam("200", "200", 1, "1.0", 1);
		queries = mServer.awaitControlQueries(2, WAIT);
		assertTrue(queries.get(1).contains("&is_display_market=1&"));
	}

	@Test
	public void downloadRecordHandedOnAtInstallIsReadAsSource() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = mApp.getPackageName();
		// With no download record, both source values default to -1.
		assertEquals("-1", mManager.getSrcPkg());
		assertEquals(-1, mManager.getSourceVersionCode());

		mManager.addDownLoadRecord(pkg, "77");
		// The package-added broadcast, delivered once the looper idles, moves this package's
		// record into the SDK's source fields and removes it from the record preferences.
		mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(pkg, mManager.getSrcPkg());
		assertEquals("77", mManager.getSrcPid());
		assertEquals(1, mManager.getSourceVersionCode());
		assertFalse(mApp.getSharedPreferences("gostatistics_download_record", Context.MODE_PRIVATE).contains(pkg));
	}
}
