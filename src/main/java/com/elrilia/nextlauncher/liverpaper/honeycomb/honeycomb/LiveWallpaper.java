/*
 * Draws an animated wallpaper of five ambient halos gliding along fixed paths, plus one halo that
 * follows launcher gestures, with a honeycomb background drawn on top of the halos. The
 * constructor registers a broadcast receiver that delivers those gestures to the
 * IBroadcastEventListener callbacks, and init must then run before render to set the screen size,
 * read the mode, halo image and background color, and build the halos. The gesture callbacks share
 * mManualHalo, mCircleMask, the saved touch point and the launcher offset, and each gesture start
 * resets the manual halo before giving it new behaviors. Once the manual halo's fade expires,
 * behaviorExpired hides it and render goes back to the ambient halos after a pause. clear undoes
 * the registration and release frees the drawing resources.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperSQLite;
import com.elrilia.nextlauncher.liverpaper.honeycomb.HoneyCombWallpaperSettingUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.broadcast.WallpaperBroadcastReceiver;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.BitmapUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.Constants;

import java.util.ArrayList;

public class LiveWallpaper implements IBroadcastEventListener, BehaviorListener{
    /**
     * Reference canvas, 480 by 800, in which every ambient halo path is written; getDstCoord
     * scales those numbers to the real screen.
     */
    private final static int WIDTH = 480;
    private final static int HEIGHT = 800;
    /**
     * Kept parallel to mBehaviorList: index i there holds the translate behavior of halo i here,
     * and render walks both lists with one count.
     */
    private ArrayList<Halo> mHalos;
    private ArrayList<Behavior> mBehaviorList;
    private XMatrix mMatrix;
    private Context mContext;
    private float mScreenWidth;
    private float mScreenHeight;
    /**
     * Time passed to behaviorExpired when the manual halo last vanished; render measures its pause
     * before ambient drawing from it.
     */
    private long mExpiredTime;
    /**
     * Launcher offset taken from onLauncherLongClickStart and subtracted from raw touch points;
     * onLauncherLongClickEnd puts it back to zero.
     */
    private float mOffsetX = 0;
    private float mOffsetY = 0;
    /**
     * Raw, unshifted touch point saved by recordLongClickPosition or changeHaloPosition and read
     * by both long-click callbacks.
     */
    private float mLongClickX;
    private float mLongClickY;
    /**
     * The single gesture-driven halo, made lazily by resetByInteract on the first gesture and
     * reused, with its behaviors cleared, for each later one.
     */
    private ManualHalo mManualHalo;
    /**
     * Created on the first growHaloToDisappear call and switched back on for each later one;
     * resetByInteract switches it off.
     */
    private CircleMask mCircleMask;
    /**
     * Radius of the current halo image, set in initHalos; growHaloToDisappear measures its growth
     * in multiples of it.
     */
    private float mHaloRadius;
    private WallpaperBroadcastReceiver mBroadcastReceiver;
    private HoneyCombBackground mHoneyCombBackground;
    private int mImgHalo;
    private int mMode;
    /**
     * Opaque black until init reads the stored background color; every drawn frame first fills the
     * canvas with it.
     */
    private int mBackGroundColor = 0xFF000000;
    
    private HoneyCombWallpaperSQLite mSql;

    /**
     * The receiver is registered here, before init, and stays registered until clear, so gesture
     * callbacks may arrive at any point in between.
     */
    public LiveWallpaper(Context context) {
        mHoneyCombBackground = new HoneyCombBackground(context);
        mHalos = new ArrayList<Halo>();
        mMatrix = new XMatrix();
        mContext = context;
        mExpiredTime = 0;
        initBroadcastReceiver();
    }
    
    private void initBroadcastReceiver(){
        mBroadcastReceiver = new WallpaperBroadcastReceiver(this);
        mContext.registerReceiver(mBroadcastReceiver, mBroadcastReceiver.getIntentFilter());
    }

    /**
     * Must run before render: it fixes the screen size, prepares the honeycomb background, loads
     * the mode, halo image and background color, then builds the ambient halos, which need that
     * image.
     */
    public void init(int width, int height, Paint paint) {

        mScreenWidth = width;
        mScreenHeight = height;
        
        Resources res = mContext.getResources();
        mHoneyCombBackground.init(res, width, height, paint);

        mBehaviorList = new ArrayList<Behavior>();
        
        // The database is opened only for the mode query and closed again before the halos are
        // built.
        mSql = new HoneyCombWallpaperSQLite(mContext);
        mSql.open();
        // Mode comes from the first column of the mode query's current row; an empty result falls
        // back to mode 1.
        Cursor cursor = mSql.queryMode();
        if(cursor.getCount() != 0){
        	mMode = cursor.getInt(0);
        }
        else{
        	mMode = HoneyCombWallpaperSettingUtil.MODE_DEFAULT;
        }
        cursor.close();
        mSql.close();

        // The mode is handed to the settings utility before the halo image and background color
        // are read from that same utility.
        HoneyCombWallpaperSettingUtil.setsMode(mMode);

        mImgHalo = HoneyCombWallpaperSettingUtil.getsImgHalo();
        mBackGroundColor = HoneyCombWallpaperSettingUtil.getsBackGroundColor();

        initHalos(res,width,height);

    }
    
    /**
     * Rebuilds the five ambient halos from scratch. Each halo gets its own BehaviorContainer with
     * one translate behavior between two reference points, mapped with the right-bottom anchor,
     * and halos two to five also get an alpha behavior on the same timing. Only the translate
     * behavior goes into mBehaviorList, which render uses to decide whether to draw.
     */
    private void initHalos(Resources res, int width, int height){
        Behavior behavior;
        float scaleY;
        float scaleX;
        int duration;
        int repeatCount;
        int repeatMode;
        // The right-bottom anchor places each coordinate by the halo's far edge; see getDstCoord.
        int coordDstMode = Constants.ANCHOR_RIGHT_BOTTOM;
        long startDelayTime;
        long repeatDelayTime;

        // Clearing first lets onTimeChange call this again without piling up duplicate halos and
        // behaviors.
        if (mHalos != null) {
            mHalos.clear();
        }
        if (mBehaviorList != null) {
            mBehaviorList.clear();
        }

        // First halo: 2000 ms runs repeating forever, no start delay and 4500 ms between runs; its
        // path goes from the bottom left toward the top right.
        duration = 2000;
        scaleX = 0.4f;
        scaleY = 0.4f;
        repeatCount = 0;
        repeatMode = Behavior.REPEAT_INFINITE;
        startDelayTime = 0L;
        repeatDelayTime = 4500L;

        // add halo
        Halo halo = new Halo();
        halo.init(res, mImgHalo, scaleX, scaleY, 25f);
        // Depends only on mImgHalo, so it also fits the manual halo, which is drawn from the same
        // image.
        mHaloRadius = BitmapUtil.getRadiusOfHalo(mImgHalo);
        BehaviorContainer container = new BehaviorContainer(halo);
        // Example for a 720-wide screen where halo.getWidth() is 100: the start x, -56 with size
        // 400, becomes (344 / 480) * 720 - 100 = 416.
        behavior = container.addTranslateBehavior(
                getDstCoord(-56f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(807f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height),
                getDstCoord(420f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(-165f, 400f, halo.getHeight(), coordDstMode,
                        HEIGHT, height), startDelayTime, repeatDelayTime,
                duration, repeatMode, repeatCount, null);
        halo.setBehaviorContainer(container);
        mHalos.add(halo);
        mBehaviorList.add(behavior);

        // Second halo: 1500 ms runs after a 1000 ms start delay, with 3500 ms between runs, moving
        // straight across at reference y 310.
        duration = 1500;
        scaleX = 0.325f;
        scaleY = 0.325f;
        repeatCount = 0;
        repeatMode = Behavior.REPEAT_INFINITE;
        startDelayTime = 500L * 2;
        repeatDelayTime = 500L * 7;

        // add halo
        halo = new Halo();
        halo.init(res, mImgHalo, scaleX, scaleY, 0f);
        container = new BehaviorContainer(halo);
        behavior = container.addTranslateBehavior(
                getDstCoord(-148f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(310f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height),
                getDstCoord(324f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(310f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height), startDelayTime, repeatDelayTime, duration,
                repeatMode, repeatCount, null);
        container.addAlphaBehavior(0f, 0f, startDelayTime, repeatDelayTime,
                duration, repeatMode, repeatCount, null);
        halo.setBehaviorContainer(container);
        mHalos.add(halo);
        mBehaviorList.add(behavior);

        // add halo
        startDelayTime = 1350L;
        // Halos three to five change only their delays and scale; the 1500 ms duration and
        // infinite repeat carry over from the second halo. For halos two to five, start delay plus
        // duration plus repeat delay comes to 6000 ms each, for example 1350 + 1500 + 3150.
        repeatDelayTime = 3150L;
        scaleX = 0.4f;
        scaleY = 0.4f;
        halo = new Halo();
        halo.init(res, mImgHalo, scaleX, scaleY, 0f);
        container = new BehaviorContainer(halo);
        behavior = container.addTranslateBehavior(
                getDstCoord(140f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(540f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height),
                getDstCoord(-116f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(10f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height), startDelayTime, repeatDelayTime, duration,
                repeatMode, repeatCount, null);
        container.addAlphaBehavior(0f, 0f, startDelayTime, repeatDelayTime,
                duration, repeatMode, repeatCount, null);
        halo.setBehaviorContainer(container);
        mHalos.add(halo);
        mBehaviorList.add(behavior);

        // add halo
        startDelayTime = 500L * 5;
        repeatDelayTime = 500L * 4;
        scaleX = 0.325f;
        scaleY = 0.325f;
        halo = new Halo();
        halo.init(res, mImgHalo, scaleX, scaleY, 0f);
        container = new BehaviorContainer(halo);
        behavior = container.addTranslateBehavior(
                getDstCoord(350f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(100f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height),
                getDstCoord(117f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(494f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height), startDelayTime, repeatDelayTime, duration,
                repeatMode, repeatCount, null);
        container.addAlphaBehavior(0f, 0f, startDelayTime, repeatDelayTime,
                duration, repeatMode, repeatCount, null);
        halo.setBehaviorContainer(container);
        mHalos.add(halo);
        mBehaviorList.add(behavior);

        // add halo
        startDelayTime = 500L * 6;
        repeatDelayTime = 500L * 3;
        // The fifth halo is scaled unevenly, 0.4 wide by 0.325 high.
        scaleX = 0.4f;
        scaleY = 0.325f;
        halo = new Halo();
        halo.init(res, mImgHalo, scaleX, scaleY, 0f);
        container = new BehaviorContainer(halo);
        behavior = container.addTranslateBehavior(
                getDstCoord(-200f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(650f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height),
                getDstCoord(360f, 400f, halo.getWidth(), coordDstMode, WIDTH,
                        width),
                getDstCoord(650f, 400f, halo.getHeight(), coordDstMode, HEIGHT,
                        height), startDelayTime, repeatDelayTime, duration,
                repeatMode, repeatCount, null);
        container.addAlphaBehavior(0f, 0f, startDelayTime, repeatDelayTime,
                duration, repeatMode, repeatCount, null);
        halo.setBehaviorContainer(container);
        mHalos.add(halo);
        mBehaviorList.add(behavior);
    }
    
    /**
     * Maps a reference-canvas coordinate to the running surface. For the right anchors, coord 420,
     * size 400, haloSize 100 on a 480-wide reference and a 720-wide screen gives (820 / 480) * 720
     * - 100 = 1130. Unknown anchors scale without an offset.
     */
    private float getDstCoord(float coord, float size, float haloSize,
            int mode, final float originalSTD, final float runningSTD) {
        float result = 0;
        switch (mode) {
        // Left anchors ignore size and haloSize and only rescale the coordinate.
        case Constants.ANCHOR_LEFT_TOP:
            result = coord / originalSTD * runningSTD;
            break;
        case Constants.ANCHOR_LEFT_BOTTOM:
            result = coord / originalSTD * runningSTD;
            break;
        case Constants.ANCHOR_RIGHT_TOP:
            result = (coord + size) / originalSTD * runningSTD - haloSize;
            break;
        case Constants.ANCHOR_RIGHT_BOTTOM:
            result = (coord + size) / originalSTD * runningSTD - haloSize;
            break;
        case Constants.ANCHOR_CENTER:
            // Center anchoring shifts by half the reference box, then pulls back by half the halo.
            result = (coord + Constants.HALF * size) / originalSTD * runningSTD - haloSize
                    * Constants.HALF;
            break;
        default:
            result = coord / originalSTD * runningSTD;
            break;
        }
        return result;
    }

    /**
     * Prepares mManualHalo for a new gesture. A new ManualHalo starts visible with an empty
     * container; an existing one is made visible again, loses its old behaviors and has any circle
     * mask switched off.
     */
    private void resetByInteract() {
        if (mManualHalo == null) {
            mManualHalo = new ManualHalo();
            BehaviorContainer behaviorContainer = new BehaviorContainer(
                    mManualHalo);
            mManualHalo.setBehaviorContainer(behaviorContainer);
        } else {
            mManualHalo.setVisible(true);
            mManualHalo.getBehaviorContainer().clearBehaviors();
            if (mCircleMask != null) {
                mCircleMask.setMask(false);// remove the obilt circle
            }
        }
    }

    public void addHaloByLongClick(float x, float y) {

        resetByInteract();
        mManualHalo.init(mContext.getResources(), mImgHalo, 1.0f, 1.0f, 0f);
        // Position is the halo's top-left corner, so subtracting half its size centres it on (x,
        // y).
        mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF, y
                - mManualHalo.getHeight() * Constants.HALF);

        BehaviorContainer behaviorContainer = mManualHalo
                .getBehaviorContainer();
        // Pops the halo in from 0.4 to full scale over 300 ms, once. The pivot is half the halo
        // size because ScaleBehavior adds it to the halo's position, which makes the centre the
        // fixed point.
        behaviorContainer.addScaleBehavior(0.4f, 0.4f, 1.0f, 1.0f,
                mManualHalo.getWidth() * Constants.HALF, mManualHalo.getHeight() * Constants.HALF,
                0, 0, 300, Behavior.REPEAT_NEVER, 0, null);

    }

    public void addHaloByScroll(float x, float y) {

        resetByInteract();
        mManualHalo.init(mContext.getResources(), mImgHalo, 1.0f, 1.0f, 0f);
        mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF, y
                - mManualHalo.getHeight() * Constants.HALF);
        // The force-invalidate flag stays set for the whole scroll; onLauncherScrollEnd clears it.
        mManualHalo.setForceInvalidate(true);

    }

    /**
     * Tracks the finger: it saves the raw point and recentres the halo on it minus the launcher
     * offset. Until a gesture has created the halo, nothing happens, not even the save.
     */
    public void changeHaloPosition(float x, float y) {

        if (mManualHalo != null) {
            mLongClickX = x;
            mLongClickY = y;
            mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF
                    - mOffsetX, y - mManualHalo.getHeight() * Constants.HALF - mOffsetY);
        }
    }

    /**
     * Starts the reveal that ends a gesture: the mask circle grows from 0.4 of the halo radius to
     * the distance from (x, y) to the farthest screen corner, and the halo's scale grows over the
     * same duration. With a radius of 100 and a farthest corner 1000 away, the duration is (10 -
     * 0.4) / 0.6 * 100 = 1600 ms and the end scale is 1 + 10 - 0.4 = 10.6. mManualHalo must
     * already exist; both callers in this class make sure of that.
     */
    public void growHaloToDisappear(float x, float y, float screenCX,
            float screenCY) {

        if (mCircleMask == null) {
            mCircleMask = new CircleMask(this);
        } else {
            mCircleMask.setMask(true);
        }
        float biggestDistance = caculateCircleToCoverScreen(x, y, screenCX,
                screenCY);
        float startRadius = mHaloRadius * 0.4f;
        float endRadius = biggestDistance;
        int duration = (int) ((biggestDistance / mHaloRadius - 0.4f) / 0.6f * 100f);
        mCircleMask.init(x, y, startRadius, endRadius, duration);

        float endScaleX = 1.0f + biggestDistance / mHaloRadius - 0.4f;
        float endScaleY = endScaleX;
        BehaviorContainer behaviorContainer = mManualHalo
                .getBehaviorContainer();
        // Old behaviors, such as the long-click pop-in, are dropped so the growth starts from
        // scale 1.0 at once.
        behaviorContainer.clearBehaviors();
        behaviorContainer.addScaleBehavior(1.0f, 1.0f, endScaleX, endScaleY,
                mManualHalo.getWidth() * Constants.HALF, mManualHalo.getHeight() * Constants.HALF,
                0, 0, duration, Behavior.REPEAT_NEVER, 0, null);
    }

    /**
     * Stores the raw point only; the halo is placed later, when onLauncherLongClickStart arrives.
     */
    public void recordLongClickPosition(float x, float y) {
        mLongClickX = x;
        mLongClickY = y;
    }

    /*
     * (cx,cy) is the center of a circle, around which the circle is grown to
     * just cover the whole screen.
     */
    public float caculateCircleToCoverScreen(float cx, float cy, float screenCX, float screenCY) {

        // The corners are (0, 0), (0, screenCY), (screenCX, 0) and (screenCX, screenCY), so
        // screenCX and screenCY are the full width and height. Example: on a 720 by 1280 screen,
        // the point (100, 200) is farthest from (720, 1280), about 1245.3 away.
        float dis1 = (float) Math.sqrt(Math.pow(cx - 0f, 2) + Math.pow(cy - 0f, 2));
        float dis2 = (float) Math.sqrt(Math.pow(cx - 0f, 2) + Math.pow(cy - screenCY, 2));
        float dis3 = (float) Math.sqrt(Math.pow(cx - screenCX, 2) + Math.pow(cy - 0f, 2));
        float dis4 = (float) Math.sqrt(Math.pow(cx - screenCX, 2) + Math.pow(cy - screenCY, 2));

        // Keeps the largest of the four corner distances.
        float result = dis1;
        if (result < dis2) {
            result = dis2;
        }
        if (result < dis3) {
            result = dis3;
        }
        if (result < dis4) {
            result = dis4;
        }

        return result;

    }

    /*
     * Draws the manual halo with its circle mask while it is visible; otherwise,
     * once 500ms have passed since it expired, draws the ambient halos unless
     * all of them are currently in their delay phase.
     */
    public void render(Canvas canvas, Paint paint, long time) {
        int count;
        boolean allInDelay = true;
        // Manual-halo branch: the whole canvas is refilled each frame, then the halo and the mask
        // are drawn, and the honeycomb goes on top.
        if (mManualHalo != null && mManualHalo.isVisible() == true) {
            
            canvas.drawColor(mBackGroundColor);
            mManualHalo.render(canvas, paint, mMatrix, time);

            if (mCircleMask != null){
                mCircleMask.render(canvas, paint, time,mBackGroundColor);
            }

            // Paint alpha is set back to full before the background, so the honeycomb is opaque
            // whatever alpha earlier drawing left on the shared paint.
            paint.setAlpha(Constants.MAX_ALPHA);
            mHoneyCombBackground.render(canvas, paint);

        } else {

            if (time - mExpiredTime > Constants.DELAY_DURATION) {

                count = mHalos.size();
                // Uses the halo count to index mBehaviorList, which relies on initHalos adding to
                // both lists in step. Because of &&, isInDelayNow is no longer called once one
                // behavior is found active.
                for (int i = 0; i < count; ++i) {
                    allInDelay = allInDelay
                            && mBehaviorList.get(i).isInDelayNow(time);
                }
                // With empty lists, as after release, the loop never runs, allInDelay stays true
                // and nothing is drawn.
                if (!allInDelay) {
                    
                    canvas.drawColor(mBackGroundColor);
                    for (int i = 0; i < count; ++i) {
                        mHalos.get(i).render(canvas, paint, mMatrix, time);
                    }

                    paint.setAlpha(Constants.MAX_ALPHA);
                    mHoneyCombBackground.render(canvas, paint);
                    
                }

            }
        }

    }

    /* IBroadcastEventListener: onLauncherLongClickStart(float startX, float startY) */
    @Override
    public void onLauncherLongClickStart(float startX, float startY) {
        
        // A -1 in either coordinate keeps the previous offset, which is zero after any completed
        // long click. Example: a recorded point (300, 500) with a start of (20, 40) centres the
        // halo at (280, 460).
        if(startX != -1 && startY != -1){
            mOffsetX = startX;
            mOffsetY = startY;
        }
        
        addHaloByLongClick(mLongClickX - mOffsetX, mLongClickY - mOffsetY);
    }

    /* IBroadcastEventListener: onLauncherLongClickEnd() */
    @Override
    public void onLauncherLongClickEnd() {

        // The position is computed before the offsets are zeroed below, so the reveal starts where
        // the halo was shown.
        float locX = mLongClickX - mOffsetX;
        float locY = mLongClickY - mOffsetY;

        // There is no reveal when the halo does not exist or has already been hidden by an expired
        // fade.
        if (mManualHalo != null && mManualHalo.isVisible() == true) {
            growHaloToDisappear(locX, locY, mScreenWidth, mScreenHeight);
        }

        mOffsetX = 0.0f;
        mOffsetY = 0.0f;
    }

    /* IBroadcastEventListener: onLauncherScrollStart(float startX, float startY) */
    @Override
    public void onLauncherScrollStart(float startX, float startY) {
        // Scroll start uses its own coordinates directly, without the launcher offset.
        addHaloByScroll(startX, startY);
    }

    /* IBroadcastEventListener: onLauncherScrollEnd(float endX, float endY) */
    @Override
    public void onLauncherScrollEnd(float endX, float endY) {

        // Fades the halo from 1 to 0 over 300 ms, once, with this object as listener;
        // behaviorExpired is where the halo is then hidden.
        mManualHalo.setForceInvalidate(false);
        BehaviorContainer behaviorContainer = mManualHalo
                .getBehaviorContainer();
        behaviorContainer.addAlphaBehavior(1.0f, 0.0f, 0, 0, 300,
                Behavior.REPEAT_NEVER, 0, this);

    }

    /* IBroadcastEventListener: onLauncherLongClick(float x, float y) */
    @Override
    public void onLauncherLongClick(float x, float y) {

        // Unlike onLauncherLongClickStart, this skips the pop-in and the offset and starts the
        // reveal straight from the given point.
        resetByInteract();
        mManualHalo.init(mContext.getResources(), mImgHalo, 1.0f, 1.0f, 0f);
        mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF, y
                - mManualHalo.getHeight() * Constants.HALF);
        growHaloToDisappear(x, y, mScreenWidth, mScreenHeight);
    }

    @Override
    public void behaviorExpired(long time) {

        // render measures the pause before the ambient halos return from this time.
        mExpiredTime = time;
        mManualHalo.setVisible(false);
        mManualHalo.getBehaviorContainer().clearBehaviors();

    }

    /**
     * Frees the ambient halos and the background and empties both lists; the receiver and the
     * circle mask are left to clear.
     */
    public void release() {
        int count = mHalos.size();
        for (int i = 0; i < count; ++i) {
            mHalos.get(i).release();
        }
        mBehaviorList.clear();
        mHalos.clear();
        mHoneyCombBackground.release();
    }

    public void clear() {
        // Android's unregisterReceiver throws if the receiver is not registered, so this should
        // run only once per constructed wallpaper.
        mContext.unregisterReceiver(mBroadcastReceiver);
        if (mCircleMask != null) {
            mCircleMask.release();
        }
    }

    /** 由BroadcastReceiver中接收的时间改变广播调用 */
    @Override
    public void onTimeChange() {
        Log.d("ROBIN", "LiveWallpaper : onTimeChange()");

        // Replaces every ambient halo and its behavior, using the screen size saved by init.
        if (mContext != null) {
            initHalos(mContext.getResources(),(int)mScreenWidth,(int)mScreenHeight);
        }

    }

}
