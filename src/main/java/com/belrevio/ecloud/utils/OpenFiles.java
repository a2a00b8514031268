package com.belrevio.ecloud.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * ACTION_VIEW intents that hand a received file to an app for its type. The caller picks the
 * method from the file's ending (R.array.fileEnding*).
 */
public final class OpenFiles {

	private static Intent view(File file, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		return intent;
	}

	public static Intent getHtmlFileIntent(File file) {
		return view(file, "text/html");
	}

	public static Intent getApkFileIntent(File file) {
		return view(file, "application/vnd.android.package-archive");
	}

	public static Intent getAudioFileIntent(File file) {
		Intent intent = view(file, "audio/*");
		// Players take these to start at once and return when done.
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}

	public static Intent getVideoFileIntent(File file) {
		Intent intent = view(file, "video/*");
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}

	public static Intent getTextFileIntent(File file) {
		return view(file, "text/plain");
	}

	public static Intent getPdfFileIntent(File file) {
		return view(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return view(file, "application/msword");
	}

	public static Intent getExcelFileIntent(File file) {
		return view(file, "application/vnd.ms-excel");
	}

	public static Intent getPPTFileIntent(File file) {
		return view(file, "application/vnd.ms-powerpoint");
	}
}
