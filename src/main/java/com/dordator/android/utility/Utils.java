/*
 * Static helpers for time formatting and comparison, MD5 hex digests, name joining, recursive file
 * deletion, device and version lookups, and a launcher badge call. It also starts NoticeService,
 * either directly or through an AlarmManager alarm.
 */
package com.dordator.android.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.service.NoticeService;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * 消息同步的最早时间：当前时间前推30天，格式 yyyyMMddHHmmss
	 */
	public static String getMessageTime() {
		// 30 days is 2,592,000,000 ms, computed in long because that exceeds the int range.
		long days30 = 30L * 24 * 60 * 60 * 1000;
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() - days30));
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static Long getTimeLong() {
		return System.currentTimeMillis();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转毫秒，无法解析时为0
	 */
	public static long getTimeLong(String time) {
		try {
			// Parsing uses the default time zone. A null time, like text that cannot be parsed,
			// returns 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * 从 lastTime(毫秒) 到现在是否已过 hours 小时
	 */
	public static boolean isTimeExceedH(long lastTime, int hours) {
		// hours is widened to long before multiplying, so 1000 hours gives 3,600,000,000 ms
		// without int overflow. A lastTime in the future gives a negative difference and false.
		return System.currentTimeMillis() - lastTime >= hours * 60L * 60 * 1000;
	}

	/**
	 * yyyyMMddHHmmss 的时间是否是今天
	 */
	public static boolean isNew(String time) {
		// Only the eight-character local date prefix is compared, so any time of day today counts
		// as new.
		return time != null && time.startsWith(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}

	public static String encryptByMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes each byte non-negative and %02x pads it to two digits, so the
				// result is always 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 姓+名，空的部分略去
	 */
	public static String jointName(String lastName, String firstName) {
		// Null parts become empty, so two nulls give an empty string rather than "nullnull".
		return (lastName == null ? "" : lastName) + (firstName == null ? "" : firstName);
	}

	/**
	 * 删除目录下的全部内容（目录本身保留）；path 是文件时删除该文件
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children == null) {
			file.delete();
			return;
		}
		for (File child : children) {
			deleteFile(child.getPath());
			// Once the recursion has emptied a subdirectory, this call removes the subdirectory
			// itself. For a plain file, the file is already gone and the call just returns false.
			child.delete();
		}
	}

	/**
	 * 设备标识
	 */
	public static String getDevice() {
		return Settings.Secure.getString(HuaXiaMOAApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName() {
		Context context = HuaXiaMOAApplication.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 桌面图标角标（华为桌面）
	 */
	public static void setBadgeNum(Context context, int num) {
		try {
			Bundle extra = new Bundle();
			extra.putString("package", context.getPackageName());
			// This throws if the package has no launcher intent. The catch turns that case, and a
			// launcher without this provider, into a debug log.
			extra.putString("class", context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
			extra.putInt("badgenumber", num);
			// The provider is called through ContentResolver.call with method change_badge; the
			// package, launcher class and count go in the extras.
			context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
					"change_badge", null, extra);
		} catch (Exception e) {
			Log.log(TAG, "不支持角标：" + e);
		}
	}

	/**
	 * 启动消息轮询服务；Android 8+ 应用在后台（如开机广播里）不能直接启动服务时，由闹钟马上启动
	 */
	public static void startNoticeService(Context context) {
		try {
			context.startService(new Intent(context, NoticeService.class));
		} catch (IllegalStateException e) {
			// A delay of 0 fires at once, and the shared request code lets this alarm replace any
			// pending one for NoticeService.
			startAlarm4Service(context, 0, NOTICE_REQUEST_CODE);
		}
	}

	/** NoticeService 的闹钟请求码（与 NoticeService.pendingReqId 相同，同一个闹钟） */
	private static final int NOTICE_REQUEST_CODE = 89059;

	/**
	 * timeInMillis 后由闹钟再次启动消息轮询服务。Android 6+ 用 allow-while-idle 的闹钟：它触发时系统
	 * 暂时放行该应用，Android 8+ 在后台也能启动服务
	 */
	public static void startAlarm4Service(Context context, long timeInMillis, int requestCode) {
		// FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code, so a new alarm
		// replaces an earlier one set with the same code.
		PendingIntent pi = PendingIntent.getService(context, requestCode, new Intent(context, NoticeService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= 23) {
			// RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
			am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInMillis, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInMillis, pi);
		}
	}
}
