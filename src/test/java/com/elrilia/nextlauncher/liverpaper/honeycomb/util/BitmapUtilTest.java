/*
 * Checks that BitmapUtil.scaleBitmap enlarges a bitmap until it covers the target size while
 * keeping its aspect ratio, stores the result in the shared cache under the given key, and returns
 * a bitmap that already matches unchanged. release() clears the process-wide cache at the end so
 * later tests start empty.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

	@Test
	public void scaleCoversTargetKeepingAspectAndReplacesCacheEntry() {
		// 100x50 scaled to cover 200x200 uses the larger factor, max(200 / 100, 200 / 50) = 4,
		// giving 400x200.
		Bitmap wide = BitmapUtil.scaleBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 200, 200, 7);
		assertEquals(400, wide.getWidth());
		assertEquals(200, wide.getHeight());
		// loadBitmap returns the very same cached object for key 7 instead of decoding a resource.
		assertSame(wide, BitmapUtil.loadBitmap(RuntimeEnvironment.getApplication().getResources(), 7));
		// The halo radius for key 7 is read from that same cache entry.
		assertEquals(200f, BitmapUtil.getRadiusOfHalo(7), 0f);

		// 50x100 uses a factor of 4 on the other side, giving 200x400.
		Bitmap tall = BitmapUtil.scaleBitmap(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888), 200, 200, 8);
		assertEquals(200, tall.getWidth());
		assertEquals(400, tall.getHeight());

		Bitmap same = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		assertSame(same, BitmapUtil.scaleBitmap(same, 200, 200, 9));
		BitmapUtil.release();
	}
}
