package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

/**
 * The behavior interface which wrap the transform operation
 * 
 */
public abstract class Behavior {
    /**
     * -1 means repeat infinite
     */
    public final static int REPEAT_INFINITE = -1;
    /**
     * 0 means no repeat
     */
    public final static int REPEAT_NEVER = 0;
    /**
     * The delay time
     */
    protected long mDelayTime;
    /**
     * The start delay time
     */
    protected long mStartDelayTime;
    /**
     * The repeat delay time
     */
    protected long mRepeatDelayTime;
    /**
     * This behavior is in first frame of one cycle or not
     */
    protected boolean mIsFirstFrame;
    /**
     * The start time
     */
    protected long mStartTime;
    /**
     * The duration of this behavior
     */
    protected int mDuration;
    /**
     * The mode of the repeat
     */
    protected int mRepeatMode;
    /**
     * The repeat count if need repeat
     */
    protected int mRepeatCount;
    /**
     * The count of repeats already done
     */
    protected int mHasRepeatCount;
    /**
     * The {@link BehaviorListener}
     */
    protected BehaviorListener mBehaviorListener;

    /**
     * Behavior constructor
     * 
     * @param startDelayTime
     *            The start delay time
     * @param repeatDelayTime
     *            The repeat delay time
     * @param duration
     *            The duration of this behavior
     * @param repeatMode
     *            The repeat mode
     * @param repeatCount
     *            The repeat count
     * @param behaviorListener
     *            The {@link BehaviorListener}
     */
    public Behavior(final long startDelayTime, final long repeatDelayTime,
            final int duration, final int repeatMode, final int repeatCount,
            final BehaviorListener behaviorListener) {
        this.mStartDelayTime = startDelayTime;
        this.mRepeatDelayTime = repeatDelayTime;
        this.mIsFirstFrame = true;
        this.mStartTime = 0;
        mDuration = duration;
        mRepeatMode = repeatMode;
        mRepeatCount = repeatCount;
        mHasRepeatCount = 0;
        this.mBehaviorListener = behaviorListener;
    }

    /**
     * Do animate
     * 
     * @param halo
     *            The {@link Halo}
     * @param matrix
     *            The {@link XMatrix}
     * @param startTime
     *            The start time
     * @return if need invalidate
     */
    public abstract boolean animate(final Halo halo, final XMatrix matrix,
            final long startTime);

    /**
     * Set behavior listener
     * 
     * @param behaviorListener
     *            The {@link BehaviorListener}
     */
    public void setBehaviorListener(final BehaviorListener behaviorListener) {
        this.mBehaviorListener = behaviorListener;
    }

    /**
     * Judge if current is in delay
     * 
     * @param startTime
     *            The start time
     * @return true if in delay now, false otherwise
     */
    protected boolean isInDelayNow(final long startTime) {
        boolean isInDelayNow = false;
        // The start delay applies only until the first cycle ends, and every later cycle waits
        // mRepeatDelayTime. A start time of 0 marks "not started", so the first frame time seen
        // becomes the origin.
        if (mStartTime == 0) {
            mStartTime = startTime;
        }
        if (mIsFirstFrame) {
            mDelayTime = mStartDelayTime;
        } else {
            mDelayTime = mRepeatDelayTime;
        }
        // mDelayTime is assigned here and read by getTimeInCurDuration, so isInDelayNow must be
        // called first on each frame.
        long delayTime = startTime - mStartTime;
        if (delayTime < mDelayTime) {
            isInDelayNow = true;
        }
        return isInDelayNow;
    }

    /**
     * Get the time in current duration
     * 
     * @param startTime
     *            The start time
     * @return The time in current duration
     */
    protected float getTimeInCurDuration(final long startTime) {
        // This is the elapsed time after the delay. For example, at frame 1500 with a start of
        // 1000 and a delay of 200, t is 300.
        float t = startTime - mStartTime - mDelayTime;
        if (t > mDuration) {
            mHasRepeatCount++;
            mIsFirstFrame = false;
            // Advancing the start by one cycle plus its delay keeps later cycles in phase with the
            // clock rather than with the frame on which rollover was noticed.
            mStartTime += mDuration + mDelayTime;
            t = mDuration;
            // The listener is told of expiry only in REPEAT_NEVER mode. A null listener is
            // allowed.
            if (mRepeatMode == REPEAT_NEVER && mBehaviorListener != null) {
                mBehaviorListener.behaviorExpired(startTime);
            }
        }
        return t;
    }

    /**
     * Reset the behavior start time
     */
    public void reset() {
        // Only the start time is cleared. Repeat count and the first-frame flag are kept, so a
        // finished behavior stays finished.
        mStartTime = 0;
    }
}
