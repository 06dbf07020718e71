/*
 * Runs the honeycomb live wallpaper. At service start it arms the ad-check alarm and makes sure
 * the mode table holds a row. Each engine draws LiveWallpaper frames through its Handler about
 * every 25 ms while visible, and rebuilds the scene when the surface size or orientation changes
 * or when a "Setting" broadcast arrives. Touch moves steer a halo and long presses are passed to
 * LiveWallpaper. mWidth, mHeight and mScreenMode are service fields shared by all engines.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elrilia.nextlauncher.liverpaper.ad.AdSchedule;
import com.elrilia.nextlauncher.liverpaper.ad.Checker;
import com.elrilia.nextlauncher.liverpaper.ad.IChecker;
import com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb.LiveWallpaper;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.BitmapUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.Constants;

public class HoneyCombWallpaperService extends WallpaperService {

    public static final String PACKAGE_NAME = "com.elrilia.nextlauncher";

    private int mWidth;
    private int mHeight;
    /**
     * True for landscape, false for portrait; each engine compares it with its own mEngineMode to
     * notice orientation changes.
     */
    private boolean mScreenMode = false;
    private HoneyCombWallpaperSQLite mSql;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every service start; getNextAdPushTime keeps a stored time that is still in the
        // future, so restarts do not push the check later.
        scheduleAdPush();
        
        mSql = new HoneyCombWallpaperSQLite(this);
        mSql.open();
        Cursor cursor = mSql.queryMode();
        // Seeds the default mode row once so later reads always find a value.
        if (cursor.getCount() == 0) {
            mSql.insertMode(HoneyCombWallpaperSettingUtil.MODE_DEFAULT);
        }
        cursor.close();
    }

    private void scheduleAdPush() {
        IChecker checker = new Checker(getApplicationContext());
        // Scheduling stops once the verify file shows the ad was displayed.
        if(!checker.isSecondShow()){
            AdSchedule adSchedule = new AdSchedule(getApplicationContext());
            adSchedule.scheduleNextAdPush();
        }
    }

    @Override
    public Engine onCreateEngine() {
        // The display size is only the starting value for the first init; onSurfaceChanged later
        // replaces it with the real surface size.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // A square display counts as landscape.
        if (mWidth < mHeight) {
            mScreenMode = false;
        } else {
            mScreenMode = true;
        }
        return new HoneyCombEngine();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, counts as landscape; each
        // engine reacts on its next onSurfaceChanged, where mEngineMode no longer matches.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenMode = false;
        } else {
            mScreenMode = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees shared bitmaps, then closes the database opened in onCreate.
        BitmapUtil.release();
        mSql.close();
    }


    class HoneyCombEngine extends Engine implements GestureDetector.OnGestureListener {
        /**
         * Target frame period in milliseconds, about 40 frames per second.
         */
        private final static int INTERVAL = 25;
        
        private LiveWallpaper mLiveWallpaper;
        /**
         * Bound to the looper of the thread that creates the engine, so every frame runs on that
         * thread.
         */
        private final Handler mHandler = new Handler();
        private boolean mVisible = false;
        private GestureDetector mGestureDetector;
        private SettingReceiver mSettingReceiver;
        private IntentFilter mFilter;
        
        private boolean mEngineMode;
        private Paint mPaint;
        
        private final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            mSettingReceiver = new SettingReceiver();
            mFilter = new IntentFilter("Setting");
            // Any "Setting" broadcast rebuilds the scene; the receiver is unregistered in
            // onDestroy.
            registerReceiver(mSettingReceiver, mFilter);
            // The engine itself is the gesture listener; of its callbacks only onLongPress acts.
            mGestureDetector = new GestureDetector(this);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setAlpha(Constants.MAX_ALPHA);

            mLiveWallpaper = new LiveWallpaper(getApplicationContext());
        }

        /**
         * Draws one frame and schedules the next. lockCanvas may return null or throw while the
         * surface is not ready; then nothing is drawn, but the loop still reposts while visible.
         */
        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            long t = System.currentTimeMillis();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
            } catch (Exception e ) {
                e.printStackTrace();
            }
            
            if (c != null) {
                mLiveWallpaper.render(c, mPaint, t);
                try {
                    holder.unlockCanvasAndPost(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // Dropping pending callbacks first keeps a single frame chain even when drawFrame is
            // also called directly from onSurfaceCreated or onVisibilityChanged.
            mHandler.removeCallbacks(mRunnable);
            // Example: a 10 ms frame waits 15 ms more so frames start every 25 ms; a 30 ms frame
            // posts the next one at once.
            t = System.currentTimeMillis() - t;
            if (mVisible) {
                if (t < INTERVAL) {
                    mHandler.postDelayed(mRunnable, INTERVAL - t);
                } else {
                    mHandler.post(mRunnable);
                }
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The scene must be initialized with the current size before the first frame renders.
            mLiveWallpaper.init(mWidth, mHeight, mPaint);
            drawFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Rebuilds when a positive size differs from the stored one, or when the service's
            // orientation differs from this engine's; a zero or negative size alone never triggers
            // it.
            if ((width > 0 && height > 0 && (mWidth != width || mHeight != height))
                    || mEngineMode != mScreenMode) {
                // Takes the orientation from the surface itself and writes both fields so they
                // agree again; a square surface counts as landscape.
                if(width < height){
                    mScreenMode = false;
                    mEngineMode = false;
                } else {
                    mScreenMode = true;
                    mEngineMode = true;
                }
                mWidth = width;
                mHeight = height;
                mLiveWallpaper.release();
                mLiveWallpaper.init(mWidth, mHeight, mPaint);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the frame loop before releasing, so no frame renders into a released scene.
            mVisible = false;
            mHandler.removeCallbacks(mRunnable);
            mLiveWallpaper.release();
            mLiveWallpaper.clear();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Becoming visible starts the loop; drawFrame only reposts while mVisible is true, and
            // hiding also removes the pending frame.
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                mHandler.removeCallbacks(mRunnable);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate.
            unregisterReceiver(mSettingReceiver);
            mHandler.removeCallbacks(mRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE : {
                    // Only move events steer the halo; down and up events are not passed on.
                    mLiveWallpaper.changeHaloPosition(event.getX(), event.getY());
                    break;
                }
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The long-press position goes to LiveWallpaper; the other gesture callbacks return
            // false and do nothing.
            mLiveWallpaper.recordLongClickPosition(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
        
        public class SettingReceiver extends BroadcastReceiver{
            @Override
            public void onReceive(Context context, Intent intent) {
                // Release followed by init rebuilds the scene from scratch at the current size and
                // paint.
                mLiveWallpaper.release();
                mLiveWallpaper.init(mWidth, mHeight, mPaint);
            }
        }
    }
    
    /**
     * Returns false when the package is missing, treating any exception from createPackageContext
     * the same way.
     */
    public static boolean isAppExist(Context currentContext, String packageName){
        try {
            currentContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
