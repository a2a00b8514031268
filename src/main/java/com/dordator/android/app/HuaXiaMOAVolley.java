/*
 * Holds one process-wide Volley RequestQueue. init must run first, as the application's onCreate
 * does; otherwise getRequestQueue throws IllegalStateException.
 */
package com.dordator.android.app;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class HuaXiaMOAVolley {
	private static RequestQueue MOARequestQueue;

	private HuaXiaMOAVolley() {
	}

	public static void init(Context context) {
		MOARequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (MOARequestQueue != null) {
			return MOARequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

}
