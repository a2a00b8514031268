/*
 * Turns the file browser inherited from FilePhoneActivity into a picker whose action button reads
 * as send; the chosen files go back to the caller as a list of path strings, and the screen
 * closes.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;

import com.belrevio.ecloud.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择文件 to send in a chat: FilePhoneActivity whose ticked files return as "paths".
 */
public class FileSelectActivity extends FilePhoneActivity {
	public static final String TAG = "FileSelectActivity";

	@Override
	protected String getTitleText() {
		return getString(R.string.file_selection);
	}

	@Override
	protected int getActionRes() {
		return R.string.chat_lable_send;
	}

	@Override
	protected void onFilesChosen(ArrayList<File> chosen) {
		// Paths keep the order of the chosen list; an empty list still returns RESULT_OK with an
		// empty "paths" extra.
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : chosen) {
			paths.add(file.getPath());
		}
		Intent intent = new Intent();
		// The caller reads the result with getStringArrayListExtra under this key.
		intent.putStringArrayListExtra("paths", paths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
