package com.belrevio.ecloud.utils;

import android.util.Log;

/**
 * i goes to logcat, S to standard output. A null tag (a fragment's getTag()) logs as "".
 */
public final class LogUtil {
	public static void i(String tag, String msg) {
		Log.i(tag == null ? "" : tag, msg);
	}

	public static void S(String tag, String msg) {
		System.out.println(tag + ": " + msg);
	}
}
