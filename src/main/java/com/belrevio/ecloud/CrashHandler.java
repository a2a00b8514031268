package com.belrevio.ecloud;

import android.content.Context;

import com.belrevio.ecloud.utils.FileHelper;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uncaught-exception handler ECloudApp installs first thing. It appends the stack trace to
 * today's "<yyyy-MM-dd>-ljth-bug.log" under FileHelper.ecloud_root (one of the log files the
 * chat screen can send), then hands the exception to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Must run before the caller makes this the default handler, so the previous one is kept.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Date now = new Date();
		String path = FileHelper.ecloud_root + "/" + new SimpleDateFormat("yyyy-MM-dd").format(now)
				+ "-ljth-bug.log";
		try (PrintWriter out = new PrintWriter(new FileWriter(path, true))) {
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + " " + thread.getName()
					+ " " + context.getPackageName());
			ex.printStackTrace(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
