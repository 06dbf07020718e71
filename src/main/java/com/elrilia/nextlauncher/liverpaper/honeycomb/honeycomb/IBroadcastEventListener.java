package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

/**
 * The broadcast event listener
 * 
 * 
 */
public interface IBroadcastEventListener {
    /**
     * Launcher long click start event
     * 
     * @param x
     *            Current x coordinate
     * @param y
     *            Current y coordinate
     */
    void onLauncherLongClickStart(float x, float y);

    /**
     * Launcher long click end event
     */
    void onLauncherLongClickEnd();
    
    /**
     * Launcher scroll start event
     * @param curX current x coordinate
     * @param curY current y coordinate
     */
    void onLauncherScrollStart(float curX, float curY);
    
    /**
     * Launcher scroll end event
     * @param curX current x coordinate
     * @param curY current y coordinate
     */
    void onLauncherScrollEnd(float curX, float curY);

    /**
     * Launcher long click event
     * 
     * @param x
     *            Current x coordinate
     * @param y
     *            Current y coordinate
     */
    void onLauncherLongClick(float x, float y);

    /**
     * Time change event
     */
    void onTimeChange();
}
