/*
 * Renders the live wallpaper into bitmaps with native graphics and checks pixels to confirm the
 * themes, the ambient halo motion and the reactions to touch and time broadcasts. Each test builds
 * a wallpaper with start() and feeds events through real broadcasts with send(), which idles the
 * main looper so the receiver runs before the next frame. Frames are rendered at fixed offsets
 * from T0. Pixels are compared with the centre colour of the halo drawables, and haloCentre
 * averages the matching pixels to follow a halo. tearDown releases the wallpaper a test kept in
 * mWallpaper.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import static com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb.Frames.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Looper;

import com.elrilia.nextlauncher.liverpaper.honeycomb.broadcast.BroadcastConstants;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.BitmapUtil;
import com.sytadex.go.launcher.lwp.honeycomb2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	/**
	 * A fixed base time, so every frame time in these tests is a known offset from it.
	 */
	private static final long T0 = 1000000L;
	/**
	 * Expected top-left pixel for modes 1 to 4, indexed by mode minus one. Mode 1 has no
	 * normal-cell drawable to compare, which is why NORMALS holds 0 there.
	 */
	private static final int[] BACKGROUNDS = { 0xFF000000, 0xFF516718, 0xFFC06511, 0xFF000000 };
	private static final int[] NORMALS = { 0, R.drawable.grass_normal, R.drawable.honey_normal, R.drawable.lava_normal };
	private static final int[] HALOS = { R.drawable.default_halo, R.drawable.grass_halo, R.drawable.honey_halo, R.drawable.lava_halo };

	private final Application mApp = RuntimeEnvironment.getApplication();
	private LiveWallpaper mWallpaper;
	private int mHalo;

	@Before
	public void setUp() {
		// The bitmap cache is process-wide: drop what an earlier test decoded.
		BitmapUtil.release();
		// Reference colour for default-mode halo pixels, read after the cache has been cleared.
		mHalo = Frames.colourOf(mApp, R.drawable.default_halo);
	}

	@After
	public void tearDown() {
		if (mWallpaper != null) {
			mWallpaper.release();
			mWallpaper.clear();
		}
	}

	/**
	 * Kept in mWallpaper so tearDown can release it even when an assertion fails.
	 */
	private LiveWallpaper start() {
		mWallpaper = new LiveWallpaper(mApp);
		mWallpaper.init(Frames.WIDTH, Frames.HEIGHT, new Paint());
		return mWallpaper;
	}

	private void send(String type, String xKey, int x, String yKey, int y) {
		Intent intent = new Intent(BroadcastConstants.ACTION_LIVEWALLPAPER_EVENT);
		intent.putExtra(BroadcastConstants.KEY_EVENT_TYPE, type);
		if (xKey != null) {
			intent.putExtra(xKey, x).putExtra(yKey, y);
		}
		mApp.sendBroadcast(intent);
		// sendBroadcast only queues the delivery; idling the main looper runs the wallpaper's
		// receiver before the caller renders.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Centre of the pixels that show a halo of the given colour; x is -1 when none do. */
	private static float[] haloCentre(Bitmap frame, int colour) {
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < frame.getWidth(); i++) {
			for (int j = 0; j < frame.getHeight(); j++) {
				if (frame.getPixel(i, j) == colour) {
					x += i;
					y += j;
					n++;
				}
			}
		}
		// Only exact colour matches count, so antialiased edges are skipped. The centre is the
		// mean of the matching coordinates, and (-1, -1) marks no match.
		return n == 0 ? new float[] { -1, -1 } : new float[] { x / n, y / n };
	}

	/** 200 ms into growing from (216, 294): the mask covers the centre, the halo rings it 221 px out. */
	private void assertGrowing(Bitmap frame) {
		// Black at the long-click point means the mask already covers it; (72, 126) lies in a gap
		// between cells, so only the halo ring can colour it.
		assertEquals(0xFF000000, frame.getPixel(216, 294));
		assertEquals(mHalo, frame.getPixel(72, 126));
	}

	@Test
	public void eachThemeDrawsItsCellsAndBackgroundWithMovingHalos() {
		int[] cells = new int[4];
		for (int mode = 1; mode <= 4; mode++) {
			// Saved before start() so the newly built wallpaper uses this theme.
			Frames.saveMode(mApp, mode);
			LiveWallpaper wallpaper = start();
			Bitmap frame = render(wallpaper, T0);
			assertEquals("background of mode " + mode, BACKGROUNDS[mode - 1], frame.getPixel(0, 0));
			// (12, 21) lies inside the first cell, so it shows the theme's cell colour.
			cells[mode - 1] = frame.getPixel(12, 21);
			if (mode > 1) {
				assertEquals("cell of mode " + mode, Frames.colourOf(mApp, NORMALS[mode - 1]), cells[mode - 1]);
			}
			int halo = Frames.colourOf(mApp, HALOS[mode - 1]);
			// Sampled 1000 and 1500 ms in, once the first halo is on screen; between the two
			// samples x grows and y falls.
			float[] before = haloCentre(render(wallpaper, T0 + 1000), halo);
			float[] after = haloCentre(render(wallpaper, T0 + 1500), halo);
			assertTrue("halo shown in mode " + mode, before[0] > 0);
			// The first halo drifts from the bottom left to the top right.
			assertTrue(after[0] > before[0] + 20 && after[1] < before[1] - 50);
			wallpaper.release();
			wallpaper.clear();
		}
		// Each wallpaper was already released inside the loop, so tearDown must not release one
		// again.
		mWallpaper = null;
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 4; j++) {
				// All four themes must draw distinct cell colours, which also covers mode 1, where
				// there is no drawable to compare with.
				assertNotEquals(cells[i], cells[j]);
			}
		}
	}

	@Test
	public void longClickStartPopsHaloInAndEndGrowsItUntilHidden() {
		LiveWallpaper wallpaper = start();
		// Recorded before the event. With offsets 10 and 20 the halo appears at (216, 294), the
		// recorded point minus the offsets.
		wallpaper.recordLongClickPosition(226, 314);
		send(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK_START, BroadcastConstants.KEY_TOUCH_OFFSET_X, 10,
				BroadcastConstants.KEY_TOUCH_OFFSET_Y, 20);
		Bitmap frame = render(wallpaper, T0);
		assertEquals(mHalo, frame.getPixel(216, 294));
		// A gap pixel away from the long-click halo is still black in this frame.
		assertEquals(0xFF000000, frame.getPixel(72, 84));

		send(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK_END, null, 0, null, 0);
		// This frame starts the growth at T0 + 10, so the next frame is 200 ms into it.
		render(wallpaper, T0 + 10);
		assertGrowing(render(wallpaper, T0 + 210));
		// The circle reaches the farthest corner after 440 ms: the halo hides, nothing is drawn
		// for 500 ms, then the ambient halos come back.
		render(wallpaper, T0 + 460);
		// 0 is fully transparent: during the pause nothing is drawn, not even the background.
		assertEquals(0, render(wallpaper, T0 + 500).getPixel(0, 0));
		assertEquals(0xFF000000, render(wallpaper, T0 + 1000).getPixel(0, 0));
	}

	@Test
	public void scrollShowsHaloAndItsEndFadesItOut() {
		LiveWallpaper wallpaper = start();
		send(BroadcastConstants.KEY_EVENT_TYPE_SCROLL_START, BroadcastConstants.KEY_EVENT_TOUCH_X, 72,
				BroadcastConstants.KEY_EVENT_TOUCH_Y, 84);
		// (72, 84) is a gap pixel, so the halo colour shows there from the first frame.
		assertEquals(mHalo, render(wallpaper, T0).getPixel(72, 84));

		send(BroadcastConstants.KEY_EVENT_TYPE_SCROLL_END, BroadcastConstants.KEY_EVENT_TOUCH_X, 72,
				BroadcastConstants.KEY_EVENT_TOUCH_Y, 84);
		assertEquals(mHalo, render(wallpaper, T0 + 10).getPixel(72, 84));
		// Part way through the fade that began at T0 + 10, the pixel is neither the full halo
		// colour nor black.
		int half = render(wallpaper, T0 + 160).getPixel(72, 84);
		assertNotEquals(mHalo, half);
		assertNotEquals(0xFF000000, half);
		render(wallpaper, T0 + 320);
		// Once the fade is over, the point is transparent rather than black.
		assertEquals(0, render(wallpaper, T0 + 330).getPixel(72, 84));
	}

	@Test
	public void longClickGrowsHaloAtOnce() {
		LiveWallpaper wallpaper = start();
		send(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK, BroadcastConstants.KEY_EVENT_TOUCH_X, 216,
				BroadcastConstants.KEY_EVENT_TOUCH_Y, 294);
		// The mask starts at 0.4 of the halo's radius, so it covers the centre from the first frame.
		assertEquals(0xFF000000, render(wallpaper, T0).getPixel(216, 294));
		assertGrowing(render(wallpaper, T0 + 200));
	}

	@Test
	public void timeChangeRestartsHalos() {
		LiveWallpaper wallpaper = start();
		render(wallpaper, T0);
		// The render at T0 starts the ambient halos; by T0 + 1000 the first one is visible.
		assertTrue(haloCentre(render(wallpaper, T0 + 1000), mHalo)[0] > 0);
		mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Restarted, the first halo is back at its start below the screen.
		assertEquals(-1f, haloCentre(render(wallpaper, T0 + 1000), mHalo)[0], 0f);
	}

	@Test
	public void circleToCoverScreenReachesFarthestCorner() {
		LiveWallpaper wallpaper = start();
		// The radius reaches the farthest screen corner. From a corner of 300x400 that is the
		// diagonal, 500; from the centre (150, 200) it is half of that, 250.
		assertEquals(500f, wallpaper.caculateCircleToCoverScreen(0, 0, 300, 400), 0.001f);
		assertEquals(500f, wallpaper.caculateCircleToCoverScreen(300, 400, 300, 400), 0.001f);
		assertEquals(250f, wallpaper.caculateCircleToCoverScreen(150, 200, 300, 400), 0.001f);
		// From (50, 50) the farthest corner is (300, 400), which is 250 and 350 away.
		assertEquals((float) Math.hypot(250, 350), wallpaper.caculateCircleToCoverScreen(50, 50, 300, 400), 0.001f);
	}
}
