/*
 * Adds a visibility flag, starting true, that LiveWallpaper checks before drawing the gesture
 * halo.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

public class ManualHalo extends Halo {
    
	private boolean mIsVisible =true;

	public boolean isVisible() {
		return mIsVisible;
	}

	public void setVisible(boolean isVisible) {
		this.mIsVisible = isVisible;
	}

	public ManualHalo(){};

}
