/*
 * Shows the picture selection header. On creation it queries MediaStore for the number of images
 * in each bucket and writes one "bucketId:count" line per folder to standard output. Nothing from
 * the query is displayed on screen.
 */
package com.belrevio.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;

public class PictureSelectActivity extends BaseActivity {

	public static final String TAG = "PictureSelectActivity";
	
	@Override
	protected String getTAG() {
		return TAG;
	}

	/**
	 * Silences lint's API-level warnings for onCreate.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_select);
		initView();
		// Each grouped row carries the bucket id and its image count under the alias imgcount.
		String[] projection = new String[] { MediaStore.Images.Media.BUCKET_ID, "count(" + MediaStore.Images.Media.DISPLAY_NAME + ") as imgcount" };

		// closes the provider's WHERE clause early so a GROUP BY can be appended
		String paramSql = "1=1 )  group by ( " + MediaStore.Images.Media.BUCKET_ID;
		// The injected GROUP BY yields one row per bucket id. The cursor is read once and closed
		// here.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, paramSql, null, "");
		int folderColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int countColumn = cursor.getColumnIndex("imgcount");
		while (cursor.moveToNext()) {
			System.out.println(cursor.getString(folderColumn) + ":" + cursor.getInt(countColumn));
		}
		cursor.close();
	}

	private void initView() {
		initHeader();
		setTopTitle(R.string.picture_select_label);
		hiddenFunctionButton();
	}
}
