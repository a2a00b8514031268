/*
 * Holds a private SharedPreferences file named after a package string resource, and offers two
 * static checks of whether this app is in the background or in the foreground.
 */
package com.belrevio.ecloud.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belrevio.ecloud.R;

import java.util.List;

public class Utils {

	private Context context;

	private SharedPreferences mPrefs;

	public Utils(Context context) {
		this.context = context;
		mPrefs = context.getSharedPreferences(
				context.getResources().getString(R.string.packagename),
				Context.MODE_PRIVATE);
	}

	/**
	 * Scans running processes for the one named like this package and reports whether its
	 * importance is exactly IMPORTANCE_BACKGROUND; any other level, or no matching process, gives
	 * false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
				return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}

		return false;
	}

	/**
	 * Compares the package of the top activity in the most recent task with this app's package;
	 * getRunningTasks(1) must return at least one task for get(0) to succeed.
	 */
	public static boolean isRunningForeground(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);

		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

		String currentPackageName = cn.getPackageName();

		String packageName = context.getPackageName();

		if (!TextUtils.isEmpty(currentPackageName) && (currentPackageName.equals(packageName))) {
			return true;
		}

		return false;
	}
}
