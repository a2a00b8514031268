/*
 * Lists image folders on external storage with each folder's picture count and a cover image, and
 * passes a selection back to its caller. initView queries MediaStore grouped by bucket name and
 * builds PictureFolder items, with covers from getFirstImage. Tapping a folder opens
 * PictureFolderPreviewActivity with the folder name and the current paths JSON. When that screen
 * returns RESULT_OK, its paths become this activity's result and this screen finishes.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.PictureFloderAdapter;
import com.belrevio.ecloud.model.PictureFolder;

import java.util.ArrayList;

public class PictureFolderActivity extends BaseActivity {

	public static final String TAG = "PictureFolderActivity";

	private Button backButton;
	private Button cancelButton;
	private TextView tvTitle;
	private GridView gvMedia;
	private ArrayList<PictureFolder> folderList;
	private PictureFloderAdapter adapter;
	/**
	 * Selected-paths string from the caller, forwarded unchanged to every folder preview.
	 */
	private String paths;

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_folder);
		paths = getIntent().getStringExtra("paths");
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of a preview, keeps this list open so another
		// folder can be chosen.
		if (resultCode == RESULT_OK) {
			String paths = data.getStringExtra("paths");
			Intent intent = new Intent();
			intent.putExtra("paths", paths);
			setResult(RESULT_OK, intent);
			PictureFolderActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.onDestroy();
	}

	private void initView() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureFolderActivity.this.finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.top_title_tv);
		tvTitle.setText(R.string.picture_select_label);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setVisibility(View.GONE);
		folderList = new ArrayList<PictureFolder>();
		// Besides the bucket name, each row carries how many display names fall in the group,
		// under the alias imgcount.
		String[] projection = new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(" + MediaStore.Images.Media.DISPLAY_NAME + ") as imgcount" };

		// closes the provider's WHERE clause early so a GROUP BY can be appended
		String paramSql = "1=1 )  group by ( " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
		// With the appended GROUP BY, each returned row is one folder and its image count. Rows
		// are ordered by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, paramSql, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		int countColumn = cursor.getColumnIndex("imgcount");
		int folderColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		while (cursor.moveToNext()) {
			PictureFolder folder = new PictureFolder();
			folder.setName(cursor.getString(folderColumn));
			folder.setCount(cursor.getInt(countColumn));
			// Each folder costs one further MediaStore query to find its cover image id.
			folder.setImageid(getFirstImage(cursor.getString(folderColumn)));
			folderList.add(folder);

		}
		cursor.close();
		gvMedia = (GridView) findViewById(R.id.media_gv);

		adapter = new PictureFloderAdapter(this, folderList, gvMedia);
		gvMedia.setAdapter(adapter);
		gvMedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PictureFolderActivity.this, PictureFolderPreviewActivity.class);
				intent.putExtra("folder", folderList.get(position).getName());
				intent.putExtra("paths", paths);
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Returns the _ID of the image with the highest _ID among those whose bucket name matches, or
	 * 0 when the query yields no row.
	 */
	private long getFirstImage(String folderName) {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
				new String[] { folderName }, MediaStore.Images.Media._ID + " desc");
		long imgId = 0;
		if (cursor.moveToNext()) {
			imgId = cursor.getLong(0);
		}
		cursor.close();
		return imgId;
	}
}
