package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperSQLite;

/**
 * Test helper: renders a scene onto a Bitmap, as the engine does onto its surface. Points on the
 * lattice (72 * k, 42 * m) lie in the gaps between the 48x42 cells, where halos show.
 */
public final class Frames {

	/**
	 * Every frame has this size, and LiveWallpaperTest inits the wallpaper with the same size, so
	 * pixel positions agree.
	 */
	public static final int WIDTH = 320;
	public static final int HEIGHT = 470;

	public static Bitmap render(LiveWallpaper wallpaper, long time) {
		Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		wallpaper.render(new Canvas(frame), paint, time);
		return frame;
	}

	/** The colour at the centre of a drawable. */
	public static int colourOf(Context context, int drawable) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Inserts a row when none exists and otherwise updates row 1, so repeated saves keep a single
	 * mode row.
	 */
	public static void saveMode(Context context, int mode) {
		HoneyCombWallpaperSQLite sql = new HoneyCombWallpaperSQLite(context).open();
		if (sql.queryMode().getCount() == 0) {
			sql.insertMode(mode);
		} else {
			sql.updateMode(1, mode);
		}
		sql.close();
	}
}
