/*
 * Shows the installed version name and, when its row is tapped, asks the server for the latest
 * version. A wait dialog covers the request. On success the result goes to MOAVersion, whose
 * check() decides what to show; on error a message is shown.
 */
package com.dordator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.Logic.CheckVersionLogic;
import com.dordator.android.R;
import com.dordator.android.control.MOAVersion;
import com.dordator.android.model.response.CheckVersionResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Utils;

/**
 * 关于：当前版本，检查更新
 */
public class MyAboutActivity extends BaseSwipeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setHeadTitle(getString(R.string.about_title));
		setHeadBackBtn();
		((TextView) findViewById(R.id.version_name)).setText(getString(R.string.about_version) + Utils.getVersionName());
		findViewById(R.id.version_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersion();
			}
		});
	}

	private void checkVersion() {
		// This dialog is dismissed in both callbacks, so each request path must end in one of
		// them.
		showWaitDialog(getString(R.string.text_check_loading));
		new CheckVersionLogic() {
			@Override
			public void updateUIBySucess(CheckVersionResult result) {
				dismissDialog();
				new MOAVersion(MyAboutActivity.this, result) {
					@Override
					public void TemporarilynotUpgrade() {
					}

					@Override
					public void isNewestVersion() {
						showConfirmDialog(getString(R.string.text_NewestVersion));
					}
				}.check();
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				dismissDialog();
				// The final false is passed as is to dealErrorMsg; the check-failed text serves as
				// the message title.
				dealErrorMsg(getString(R.string.about_dia_check_error), result, false);
			}
		}.check();
	}
}
