/*
 * Intent action and extra names for launcher touch events delivered to the wallpaper and read by
 * WallpaperBroadcastReceiver.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.broadcast;

public class BroadcastConstants {
	
	/**
	 * event type key value in the intent
	 */
	public static final String 	KEY_EVENT_TYPE = "key_event_type";
	
	/**
	 * Only the long-click-start event reads its coordinates from these offset keys.
	 */
	public static final String 	KEY_TOUCH_OFFSET_X = "key_touch_offset_x";
	public static final String 	KEY_TOUCH_OFFSET_Y = "key_touch_offset_y";	
	
	/**
	 * Scroll start, scroll end and plain long click read their coordinates from these keys.
	 */
	public static final String 	KEY_EVENT_TOUCH_X = "key_event_touch_x";
	public static final String 	KEY_EVENT_TOUCH_Y = "key_event_touch_y";	
	
	/**
	 * value for key  KEY_EVENT_TYPE
	 */
	public static final String 	KEY_EVENT_TYPE_LONGCLICK = "key_event_type_longclick";
	public static final String 	KEY_EVENT_TYPE_LONGCLICK_START = "key_event_type_longclick_start";
	public static final String 	KEY_EVENT_TYPE_LONGCLICK_END = "key_event_type_longclick_end";
	public static final String 	KEY_EVENT_TYPE_SCROLL_START = "key_event_type_scroll_start";
	public static final String 	KEY_EVENT_TYPE_SCROLL_END = "key_event_type_scroll_end";
	
	/**
	 * Action in the receiver's filter; the event type travels in the KEY_EVENT_TYPE extra.
	 */
	public static final String 	ACTION_LIVEWALLPAPER_EVENT = "com.elrilia.nextlauncher.livewallpaper.event";
}
