/*
 * Keeps one process-wide cache of decoded bitmaps, keyed by resource id. loadBitmap decodes a
 * resource once in ARGB_8888 and caches it. scaleBitmap replaces a cached entry with a scaled
 * copy, and getRadiusOfHalo reads half the width of whatever is cached for an id. The release
 * methods recycle and drop one entry or all of them. The map is static and has no locking, so
 * every caller shares the same entries, and a bitmap must not be drawn after its id is released.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {

	private static HashMap<Integer, Bitmap> sBitmaps = new HashMap<Integer, Bitmap>();

	public static Bitmap loadBitmap(Resources res, int resId) {
		Bitmap bitmap = sBitmaps.get(resId);
		if (null == bitmap) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try {
				bitmap = BitmapFactory.decodeResource(res, resId, opts);
				sBitmaps.put(resId, bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}
		return bitmap;
	}

	public static float getRadiusOfHalo(int haloResId) {
		float radius = 0.f;
		// Only reads the cache, so the halo must already have been loaded (or scaled) under this
		// id; otherwise the radius is 0.
		Bitmap haloBmp = sBitmaps.get(haloResId);
		if (null != haloBmp) {
			radius = haloBmp.getWidth() * Constants.HALF;
		}
		return radius;
	}

	public static Bitmap scaleBitmap(Bitmap srcBmp, int dstWidth, int dstHeight, int resId) {
		int srcWidth = srcBmp.getWidth();
		int srcHeight = srcBmp.getHeight();
		if (srcWidth != dstWidth || srcHeight != dstHeight) {
			float wFactor = (float) dstWidth / srcWidth;
			float hFactor = (float) dstHeight / srcHeight;

			// Scales by the larger factor so the result covers the target and keeps the aspect
			// ratio. For example, a 100x50 source with a 200x200 target gives wFactor 2 and
			// hFactor 4, so the width becomes 100*4 = 400 and the result is 400x200.
			if (wFactor > hFactor) {
				dstHeight = (int) (srcHeight * wFactor);
			} else {
				dstWidth = (int) (srcWidth * hFactor);
			}
			srcBmp = Bitmap.createScaledBitmap(srcBmp, dstWidth, dstHeight, false);
			// The scaled copy replaces the cached entry for resId, so a later loadBitmap(resId)
			// returns the scaled bitmap.
			sBitmaps.put(resId, srcBmp);
		}
		return srcBmp;
	}

	public static void release(int resId) {
		Bitmap bmp = sBitmaps.get(resId);
		if (null != bmp && !bmp.isRecycled()) {
			bmp.recycle();
		}
		// The id is removed even when the bitmap was already recycled or missing.
		sBitmaps.remove(resId);
	}

	public static void release() {
		for (Map.Entry<Integer, Bitmap> set : sBitmaps.entrySet()) {
			Bitmap bmp = set.getValue();
			if (null != bmp && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}

		sBitmaps.clear();
	}
}
