/*
 * Offers two entries for browsing local files. The phone entry opens FilePhoneActivity and the SD
 * entry opens SDActivity. Both are started with no extras and no result expected.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;

public class LocalFileActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout phone_file;
	private LinearLayout sd_file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_local_activity);
		init();
	}

	/**
	 * Binds both rows to this activity as click listener, then sets up the header and its fixed
	 * title.
	 */
	private void init() {
		phone_file = (LinearLayout) findViewById(R.id.phone_file);
		sd_file = (LinearLayout) findViewById(R.id.sd_file);
		phone_file.setOnClickListener(this);
		sd_file.setOnClickListener(this);
		initHeader();
		setTopTitle("本机文件");
	}

	@Override
	protected String getTAG() {
		// Returns null, so this screen supplies no log tag to the base class.
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phone_file) {
			Intent intent = new Intent(this, FilePhoneActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.sd_file) {
			Intent intent = new Intent(this, SDActivity.class);
			startActivity(intent);
		}
	}
}
