/*
 * Moves a halo linearly between two points over each duration by posting the current offset onto
 * the shared matrix. Like the other behaviors, animate returns true when it moved the halo or when
 * a non-infinite run has finished, and false during a delay.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

public class TranslateBehavior extends Behavior{
	
	private float mStartX;
	private float mStartY;
	private float mEndX;
	private float mEndY;
	private float mCurX;
	private float mCurY;
	
	public TranslateBehavior(float startX, float startY, float endX, 
			float endY, long startDelayTime, long repeatDelayTime, int duration, int repeatMode,
			int repeatCount, BehaviorListener behaviorListener) {
		
		super(startDelayTime, repeatDelayTime, duration, repeatMode, repeatCount, behaviorListener);
		
		mStartX = startX;
		mStartY = startY;
		mEndX = endX;
		mEndY = endY;
		mCurX = startX;
		mCurY = startY;
		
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
        	
        	// Example: a start of (0, 100), an end of (200, 100) and dt 750 of a 1500 ms duration
        	// give (100, 100).
        	mCurX = mStartX + (mEndX-mStartX)*(dt/mDuration);
        	mCurY = mStartY + (mEndY-mStartY)*(dt/mDuration);
        	
            matrix.getMatrix().postTranslate(mCurX, mCurY);
        
        }

        return !isInDelayNow;
    }

}
