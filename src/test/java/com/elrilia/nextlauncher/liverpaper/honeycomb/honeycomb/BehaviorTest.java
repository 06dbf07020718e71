/*
 * Drives the halo animation behaviours frame by frame and checks the transform and alpha they
 * write into a shared XMatrix. Each helper resets the matrix before calling animate, so a reading
 * reflects only that frame. translateX also asserts animate's return value, which says whether the
 * halo is drawn at that time. The tests trace a translation with start and repeat delays, a
 * one-shot fade with its expiry callback, a pulsing alpha, and a scale around a pivot offset from
 * the halo's position.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

	private final XMatrix mMatrix = new XMatrix();
	private final Halo mHalo = new Halo();

	/**
	 * Reads the x translation out of the nine matrix values; the assertion message names the time
	 * so a failing frame is easy to spot.
	 */
	private float translateX(Behavior behavior, long time, boolean drawn) {
		mMatrix.reset();
		assertEquals("drawn at " + time, drawn, behavior.animate(mHalo, mMatrix, time));
		float[] values = new float[9];
		mMatrix.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private float alpha(Behavior behavior, long time) {
		mMatrix.reset();
		behavior.animate(mHalo, mMatrix, time);
		return mMatrix.getAlpha();
	}

	@Test
	public void startDelayThenRepeatDelayBetweenCycles() {
		// Traced by the assertions: nothing is drawn at 1000, x is 0 at 1100 and 50 at 1200, so
		// the 100 px move runs from 1100 to 1300.
		Behavior behavior = new TranslateBehavior(0, 0, 100, 0, 100, 50, 200, Behavior.REPEAT_INFINITE, 0, null);
		translateX(behavior, 1000, false);
		assertEquals(0f, translateX(behavior, 1100, true), 0.01f);
		assertEquals(50f, translateX(behavior, 1200, true), 0.01f);
		// Past the cycle: the last position, then the repeat delay of 50 ms.
		assertEquals(100f, translateX(behavior, 1301, true), 0.01f);
		translateX(behavior, 1320, false);
		// The repeat delay ends at 1350 and the next cycle starts again from x 0; 1450 is its
		// halfway point.
		assertEquals(0f, translateX(behavior, 1350, true), 0.01f);
		assertEquals(50f, translateX(behavior, 1450, true), 0.01f);
		// A reset cycle starts again from the next frame, after the repeat delay.
		behavior.reset();
		// After reset, the frame at 5000 starts fresh timing and draws nothing until 50 ms have
		// passed.
		translateX(behavior, 5000, false);
		assertEquals(0f, translateX(behavior, 5050, true), 0.01f);
	}

	@Test
	public void fadeWithoutRepeatTellsListenerOnce() {
		final List<Long> expired = new ArrayList<Long>();
		Behavior behavior = new AlphaBehavior(1f, 0f, 0, 0, 300, Behavior.REPEAT_NEVER, 0, new BehaviorListener() {
			@Override
			public void behaviorExpired(long time) {
				expired.add(time);
			}
		});
		assertEquals(1f, alpha(behavior, 1000), 0.001f);
		// A linear fade over 300 ms from 1000: at 1150, halfway through, alpha is 0.5.
		assertEquals(0.5f, alpha(behavior, 1150), 0.001f);
		assertTrue(expired.isEmpty());
		assertEquals(0f, alpha(behavior, 1301), 0.001f);
		// Once expired, animate returns false and the listener is not called again, so the list
		// still holds exactly one time, 1301.
		assertFalse("no repaint once finished", behavior.animate(mHalo, mMatrix, 1400));
		assertEquals(1, expired.size());
		assertEquals(1301L, (long) expired.get(0));
	}

	@Test
	public void equalAlphasPulseUpAndDown() {
		// With equal start and end alphas the behaviour pulses: from 0.2 at 1000 up to 1 at 1500
		// and back down, giving 0.6 at both 1250 and 1750.
		Behavior behavior = new AlphaBehavior(0.2f, 0.2f, 0, 0, 1000, Behavior.REPEAT_INFINITE, 0, null);
		assertEquals(0.2f, alpha(behavior, 1000), 0.001f);
		assertEquals(0.6f, alpha(behavior, 1250), 0.001f);
		assertEquals(1f, alpha(behavior, 1499), 0.01f);
		assertEquals(1f, alpha(behavior, 1500), 0.001f);
		assertEquals(0.6f, alpha(behavior, 1750), 0.001f);
	}

	@Test
	public void scaleGrowsAroundPivotOnTheHalo() {
		mHalo.setPosition(100, 200);
		// Scales from 1 to 3 over 100 ms, so at 1050 the factor is 2. The pivot (110, 220) is the
		// halo position (100, 200) plus 10 and 20. It stays fixed while the corner maps to 110 + 2
		// * (100 - 110) = 90 and 220 + 2 * (200 - 220) = 180.
		Behavior behavior = new ScaleBehavior(1f, 1f, 3f, 3f, 10, 20, 0, 0, 100, Behavior.REPEAT_NEVER, 0, null);
		mMatrix.reset();
		// This first frame only fixes the start time; the frame 50 ms later is the one measured.
		behavior.animate(mHalo, mMatrix, 1000);
		mMatrix.reset();
		assertTrue(behavior.animate(mHalo, mMatrix, 1050));
		float[] pivot = { 110, 220 };
		float[] corner = { 100, 200 };
		mMatrix.getMatrix().mapPoints(pivot);
		mMatrix.getMatrix().mapPoints(corner);
		assertEquals(110f, pivot[0], 0.01f);
		assertEquals(220f, pivot[1], 0.01f);
		assertEquals(90f, corner[0], 0.01f);
		assertEquals(180f, corner[1], 0.01f);
	}
}
