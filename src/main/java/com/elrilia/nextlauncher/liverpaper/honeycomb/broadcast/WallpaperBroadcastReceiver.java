/*
 * Turns incoming broadcasts into calls on an IBroadcastEventListener. Launcher touch events arrive
 * under ACTION_LIVEWALLPAPER_EVENT with their type in an extra, and time, locale and timezone
 * changes all map to onTimeChange. getIntentFilter returns a filter for exactly the actions
 * onReceive handles, for use when the receiver is registered.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elrilia.nextlauncher.liverpaper.honeycomb.honeycomb.IBroadcastEventListener;

public class WallpaperBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Touch events are dropped when this is null.
	 */
	private IBroadcastEventListener mLauncherEventListener;

	public WallpaperBroadcastReceiver(IBroadcastEventListener listener) {
		mLauncherEventListener = listener;
	}

	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(BroadcastConstants.ACTION_LIVEWALLPAPER_EVENT);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(BroadcastConstants.ACTION_LIVEWALLPAPER_EVENT)) {
			// 点击、滚动事件
			String type = intent.getStringExtra(BroadcastConstants.KEY_EVENT_TYPE);
			// An event with no type extra or no listener is ignored, and a type string that
			// matches no branch is ignored too.
			if (type != null && mLauncherEventListener != null) {
				// Coordinates arrive as int extras and are widened to float; a missing extra gives
				// -1, so x and y become -1.0f.
				if (type.equals(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK_START)) {
					// 长按透传开始
					float x = intent.getIntExtra(
							BroadcastConstants.KEY_TOUCH_OFFSET_X, -1);
					float y = intent.getIntExtra(
							BroadcastConstants.KEY_TOUCH_OFFSET_Y, -1);
					mLauncherEventListener.onLauncherLongClickStart(x, y);
				} else if (type.equals(BroadcastConstants.KEY_EVENT_TYPE_SCROLL_START)) {
					// 滚动透传开始
					float x = intent.getIntExtra(
							BroadcastConstants.KEY_EVENT_TOUCH_X, -1);
					float y = intent.getIntExtra(
							BroadcastConstants.KEY_EVENT_TOUCH_Y, -1);
					// Scroll start and end use the touch keys, not the offset keys that long-click
					// start reads.
					mLauncherEventListener.onLauncherScrollStart(x, y);
				} else if (type.equals(BroadcastConstants.KEY_EVENT_TYPE_SCROLL_END)) {
					// 滚动透传结束
					float x = intent.getIntExtra(
							BroadcastConstants.KEY_EVENT_TOUCH_X, -1);
					float y = intent.getIntExtra(
							BroadcastConstants.KEY_EVENT_TOUCH_Y, -1);
					mLauncherEventListener.onLauncherScrollEnd(x, y);
				} else if (type.equals(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK_END)) {
					// 长按透传结束
					mLauncherEventListener.onLauncherLongClickEnd();
				} else if (type.equals(BroadcastConstants.KEY_EVENT_TYPE_LONGCLICK)) {
					// 长按事件
					float x = intent.getIntExtra(
							BroadcastConstants.KEY_EVENT_TOUCH_X, -1);
					float y = intent.getIntExtra(
							BroadcastConstants.KEY_EVENT_TOUCH_Y, -1);
					// Long-click end carries no coordinates, while a plain long click reads the
					// same touch keys as scrolling.
					mLauncherEventListener.onLauncherLongClick(x, y);
				}
			}

		} else if (action.equals(Intent.ACTION_TIME_CHANGED)
				|| action.equals(Intent.ACTION_LOCALE_CHANGED)
				|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			// 接收时间、语言、时区改变的广播
			mLauncherEventListener.onTimeChange();
		}
	}
}
