/*
 * Copies a string to the system clipboard as an unlabeled plain-text primary clip, replacing the
 * previous primary clip.
 */
package com.dordator.android.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制到剪贴板
 */
public class CopyUtil {

	public static void setClipBoard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
