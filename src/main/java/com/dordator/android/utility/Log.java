/*
 * Thin wrapper over android.util.Log. log passes a Throwable as the exception argument with an
 * empty message, so its stack trace prints; any other value goes through String.valueOf.
 */
package com.dordator.android.utility;

/**
 * 日志：log 只在 IS_DEBUG 时输出，e/i 总是输出
 */
public class Log {

	public static void log(String tag, Object msg) {
		if (Constants.IS_DEBUG) {
			if (msg instanceof Throwable) {
				android.util.Log.d(tag, "", (Throwable) msg);
			} else {
				android.util.Log.d(tag, String.valueOf(msg));
			}
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
