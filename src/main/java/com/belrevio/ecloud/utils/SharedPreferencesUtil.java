package com.belrevio.ecloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in their own preferences file (e.g. offline_set_userid and
 * offline_set_status, the offline-push switch of the logged-in user).
 */
public final class SharedPreferencesUtil {
	private static SharedPreferencesUtil instance;
	private final SharedPreferences prefs;

	private SharedPreferencesUtil(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("ecloud_settings", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	/**
	 * "" when the key was never saved.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void saveString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
