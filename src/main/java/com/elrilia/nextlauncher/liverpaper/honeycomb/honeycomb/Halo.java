package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elrilia.nextlauncher.liverpaper.honeycomb.util.BitmapUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.util.Constants;

/**
 * The light honey cell
 * 
 */
public class Halo {
    /**
     * The {@link BehaviorContainer}
     */
    private BehaviorContainer mBehaviorContainer;
    /**
     * The halo bitmap
     */
    private Bitmap mHaloBmp;
    /**
     * Current x coordinate
     */
    private float mX;
    /**
     * Current y coordinate
     */
    private float mY;
    /**
     * Initial rotate degree
     */
    private float mInitRotateDegree;
    /**
     * Initial scale x
     */
    private float mInitScaleX;
    /**
     * Initial scale y
     */
    private float mInitScaleY;
    /**
     * If this halo show up on screen, force invalidate
     */
    private boolean mIsForceInvalidate;

    /**
     * Set {@link BehaviorContainer}
     * 
     * @param behaviorContainer
     *            The {@link BehaviorContainer}
     */
    public void setBehaviorContainer(final BehaviorContainer behaviorContainer) {
        this.mBehaviorContainer = behaviorContainer;
    }

    /**
     * Get {@link BehaviorContainer}
     * 
     * @return The {@link BehaviorContainer}
     */
    public BehaviorContainer getBehaviorContainer() {
        return mBehaviorContainer;
    }

    /**
     * Set the position
     * 
     * @param curX
     *            Current x coordinate
     * @param curY
     *            Current y coordinate
     */
    public void setPosition(final float curX, final float curY) {
        this.mX = curX;
        this.mY = curY;
    }

    /**
     * Get current x coordinate
     * 
     * @return Current x coordinate
     */
    public float getX() {
        return mX;
    }

    /**
     * Get current y coordinate
     * 
     * @return Current y coordinate
     */
    public float getY() {
        return mY;
    }

    /**
     * Get the width of the halo
     * 
     * @return Halo's width
     */
    public int getWidth() {
        // mHaloBmp is set only in init, so this must not be called before init.
        return mHaloBmp.getWidth();
    }

    /**
     * Get the height of the halo
     * 
     * @return Halo's height
     */
    public int getHeight() {
        return mHaloBmp.getHeight();
    }

    /**
     * Judge if this halo show up on screen
     * 
     * @return true if show up on screen, false otherwise
     */
    public boolean isForceInvalidate() {
        return mIsForceInvalidate;
    }

    /**
     * Set this halo is force invalidate or not
     * 
     * @param isForceInvalidate
     *            Force invalidate or not
     */
    public void setForceInvalidate(final boolean isForceInvalidate) {
        this.mIsForceInvalidate = isForceInvalidate;
    }

    /**
     * Set all the necessary parameters for halo
     * 
     * @param res
     *            The Resources
     * @param resId
     *            The bitmap resource id
     * @param initScaleX
     *            The initial scale x
     * @param initScaleY
     *            The initial scale y
     * @param initRotateDegree
     *            The initial rotate degree
     */
    public void init(final Resources res, final int resId,
            final float initScaleX, final float initScaleY,
            final float initRotateDegree) {
        this.mHaloBmp = BitmapUtil.loadBitmap(res, resId);
        this.mInitScaleX = initScaleX;
        this.mInitScaleY = initScaleY;
        this.mInitRotateDegree = initRotateDegree;
    }

    /**
     * Render the halo on canvas
     * 
     * @param canvas
     *            The Canvas on which to draw the halo cell
     * @param paint
     *            The Paint
     * @param matrix
     *            The {@link XMatrix}
     * @param startTime
     *            The start time
     */
    public void render(final Canvas canvas, final Paint paint,
            final XMatrix matrix, final long startTime) {
        // The matrix is shared, so it is reset for each halo before the base transform is applied.
        // The order is fixed: translate, then scale, then rotate, each applied after the previous
        // one. This means scale and rotation act around the origin and also move the translated
        // position.
        matrix.reset();
        matrix.getMatrix().postTranslate(mX, mY);
        matrix.getMatrix().postScale(mInitScaleX, mInitScaleY);
        matrix.getMatrix().postRotate(mInitRotateDegree);
        // When force invalidate is true, short-circuit evaluation skips animate entirely, so the
        // behavior clocks stop advancing while the halo is forced. The container must be set
        // before render is called.
        if (mIsForceInvalidate || mBehaviorContainer.animate(matrix, startTime)) {
            // Alpha is in the range 0 to 1 and the Paint expects 0 to 255. For example, 0.5
            // becomes 127.
            paint.setAlpha((int) (matrix.getAlpha() * Constants.MAX_ALPHA));
            canvas.drawBitmap(mHaloBmp, matrix.getMatrix(), paint);
        }
    }

    /**
     * Release
     */
    public void release() {
        mBehaviorContainer.release();
    }
}
