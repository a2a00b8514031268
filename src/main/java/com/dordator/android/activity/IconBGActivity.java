/*
 * Shows a contact's avatar full screen: onCreate reads the serialized Contact from the "icon"
 * extra, loads the big avatar if there is one, and closes on a tap, with finish() playing a custom
 * exit animation.
 */
package com.dordator.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.R;
import com.dordator.android.utility.ImageUtils;

/**
 * 放大显示联系人头像（extra icon：Contact），点击关闭
 */
public class IconBGActivity extends BaseActivity {
	private static final String TAG = "IconBGActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_bg);
		Contact contact = (Contact) getIntent().getSerializableExtra("icon");
		ImageView image = (ImageView) findViewById(R.id.image);
		// The "icon" extra is required; if it is missing, contact is null. An empty or null
		// avatar_big falls back to avatar.
		String path = !TextUtils.isEmpty(contact.avatar_big) ? contact.avatar_big : contact.avatar;
		ImageUtils.loadPathIcon(TAG, path, image, contact.gender);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Because finish() is overridden, every close, including the tap and back, runs this
		// transition.
		overridePendingTransition(R.anim.icon_in_out, R.anim.icon_big_out);
	}
}
