/*
 * Shows the photo named by the photo_path extra, scaled down and turned upright. The use button
 * saves it as a new JPEG beside the original, deletes the original file, and returns the new path
 * as the activity result.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.component.SuperImageView;
import com.belrevio.ecloud.utils.ImageUtil;

import java.io.File;

public class PictureActivity extends BaseActivity {

	public static final String TAG = "PictureActivity";
	private SuperImageView pictureview;
	private Button useBtn;
	private String photopath;
	private Bitmap mBitmap;
	
	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_picture_screen);
		initView();
	}
	
	private void initView() {
		initHeader();
		setTopTitle(R.string.main_label_imageview);
		hiddenFunctionButton();
		photopath = getIntent().getStringExtra("photo_path");
		pictureview = (SuperImageView) findViewById(R.id.pictureview);
		// The placeholder is shown first, and again when the path is empty or the bitmap could not
		// be decoded.
		pictureview.setImageResource(R.drawable.default_image_icon);
		if (!TextUtils.isEmpty(photopath)) {
			mBitmap = ImageUtil.getSmallBitmap(photopath);
			int degree = ImageUtil.readPictureDegree(photopath);
			// Only a positive orientation angle triggers rotation, and 0 keeps the decoded bitmap
			// as is.
			if (degree > 0) {
				mBitmap = ImageUtil.adjustPhotoRotation(mBitmap, degree);
			}
			if (mBitmap != null) {
				pictureview.setImageBitmap(mBitmap);
			} else {
				pictureview.setImageResource(R.drawable.default_image_icon);
			}
		} else {
			pictureview.setImageResource(R.drawable.default_image_icon);
		}
		useBtn = (Button) findViewById(R.id.use_btn);
		useBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call();
			}
		});
	};

	@Override
	protected void call() {
		super.call();
		File file = new File(photopath);
		String dir = file.getParent();
		// The name comes from the current time in milliseconds, giving a file such as 1234567.jpg
		// in the original photo's directory.
		String picName = System.currentTimeMillis() + ".jpg";
		String path = ImageUtil.compressImage(mBitmap, dir, picName);
		// ChatActivity here only labels the result intent. The caller reads the compressed file's
		// location from its "path" extra.
		Intent i = new Intent(PictureActivity.this, ChatActivity.class);
		i.putExtra("path", path);
		setResult(RESULT_OK, i);
		// The source file is deleted after the compressed copy is written, so the returned path is
		// the only remaining image.
		file.delete();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is released explicitly when the screen closes.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}
	
}
