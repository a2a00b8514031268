/*
 * Shows the image gallery plugin layout and does nothing else. getTAG supplies the log tag the
 * base activity asks for.
 */
package com.belrevio.ecloud.im.activity;

import android.os.Bundle;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;

public class ImageGalleryActivity extends BaseActivity {

	public static final String TAG = "ImageGalleryActivity";
	
	@Override
	protected String getTAG() {
		return TAG;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_plugin);
	}
}
