package com.belrevio.ecloud.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The module's trace log: each line goes to logcat and is appended, with the time and its
 * channel, to today's "ljth_<yyyy-MM-dd>-log.txt" in the data folder (FileHelper.ecloud_root,
 * spelled out here so the database classes that log need no more than this class), the file the
 * chat screen can send as a message.
 */
public final class DBLog {

	public static void HXlog(String tag, String msg) {
		write("HX", tag + " " + msg);
	}

	public static void writeLoseMesage(String msg) {
		write("LOSE", msg);
	}

	public static void write_GROUP_Mesage(String msg) {
		write("GROUP", msg);
	}

	public static void write_V39_Mesage(String msg) {
		write("V39", msg);
	}

	private static synchronized void write(String channel, String msg) {
		Log.d("DBLog", channel + " " + msg);
		Date now = new Date();
		File dir = new File(Environment.getExternalStorageDirectory(), "CTX");
		dir.mkdirs();
		File file = new File(dir, "ljth_" + new SimpleDateFormat("yyyy-MM-dd").format(now) + "-log.txt");
		try (FileWriter out = new FileWriter(file, true)) {
			out.write(new SimpleDateFormat("HH:mm:ss.SSS").format(now) + " [" + channel + "] " + msg + "\n");
		} catch (IOException e) {
			Log.w("DBLog", e.toString());
		}
	}
}
