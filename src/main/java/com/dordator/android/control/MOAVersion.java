/*
 * Decides from a CheckVersionResult whether to prompt an upgrade. compare ranks the server version
 * against the installed version name part by part. check then either calls isNewestVersion or
 * shows a non-cancellable dialog whose update button opens download_url in a viewer. Subclasses
 * supply the two callbacks.
 */
package com.dordator.android.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dordator.android.R;
import com.dordator.android.model.response.CheckVersionResult;
import com.dordator.android.utility.Utils;

/**
 * 比较服务器版本与本机版本：不更新时调 isNewestVersion；有新版时提示升级，
 * 强制升级(status 0)只能去下载，可选升级时“暂不更新”调 TemporarilynotUpgrade。
 */
public abstract class MOAVersion {

	private Context context;
	private CheckVersionResult result;

	public MOAVersion(Context context, CheckVersionResult result) {
		this.context = context;
		this.result = result;
	}

	public void check() {
		if (compare(result.version, Utils.getVersionName()) <= 0) {
			isNewestVersion();
			return;
		}
		// A status of 0 means forced: there is no "later" button, and the dialog stays open after
		// the update button is pressed.
		final boolean forced = result.status == 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.text_update) + " " + result.version)
				.setMessage(result.memo)
				.setCancelable(false)
				.setPositiveButton(R.string.text_update_now, null);
		if (!forced) {
			builder.setNegativeButton(R.string.text_update_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TemporarilynotUpgrade();
				}
			});
		}
		final AlertDialog dialog = builder.show();
		// 强制升级时对话框一直留着
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!forced) {
					dialog.dismiss();
				}
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.download_url)));
			}
		});
	}

	/**
	 * 按数字逐段比较版本号 a 与 b，如 1.10 > 1.9
	 */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		// Parts that are missing or not numeric count as 0, so "2" equals "2.0.0" and "1.2.x"
		// equals "1.2.0"; the first unequal part decides the result.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 选择暂不更新
	public abstract void TemporarilynotUpgrade();

	// 已是最新版本
	public abstract void isNewestVersion();
}
