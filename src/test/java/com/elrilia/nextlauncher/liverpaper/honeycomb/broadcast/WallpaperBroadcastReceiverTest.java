/*
 * Checks how the wallpaper broadcast receiver turns incoming intents into calls on its event
 * listener. A recording listener adds one string per call to a shared list. receive() clears that
 * list, hands one intent straight to onReceive and returns the first recorded call, or null if
 * there was none, so each assertion sees only the call its own intent caused. The tests cover
 * dispatch by event type with its coordinate extras, and the system time, locale and zone actions
 * in the receiver's filter.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;

import com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb.IBroadcastEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBroadcastReceiverTest {

	/**
	 * Shared by the listener and receive(); it is cleared before every delivery so earlier calls
	 * never leak into a later assertion.
	 */
	private final List<String> mCalls = new ArrayList<String>();

	private final WallpaperBroadcastReceiver mReceiver = new WallpaperBroadcastReceiver(new IBroadcastEventListener() {
		public void onLauncherLongClickStart(float x, float y) { mCalls.add("longClickStart " + x + " " + y); }
		public void onLauncherLongClickEnd() { mCalls.add("longClickEnd"); }
		public void onLauncherScrollStart(float x, float y) { mCalls.add("scrollStart " + x + " " + y); }
		public void onLauncherScrollEnd(float x, float y) { mCalls.add("scrollEnd " + x + " " + y); }
		public void onLauncherLongClick(float x, float y) { mCalls.add("longClick " + x + " " + y); }
		public void onTimeChange() { mCalls.add("timeChange"); }
	});

	/**
	 * Calls onReceive directly rather than broadcasting, so no looper idling is needed; a null
	 * result means the intent produced no listener call.
	 */
	private String receive(Intent intent) {
		mCalls.clear();
		mReceiver.onReceive(RuntimeEnvironment.getApplication(), intent);
		return mCalls.isEmpty() ? null : mCalls.get(0);
	}

	private String event(String type) {
		// Sets both coordinate pairs to distinct values (offsets 5 and 6, touch 7 and 8), so each
		// expected string shows which pair an event type reads.
		return receive(new Intent(BroadcastConstants.ACTION_LIVEWALLPAPER_EVENT)
				.putExtra(BroadcastConstants.KEY_EVENT_TYPE, type)
				.putExtra(BroadcastConstants.KEY_TOUCH_OFFSET_X, 5).putExtra(BroadcastConstants.KEY_TOUCH_OFFSET_Y, 6)
				.putExtra(BroadcastConstants.KEY_EVENT_TOUCH_X, 7).putExtra(BroadcastConstants.KEY_EVENT_TOUCH_Y, 8));
	}

	@Test
	public void eachEventTypeReachesItsListenerCall() {
		// Long-click start reads the offset extras, giving 5.0 and 6.0, while the scroll and
		// long-click cases below read the touch extras and give 7.0 and 8.0.
		assertEquals("longClickStart 5.0 6.0", event(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK_START));
		assertEquals("longClickEnd", event(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK_END));
		assertEquals("scrollStart 7.0 8.0", event(BroadcastConstants.KEY_EVENT_TYPE_SCROLL_START));
		assertEquals("scrollEnd 7.0 8.0", event(BroadcastConstants.KEY_EVENT_TYPE_SCROLL_END));
		assertEquals("longClick 7.0 8.0", event(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK));
		// A missing type or an unknown one reaches no listener method.
		assertEquals(null, event(null));
		assertEquals(null, event("other"));
		// Without offsets, long-click start passes -1: the wallpaper keeps its offset then.
		assertEquals("longClickStart -1.0 -1.0", receive(new Intent(BroadcastConstants.ACTION_LIVEWALLPAPER_EVENT)
				.putExtra(BroadcastConstants.KEY_EVENT_TYPE, BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK_START)));
	}

	@Test
	public void timeLocaleAndZoneChangesRestartHalos() {
		IntentFilter filter = mReceiver.getIntentFilter();
		for (String action : new String[] { Intent.ACTION_TIME_CHANGED, Intent.ACTION_LOCALE_CHANGED,
				Intent.ACTION_TIMEZONE_CHANGED }) {
			assertTrue(filter.hasAction(action));
			assertEquals("timeChange", receive(new Intent(action)));
		}
		assertTrue(filter.hasAction(BroadcastConstants.ACTION_LIVEWALLPAPER_EVENT));
	}
}
