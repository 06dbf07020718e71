/*
 * Scales a halo linearly from a start factor to an end factor over each duration, about a pivot
 * given relative to the halo's position. Each animate call posts the current scale onto the shared
 * matrix. It returns true when it applied a scale or when a non-infinite behavior has used up its
 * repeats, and false during a delay phase.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

public class ScaleBehavior extends Behavior{
	
	private float mStartScaleX;
	private float mEndScaleX;
	private float mStartScaleY;
	private float mEndScaleY;
	private float mCurScaleX;
	private float mCurScaleY;
	private float mScalePivotX;
	private float mScalePivotY;
	
	public ScaleBehavior(float startScaleX, float startScaleY, float endScaleX, 
			float endScaleY, float pivotX, float pivotY, long startDelayTime, long repeatDelayTime, 
			int duration, int repeatMode, int repeatCount, BehaviorListener behaviorListener) {
		
		super(startDelayTime, repeatDelayTime, duration, repeatMode, repeatCount, behaviorListener);
		
		mStartScaleX = startScaleX;
		mStartScaleY = startScaleY;
		mEndScaleX = endScaleX;
		mEndScaleY = endScaleY;
		mScalePivotX = pivotX;
		mScalePivotY = pivotY;
		
	}
	
    @Override
    public boolean animate(Halo halo, XMatrix matrix, long time) {
    	
		boolean isInDelayNow;
    	
		if( mRepeatMode != REPEAT_INFINITE && mHasRepeatCount > mRepeatCount  ){
			return true;
		}
    	
    	isInDelayNow = isInDelayNow(time);
    	
        if ( !isInDelayNow ) {
        	
        	float dt = getTimeInCurDuration(time);
        	
        	// Example: a start of 0.4, an end of 1.0 and dt 150 of a 300 ms duration give 0.4 +
        	// 0.6 * 0.5 = 0.7.
        	mCurScaleX = mStartScaleX + (mEndScaleX-mStartScaleX)*(dt/mDuration);
        	mCurScaleY = mStartScaleY + (mEndScaleY-mStartScaleY)*(dt/mDuration);
        	
            // Adding the halo's position to the pivot turns the relative pivot into a canvas
            // point, so half the halo size scales about its centre.
            matrix.getMatrix().postScale(mCurScaleX, mCurScaleY, halo.getX() + mScalePivotX , halo.getY() + mScalePivotY);
        
        }

        return !isInDelayNow;
    }

}
