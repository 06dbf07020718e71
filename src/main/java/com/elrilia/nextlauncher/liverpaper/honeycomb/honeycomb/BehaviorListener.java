package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

/**
 * The behavior listener
 * 
 * 
 */
public interface BehaviorListener {
    /**
     * Every behavior of every halo would invoke this method to notify this
     * behavior has expired or completed
     * 
     * @param startTime
     *            The start time
     */
    public void behaviorExpired(long startTime);
}
