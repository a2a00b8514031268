package com.belrevio.ecloud.utils;

import android.util.Log;

/**
 * Debug trace of a count, e.g. the number of conversations a reload produced.
 */
public final class L {
	public static void test(int count) {
		Log.d("L", "test: " + count);
	}
}
