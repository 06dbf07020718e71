/*
 * Pairs an Android Matrix with an alpha value so behaviors can pass both through one object; reset
 * restores identity and full alpha.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import android.graphics.Matrix;

public class XMatrix {
	private Matrix mMatrix;
	private float mAlpha;
    
	public Matrix getMatrix() {
		return mMatrix;
	}
	public float getAlpha(){
		return mAlpha;
	}
	public void setAlpha(float alpha){
		mAlpha = alpha;
	}
	public void setMatrix(Matrix matrix) {
		mMatrix = matrix;
	}
	public void reset(){
		mMatrix.reset();
		mAlpha = 1.0f;
	}
	public XMatrix(){
		mMatrix = new Matrix();
		mAlpha = 1.0f;
	}
	
}
