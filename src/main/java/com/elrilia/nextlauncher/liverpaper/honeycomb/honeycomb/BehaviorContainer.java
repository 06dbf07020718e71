package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import java.util.ArrayList;

/**
 * The behaviors container
 * 
 */
public class BehaviorContainer {
    /**
     * The behaviors array
     */
    private ArrayList<Behavior> mBehaviorList;
    /**
     * The {@link Halo}
     */
    private Halo mHalo;

    /**
     * BehaviorContainer constructor
     * 
     * @param halo
     *            The caller {@link Halo}
     */
    public BehaviorContainer(final Halo halo) {
        mBehaviorList = new ArrayList<Behavior>();
        this.mHalo = halo;
    }

    /**
     * Add a new translate Behavior
     * 
     * @param startX
     *            The start x
     * @param startY
     *            The start y
     * @param endX
     *            The end x
     * @param endY
     *            The end y
     * @param startDelayTime
     *            The start delay time
     * @param repeatDelayTime
     *            The repeat delay time
     * @param duration
     *            The duration of the animation
     * @param repeatMode
     *            The mode of the repeat
     * @param repeatCount
     *            The repeat count
     * @param behaviorListener
     *            The {@link BehaviorListener}
     * @return The new behavior
     */
    public Behavior addTranslateBehavior(final float startX, final float startY,
            final float endX, final float endY, final long startDelayTime,
            final long repeatDelayTime, final int duration,
            final int repeatMode, final int repeatCount,
            final BehaviorListener behaviorListener) {
        TranslateBehavior translateBehavior = new TranslateBehavior(startX,
                startY, endX, endY, startDelayTime, repeatDelayTime, duration,
                repeatMode, repeatCount, behaviorListener);
        // Behaviors run in insertion order. Later behaviors write to the same matrix after earlier
        // ones, so order matters when two behaviors set the same property.
        mBehaviorList.add(translateBehavior);
        return translateBehavior;
    }

    /**
     * Add a new alpha Behavior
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
     *            The duration of the animation
     * @param repeatMode
     *            The mode of the repeat
     * @param repeatCount
     *            The repeat count
     * @param behaviorListener
     *            The {@link BehaviorListener}
     * @return The new behavior
     */
    public Behavior addAlphaBehavior(final float startAlpha,
            final float endAlpha, final long startDelayTime,
            final long repeatDelayTime, final int duration,
            final int repeatMode, final int repeatCount,
            final BehaviorListener behaviorListener) {
        AlphaBehavior alphaBehavior = new AlphaBehavior(startAlpha, endAlpha,
                startDelayTime, repeatDelayTime, duration, repeatMode,
                repeatCount, behaviorListener);
        mBehaviorList.add(alphaBehavior);
        return alphaBehavior;
    }

    /**
     * Add a new scale Behavior
     * 
     * @param startScaleX
     *            The start when scale x
     * @param startScaleY
     *            The start when scale y
     * @param endScaleX
     *            The end when scale x
     * @param endScaleY
     *            The end when scale y
     * @param scalePivotX
     *            The scale pivot of x
     * @param scalePivotY
     *            The scale pivot of Y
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
     * @return The new behavior
     */
    public Behavior addScaleBehavior(final float startScaleX,
            final float startScaleY, final float endScaleX,
            final float endScaleY, final float scalePivotX,
            final float scalePivotY,
            final long startDelayTime, final long repeatDelayTime,
            final int duration, final int repeatMode, final int repeatCount,
            final BehaviorListener behaviorListener) {
        ScaleBehavior scaleBehavior = new ScaleBehavior(startScaleX,
                startScaleY, endScaleX, endScaleY, scalePivotX,
                scalePivotY, startDelayTime,
                repeatDelayTime, duration, repeatMode, repeatCount,
                behaviorListener);
        mBehaviorList.add(scaleBehavior);
        return scaleBehavior;
    }

    /**
     * Clear all the behaviors in the container
     */
    public void clearBehaviors() {
        mBehaviorList.clear();
    }

    /**
     * Reset all the behaviors in the container
     */
    public void resetBehaviors() {
        // The size is read once, so behaviors must not be added or removed from inside a
        // behavior's animate call during this loop.
        for (int i = 0, size = mBehaviorList.size(); i < size; i++) {
            Behavior behavior = mBehaviorList.get(i);
            behavior.reset();
        }
    }

    /**
     * Get the size of the behaviors
     * 
     * @return The size of the behaviors
     */
    public int sizeOfBehaviors() {
        return mBehaviorList.size();
    }

    /**
     * Do all the behaviors animation
     * 
     * @param matrix
     *            The caller {@link XMatrix}
     * @param startTime
     *            The start time
     * @return true if any behavior need re-paint
     */
    public boolean animate(final XMatrix matrix, final long startTime) {
        boolean isPaint = false;
        for (int i = 0, size = mBehaviorList.size(); i < size; i++) {
            // The non-short-circuit |= is needed here. Every behavior must advance its clock on
            // every frame, even after an earlier behavior already asked for a repaint.
            isPaint |= mBehaviorList.get(i).animate(mHalo, matrix, startTime);
        }
        return isPaint;
    }

    /**
     * Release
     */
    public void release() {
        // Release only empties the list. The container can still take new behaviors afterwards.
        mBehaviorList.clear();
    }
}
