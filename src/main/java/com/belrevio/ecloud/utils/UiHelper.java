/*
 * One instance, created on first call under a lock; getMetrics asks the resources on every call
 * rather than caching.
 */
package com.belrevio.ecloud.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measurements for image scaling.
 */
public final class UiHelper {
	private static UiHelper instance;
	private final Context context;

	private UiHelper(Context context) {
		// The application context is kept, so the first caller's activity isn't retained.
		this.context = context.getApplicationContext();
	}

	public static synchronized UiHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UiHelper(context);
		}
		return instance;
	}

	public DisplayMetrics getMetrics() {
		return context.getResources().getDisplayMetrics();
	}
}
