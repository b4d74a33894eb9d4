/*
 * Filters Android log calls by one global threshold: a message is written only when its level is
 * at least logLevel.
 */
package com.evvodor.inland.gamesdk.util;

import android.util.Log;

public class LogUtil {
	public static int LEVEL_VERBOSE = 0;
	public static int LEVEL_DEBUG = 1;
	public static int LEVEL_INFO = 2;
	public static int LEVEL_WARN = 3;
	public static int LEVEL_ERROR = 4;
	/**
	 * The default DEBUG suppresses only verbose; setting it to 5 or more silences every method.
	 */
	public static int logLevel = LEVEL_DEBUG;

	public static void debug(String tag, String msg) {
		if (logLevel <= LEVEL_DEBUG)
			Log.d(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		if (logLevel <= LEVEL_VERBOSE)
			Log.v(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (LEVEL_WARN >= logLevel)
			Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (LEVEL_ERROR >= logLevel)
			Log.e(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (LEVEL_INFO >= logLevel)
			Log.i(tag, msg);
	}
}
