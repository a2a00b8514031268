/*
 * Takes a photo or picks one from the gallery, optionally crops it to a centred square, shrinks it
 * so its longer side is at most MAX_SIZE, saves it as a PNG under Constants.PHOT and returns the
 * file name. Any exception shows an error dialog and keeps the screen open.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.dordator.android.R;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Log;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 选择图片：拍照或从相册选。extra isCrop 为 true 时裁成居中的正方形。
 * 图片存到 Constants.PHOT 下，返回 RESULT_OK 和 photo_path（相对 PHOT 的文件名列表）。
 */
public class SelectPhotoDialog extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SelectPhotoDialog";
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	/** 保存的最大边长 */
	private static final int MAX_SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_photo);
		findViewById(R.id.takePhoto).setOnClickListener(this);
		findViewById(R.id.pickPhoto).setOnClickListener(this);
		findViewById(R.id.select_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.takePhoto:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				break;
			case R.id.pickPhoto:
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				// The camera intent has no output file set, so only the small thumbnail in the
				// "data" extra is available.
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (data.getData() != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the full image is never held in
				// memory.
				opts.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, opts);
				in.close();
				// The side that matters is the one kept after cropping: the shorter side when
				// cropping, the longer side otherwise.
				int side = getIntent().getBooleanExtra("isCrop", false) ? Math.min(opts.outWidth, opts.outHeight) : Math.max(opts.outWidth, opts.outHeight);
				opts.inSampleSize = 1;
				// Doubles the sample size while the halved side would still be at least MAX_SIZE.
				// Example: a side of 2000 goes 1→2 (1000≥480), then 2→4 (500≥480), then stops
				// (250<480), so the image decodes at 1/4, about 500 px.
				while (side / (opts.inSampleSize * 2) >= MAX_SIZE) {
					opts.inSampleSize *= 2;
				}
				opts.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
			}
			if (bitmap == null) {
				showConfirmDialog(getString(R.string.text_photo_error));
				return;
			}
			if (getIntent().getBooleanExtra("isCrop", false)) {
				int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
				// Takes the centred square. For example, 640×480 gives a 480×480 square starting
				// at x 80.
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			}
			// Scale never exceeds 1, so small images are not enlarged. For example, 500×375 gives
			// 0.96 and 480×360.
			float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			bitmap = ImageUtils.compressImage(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
			String name = "photo_" + System.currentTimeMillis() + ".png";
			ImageUtils.copyImage(bitmap, Constants.PHOT + name);
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(name);
			// The result holds only the file name, not the full path.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(Constants.PASS_PHOTO_PATH, paths));
			finish();
		} catch (Exception e) {
			Log.log(TAG, e);
			showConfirmDialog(getString(R.string.text_photo_error));
		}
	}
}
