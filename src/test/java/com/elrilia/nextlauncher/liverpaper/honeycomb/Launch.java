/*
 * Walks the app from its entry point to rendered wallpapers under Robolectric and writes images
 * under target/launch. It starts the entry activity and follows the activity that one launches
 * into the settings screen, which it saves as an image. It then clicks the grass row and the open
 * button and prints what each did. Next it builds the wallpaper engine at display size. For each
 * of the four themes it sets the mode in the database, renders a new LiveWallpaper and saves the
 * frame. The results are printed lines and PNG files, not assertions.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;

import com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb.LiveWallpaper;
import com.elrilia.nextlauncher.liverpaper.sharesetting.WallpaperSettingActivity;
import com.elrilia.nextlauncher.liverpaper.sharesetting.WallpaperSettingStartActivity;
import com.sytadex.go.launcher.lwp.honeycomb2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: plays the system's part and nothing more. Run with {@code mvn -B test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private static final String[] THEMES = { "default", "grass", "honey", "lava" };

	@Test
	public void launch() throws IOException {
		// The path is relative, so the files land under the working directory of the test run.
		File out = new File("target/launch");
		out.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("started " + app.getClass().getName());

		Activity start = Robolectric.buildActivity(WallpaperSettingStartActivity.class).setup().get();
		// The intent the entry activity sent is used to build the settings activity, as the system
		// would.
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("launcher entry started " + next.getComponent().getClassName());
		Activity setting = Robolectric.buildActivity(WallpaperSettingActivity.class, next).setup().get();
		View root = setting.getWindow().getDecorView();
		save(draw(root), new File(out, "setting.png"));
		System.out.println("settings screen saved to target/launch/setting.png");

		setting.findViewById(R.id.setting_grass).performClick();
		System.out.println("grass row clicked, check mark on grass: "
				+ (setting.findViewById(R.id.grass_select_check).getVisibility() == View.VISIBLE));
		setting.findViewById(R.id.sett_conf_open_btn_id).performClick();
		// The open button starts an activity for a result, and the component it names is printed
		// from its extra.
		Intent open = shadowOf(setting).getNextStartedActivityForResult().intent;
		System.out.println("open button sent " + open + " naming "
				+ open.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		System.out.println("settings screen finishing: " + setting.isFinishing());

		WallpaperService service = Robolectric.setupService(HoneyCombWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// Gives the engine the display's full size, as the system would after the surface is
		// created.
		engine.onSurfaceChanged(holder, 0, dm.widthPixels, dm.heightPixels);
		System.out.println("wallpaper engine created for " + dm.widthPixels + "x" + dm.heightPixels);

		HoneyCombWallpaperSQLite sql = new HoneyCombWallpaperSQLite(app).open();
		// Modes run from 1 to 4, so THEMES[mode - 1] names each one; each LiveWallpaper is built
		// only after its mode has been written.
		for (int mode = 1; mode <= THEMES.length; mode++) {
			sql.updateMode(1, mode);
			LiveWallpaper wallpaper = new LiveWallpaper(app);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			wallpaper.init(dm.widthPixels, dm.heightPixels, paint);
			Bitmap frame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(frame);
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < 5; i++) {
				// Five frames at 250 ms steps, from t to t+1000, are drawn onto the same bitmap,
				// so the saved image shows the last frame drawn over the earlier ones.
				wallpaper.render(canvas, paint, t + i * 250);
			}
			String name = "wallpaper-" + THEMES[mode - 1] + ".png";
			save(frame, new File(out, name));
			// release and clear run for each theme before the next wallpaper is built.
			wallpaper.release();
			wallpaper.clear();
			System.out.println(THEMES[mode - 1] + " scene saved to target/launch/" + name);
		}
		sql.close();
		engine.onDestroy();
	}

	private static Bitmap draw(View view) {
		// The view must already be laid out; setup() gave it its size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Bitmap bitmap, File file) throws IOException {
		FileOutputStream stream = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
	}
}
