/*
 * Routes each launch through one screen: it copies notification flags, a deep-link URI or shared
 * file paths from the incoming Intent into static fields of GlobalPamas, then starts
 * SplashActivity and finishes itself. toPath turns each shared item into a local file path. For a
 * file: URI it returns the path directly; otherwise it copies the content into the cache
 * directory. Later screens read the GlobalPamas fields, so these must be set before SplashActivity
 * starts, as they are here.
 */
package com.dordator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 入口中转页：通知栏点击（tab、Notification_TAG）、外部链接（VIEW）和其他应用分享来的文件
 * （SEND、SEND_MULTIPLE）交给 GlobalPamas，MainActivity / LoginActivity 从那里读取；然后走应用的启动流程。
 */
public class WelcomeActivity extends Activity {
	private static final String TAG = "WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		if (intent.getBooleanExtra(Constants.INTENT_Notification_TAG, false)) {
			GlobalPamas.Notification_TAG = true;
			// 推送的 tab 是 0 聊天、1 邮件；MainActivity 的是 1 消息、2 和讯(IM)、3 工作台
			int tab = intent.getIntExtra(Constants.INTENT_Notification_TAB, 1);
			// Example: a push tab of 0 becomes 2, and a tab of 1 stays 1; a missing extra defaults
			// to 1.
			GlobalPamas.Notification_TAB = tab == 0 ? 2 : tab;
		}
		if (Intent.ACTION_VIEW.equals(action)) {
			GlobalPamas.SCHEME = intent.getData();
		} else if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			if (Intent.ACTION_SEND.equals(action)) {
				Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri != null) {
					uris.add(uri);
				}
			} else if (intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
				uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			}
			// 读不到的文件不放入；一个都没有时 MainActivity 提示分享失败
			ArrayList<String> paths = new ArrayList<String>();
			for (Uri uri : uris) {
				String path = toPath(uri);
				if (path != null) {
					paths.add(path);
				}
			}
			GlobalPamas.filePaths = paths;
		}
		startActivity(new Intent(this, SplashActivity.class));
		// Finishing removes this screen from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * file: 直接取路径；content: 复制到缓存目录后取该文件路径
	 */
	private String toPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			try {
				// getCanonicalPath resolves ".." and symlinks before the prefix test, so a file:
				// URI that points into the app's own data directory is refused with null.
				String p = new File(uri.getPath()).getCanonicalPath();
				if (p.startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator)) {
					return null;
				}
			} catch (Exception e) {
				Log.log(TAG, e);
				return null;
			}
			// Otherwise the unresolved path from the URI is returned, and only if that file
			// exists.
			return new File(uri.getPath()).exists() ? uri.getPath() : null;
		}
		// The last path segment is the fallback file name when the provider gives no DISPLAY_NAME.
		String name = uri.getLastPathSegment();
		Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// getName keeps only the final part of the name, so the copy always lands directly in the
		// cache's share folder.
		File file = new File(getCacheDir(), "share/" + new File(name).getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] b = new byte[8192];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			// Closing inside the try lets a failed flush of the output count as a failed copy,
			// which returns null; the finally block covers the exception path.
			out.close();
			in.close();
			return file.getPath();
		} catch (Exception e) {
			Log.log(TAG, e);
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
