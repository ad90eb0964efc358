/*
 * Forwards messages to android.util.Log. v and d are dropped whenever the public static DEBUG flag
 * is false; i and e always pass through. DEBUG starts true and any caller may change it.
 */
package com.talvatia.solutionist.artistry.utils;

/**
 * Wrapper around android.util.Log; verbose output only while DEBUG is on.
 */
public class Log {
	public static boolean DEBUG = true;

	public static void v(String tag, String msg) {
		if (DEBUG) android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
