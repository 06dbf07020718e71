package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Wrap the circle mask
 * 
 * 
 */
public class CircleMask {
    /**
     * Center X coordinate
     */
    private float mCX;
    /**
     * Center Y coordinate
     */
    private float mCY;
    /**
     * Initial radius
     */
    private float mInitRadius;
    /**
     * End radius
     */
    private float mEndRadius;
    /**
     * Current radius
     */
    private float mRadius;
    /**
     * Mask effect or not
     */
    private boolean mIsMask;
    /**
     * Mask duration
     */
    private int mDuration;
    /**
     * The start time
     */
    private long mStartTime;
    /**
     * The {@link BehaviorListener}
     */
    private BehaviorListener mBehaviorListener;

    /**
     * CircleMask constructor
     * 
     * @param behaviorListener
     *            The {@link BehaviorListener}
     */
    public CircleMask(final BehaviorListener behaviorListener) {
        this.mBehaviorListener = behaviorListener;
    }

    /**
     * Set all the necessary parameters for circle mask
     * 
     * @param cx
     *            X coordinate of the center of the circle
     * @param cy
     *            Y coordinate of the center of the circle
     * @param initRadius
     *            The initial radius of the circle
     * @param endRadius
     *            the end radius of the circle
     * @param duration
     *            The duration of the circle to expand
     */
    public void init(final float cx, final float cy, final float initRadius,
            final float endRadius, final int duration) {
        this.mCX = cx;
        this.mCY = cy;
        this.mStartTime = 0;
        this.mIsMask = true;
        this.mInitRadius = initRadius;
        this.mEndRadius = endRadius;
        this.mRadius = initRadius;
        this.mDuration = duration;
    }

    /**
     * Render the circle on canvas
     * 
     * @param canvas
     *            The Canvas on which to draw
     * @param paint
     *            The Paint
     * @param startTime
     *            The start time
     * @param color
     *            The color of circle
     */
    public void render(final Canvas canvas, final Paint paint,
            final long startTime, final int color) {
        if (mIsMask) {
            // A start time of 0 means the animation has not started yet. init clears it, so the
            // first render after init sets the origin.
            if (mStartTime == 0) {
                mStartTime = startTime;
            }
            float t = startTime - mStartTime;
            if (t > mDuration) {
                // The final frame is still drawn at the full radius before the mask turns off, and
                // the listener is notified exactly once. The listener must be non-null here, so
                // calling render after release would fail.
                mIsMask = false;
                t = mDuration;
                mBehaviorListener.behaviorExpired(startTime);
            }
            // The radius grows from mInitRadius to mEndRadius. For example, with init 10, end 110,
            // duration 500 and t = 250, the radius is 60.
            mRadius = mInitRadius + (t / mDuration) * (mEndRadius - mInitRadius);
            paint.setColor(color);
            canvas.drawCircle(mCX, mCY, mRadius, paint);
        }
    }

    /**
     * Set mask
     * 
     * @param isMask
     *            The mask option
     */
    public void setMask(final boolean isMask) {
        // Setting the mask to true does not reset the start time, so elapsed time continues from
        // the earlier start.
        mIsMask = isMask;
    }

    /**
     * Release
     */
    public void release() {
        mBehaviorListener = null;
    }
}
