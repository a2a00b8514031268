package com.belrevio.ecloud.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time: showing a new one closes the one before.
 */
public final class DialogUtils {
	private static final DialogUtils instance = new DialogUtils();
	private ProgressDialog dialog;

	public static DialogUtils getInstants() {
		return instance;
	}

	public void showLoadingDialog(Context context, String message, boolean cancelable) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
