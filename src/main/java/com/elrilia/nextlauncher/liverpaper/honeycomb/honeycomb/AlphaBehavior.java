package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

/**
 * Wrap the alpha transform operation
 * 
 */
public class AlphaBehavior extends Behavior {
    /**
     * The start alpha
     */
    private float mStartAlpha;
    /**
     * The end alpha
     */
    private float mEndAlpha;
    /**
     * The current alpha
     */
    private float mCurAlpha;
    /**
     * The maximum alpha
     */
    private static final float MAX_ALPHA = 1;

    /**
     * AlphaBehavior constructor
     * 
     * @param startAlpha
     *            The start alpha
     * @param endAlpha
     *            The end alpha
     * @param startDelayTime
     *            The start delay time
     * @param repeatDelayTime
     *            The repeat delay time
     * @param duration
     *            The duration of this behavior
     * @param repeatMode
     *            The repeat mode
     * @param repeatCount
     *            The repeat count if need repeat
     * @param behaviorListener
     *            The {@link BehaviorListener}
     */
    public AlphaBehavior(final float startAlpha, final float endAlpha,
            final long startDelayTime, final long repeatDelayTime,
            final int duration, final int repeatMode, final int repeatCount,
            final BehaviorListener behaviorListener) {
        super(startDelayTime, repeatDelayTime, duration, repeatMode,
                repeatCount, behaviorListener);
        this.mStartAlpha = startAlpha;
        this.mEndAlpha = endAlpha;
    }

    @Override
    public boolean animate(final Halo halo, final XMatrix matrix,
            final long startTime) {
        // A behavior past its last repeat reports no repaint and leaves the matrix untouched, so
        // its last alpha is not reapplied.
        boolean isInDelayNow = true;
        if (mRepeatMode != REPEAT_INFINITE
                && mHasRepeatCount > mRepeatCount) {
            isInDelayNow = true;
        } else {
            isInDelayNow = isInDelayNow(startTime);
            if (!isInDelayNow) {
                float t = getTimeInCurDuration(startTime);
                // Equal start and end alpha selects a pulse: the alpha climbs from the start alpha
                // to 1 over the first half of the cycle, then falls back. For example, with start
                // and end at 0.2, duration 1000 and t = 250, the alpha is 0.2 + 0.25 * 2 * 0.8 = 0.6.
                if (mEndAlpha == mStartAlpha) {
                    if (t < mDuration * 0.5f) {
                        mCurAlpha = mStartAlpha + (t / mDuration) * 2
                                * (MAX_ALPHA - mStartAlpha);
                    } else {
                        // At t = duration / 2 this gives exactly MAX_ALPHA, so both halves meet at
                        // full opacity.
                        mCurAlpha = MAX_ALPHA - ((t - mDuration * 0.5f) / mDuration)
                                * 2 * (MAX_ALPHA - mEndAlpha);
                    }
                } else {
                    // Linear interpolation. The value can only exceed the start-to-end range if t
                    // exceeds mDuration, which getTimeInCurDuration prevents.
                    mCurAlpha = mStartAlpha
                            + ((t / mDuration) * (mEndAlpha - mStartAlpha));
                }
                matrix.setAlpha(mCurAlpha);
            }
        }
        // The return value is true only when alpha was written this frame, and a repaint is needed
        // only then.
        return !isInDelayNow;
    }
}
