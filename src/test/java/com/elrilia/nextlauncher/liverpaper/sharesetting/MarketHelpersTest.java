/*
 * Exercises the static store and download helpers of WallpaperSettingActivity across distribution
 * channels. The channel comes from the raw uid resource. withUid() overrides it by wrapping the
 * application with Resources that return the given text for any raw resource. Store packages are
 * installed into the shadow package manager as needed, and each outcome is read back as the latest
 * toast, the next started activity or the last broadcast. Tests cover fallback channel 200, no
 * network, both store channels, direct download or browser for other channels, and the follow-us
 * page.
 */
package com.elrilia.nextlauncher.liverpaper.sharesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.sytadex.go.launcher.lwp.honeycomb2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketHelpersTest {

	/**
	 * The download file name is built from its last dotted part, tunnel.apk, as asserted below.
	 */
	private static final String PKG = "a.b.tunnel";

	private final Application mApp = RuntimeEnvironment.getApplication();

	/** This app as it would be with another channel in raw/uid. */
	private Context withUid(final String uid) {
		Resources base = mApp.getResources();
		// Built on the real assets, metrics and configuration so other lookups still work. Only
		// openRawResource is replaced, and it ignores the id.
		final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream(uid.getBytes());
			}
		};
		// Only getResources is redirected. Toasts, activities and broadcasts still go through the
		// application, so results are checked on mApp.
		return new ContextWrapper(mApp) {
			@Override
			public Resources getResources() {
				return res;
			}
		};
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Makes the package visible to helpers that look for an installed store app.
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	private void assertToast(int text) {
		assertEquals(mApp.getString(text), ShadowToast.getTextOfLatestToast());
	}

	private Intent assertStarted(String pkg, String uri) {
		// Takes the next started activity from the application's queue; each call consumes one.
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(pkg, intent.getPackage());
		assertEquals(uri, intent.getDataString());
		return intent;
	}

	@Test
	public void channelComesFromRawUidAndFallsBackTo200() {
		// The bundled raw uid reads as 200.
		assertEquals("200", WallpaperSettingActivity.getUid(mApp));
		assertEquals(200, WallpaperSettingActivity.getChannelId(mApp));
		// Surrounding whitespace is trimmed before parsing, and text that is not a number falls
		// back to 200.
		assertEquals(201, WallpaperSettingActivity.getChannelId(withUid(" 201\n")));
		assertEquals(200, WallpaperSettingActivity.getChannelId(withUid("abc")));
	}

	@Test
	public void downloadWithoutNetworkToasts() {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the helper toasts and starts nothing, even when it has a download
		// URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		WallpaperSettingActivity.gotoDownloadApp(mApp, PKG, "http://host/t.apk", null);
		assertToast(R.string.networkunavailible);
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void googleChannelMarketDetailAndSearch() {
		// With no store app installed, the detail helper returns false and toasts, and the search
		// helper toasts its own message.
		assertFalse(WallpaperSettingActivity.gotoMarketDetail(mApp, PKG));
		assertToast(R.string.install_playmarket_tips);
		WallpaperSettingActivity.gotoMarketSearch(mApp, "honeycomb");
		assertToast(R.string.install_google_play);

		install("com.android.vending");
		WallpaperSettingActivity.gotoDownloadApp(mApp, PKG, "http://host/t.apk", null);
		Intent detail = assertStarted("com.android.vending", WallpaperSettingActivity.APP_DETAIL + PKG);
		// The flag set is exactly FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
		// activity from a non-activity context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, detail.getFlags());
		WallpaperSettingActivity.gotoMarketSearch(mApp, "honeycomb");
		assertStarted("com.android.vending", WallpaperSettingActivity.APP_SEARCH + "honeycomb");

		// A market that can't open its page.
		shadowOf(mApp).checkActivities(true);
		// With activity checking on, the store's view intent resolves to no activity, so the
		// helper returns false and toasts.
		assertFalse(WallpaperSettingActivity.gotoMarketDetail(mApp, PKG));
		assertToast(R.string.mark_cannot_use);
	}

	@Test
	public void amazonChannelUsesAmazonStore() {
		Context amazon = withUid("201");
		// Channel 201 targets its own store package, so a missing store gives a different tip than
		// channel 200.
		WallpaperSettingActivity.gotoMarketSearch(amazon, "honeycomb");
		assertToast(R.string.install_amasonmarket_tips);

		install("com.amazon.venezia");
		WallpaperSettingActivity.gotoDownloadApp(amazon, PKG, null, null);
		// With a null download URL this channel still opens its store's detail page.
		assertStarted("com.amazon.venezia", WallpaperSettingActivity.AMAZON_APP_DETAIL + PKG);
		WallpaperSettingActivity.gotoMarketSearch(amazon, "honeycomb");
		assertStarted("com.amazon.venezia", WallpaperSettingActivity.AMAZON_APP_SEARCH + "honeycomb");
	}

	@Test
	public void otherChannelDownloadsDirectlyOrOpensBrowser() {
		Context other = withUid("300");
		// Channel 300 with a URL downloads directly; before external storage is mounted it only
		// toasts.
		WallpaperSettingActivity.gotoDownloadApp(other, PKG, "http://host/t.apk", null);
		assertToast(R.string.sdcard_cannot_use);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WallpaperSettingActivity.gotoDownloadApp(other, PKG, "http://host/t.apk", null);
		assertToast(R.string.start_download);
		// The download is started by broadcast, so the last sent intent carries the file name,
		// URL, package and save path.
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		Intent download = sent.get(sent.size() - 1);
		assertEquals(WallpaperSettingActivity.ACTION_DOWNLOAD_START, download.getAction());
		assertEquals("tunnel.apk", download.getStringExtra(WallpaperSettingActivity.DOWNLOAD_FILE_NAME_KEY));
		assertEquals("http://host/t.apk", download.getStringExtra(WallpaperSettingActivity.DOWNLOAD_URL_KEY));
		assertEquals(PKG, download.getStringExtra(WallpaperSettingActivity.DOWNLOAD_PACKAGE_NAME_KEY));
		assertTrue(download.getStringExtra(WallpaperSettingActivity.DOWNLOAD_SAVE_FILE_PATH_KEY)
				.endsWith("/NextLauncher_Data/download/tunnel.apk"));

		WallpaperSettingActivity.gotoDownloadApp(other, PKG, null, null);
		// Without a URL this channel opens the browser detail page with no target package.
		assertStarted(null, WallpaperSettingActivity.BROWSER_APP_DETAIL + PKG);
	}

	@Test
	public void followUsOpensThePage() {
		// Built through setup so the activity is fully created before followUs runs.
		WallpaperSettingActivity activity = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
		activity.followUs();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://social.example/sample-page", page.getDataString());
		// No package is set, so any app that handles the link may open it.
		assertNull(page.getPackage());
	}
}
