/*
 * Static wrappers over one private SharedPreferences file, so every caller sees the same settings.
 * Each setter commits at once, writing synchronously before it returns. The previous and current
 * devices are stored as JSON text under PREV_DEVICE and CURRENT_DEVICE and turned back into
 * objects by DeviceInfo.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvatia.solutionist.artistry.base.DeviceInfo;

/**
 * App-wide settings in one SharedPreferences file.
 */
public class LitePreference {
	private static final String NAME = "lite_preference";
	private static final String PREV_DEVICE = "PREV_DEVICE";
	private static final String CURRENT_DEVICE = "CURRENT_DEVICE";

	/**
	 * Looked up on each call; within one process Android returns the same SharedPreferences
	 * instance for the same name.
	 */
	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return pref(context).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		pref(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		return pref(context).getInt(key, def);
	}

	public static void setInt(Context context, String key, int value) {
		pref(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String def) {
		return pref(context).getString(key, def);
	}

	public static void setString(Context context, String key, String value) {
		pref(context).edit().putString(key, value).commit();
	}

	/** Removes every entry, the stored devices included. */
	public static void clear(Context context) {
		pref(context).edit().clear().commit();
	}

	public static DeviceInfo getPrevDevice(Context context) {
		// A missing entry reaches DeviceInfo.fromJSONString as the empty string, the same text
		// setPrevDevice stores for null.
		return DeviceInfo.fromJSONString(getString(context, PREV_DEVICE, ""));
	}

	public static void setPrevDevice(Context context, DeviceInfo info) {
		// Null is saved as the empty string, so a cleared device and one never set read back
		// alike.
		setString(context, PREV_DEVICE, info == null ? "" : info.toJSONString());
	}

	public static DeviceInfo getCurrentDevice(Context context) {
		return DeviceInfo.fromJSONString(getString(context, CURRENT_DEVICE, ""));
	}

	public static void setCurrentDevice(Context context, DeviceInfo info) {
		setString(context, CURRENT_DEVICE, info == null ? "" : info.toJSONString());
	}
}
