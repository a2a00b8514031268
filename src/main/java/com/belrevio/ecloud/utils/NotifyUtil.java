package com.belrevio.ecloud.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Message-age helpers (chattime is in epoch seconds) and a confirm dialog.
 */
public final class NotifyUtil {
	private final Context context;

	private NotifyUtil(Context context) {
		this.context = context;
	}

	public static NotifyUtil getInstance(Context context) {
		return new NotifyUtil(context);
	}

	public static long getBeforeSecond(int chattime) {
		return System.currentTimeMillis() / 1000 - chattime;
	}

	/**
	 * Whole minutes since chattime, e.g. 179 s gives 2.
	 */
	public static long getBeforeMinute(int chattime) {
		return getBeforeSecond(chattime) / 60;
	}

	/**
	 * The time of day as HH:mm:ss.
	 */
	public static String getCurrentSFMTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/**
	 * Either listener may be null; the dialog closes on both buttons. A listener gets the
	 * clicked button.
	 */
	public void showConfirmDialog(String message, String okText, String cancelText,
			final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okListener != null) {
							okListener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancelListener != null) {
							cancelListener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				}).show();
	}
}
