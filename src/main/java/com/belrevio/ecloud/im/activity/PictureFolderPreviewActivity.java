/*
 * Shows the images of one folder as a checkable grid and returns up to five selected file paths as
 * a JSON array. It reads the folder name and a JSON array of previously selected paths from the
 * intent. Pictures in this folder whose paths appear there start out checked. Selections live in
 * selectMap, which the adapter updates through the PictureCallback methods. The header's cancel
 * button serves as the confirm button and shows the running count out of 5.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.PictureFloderPreviewAdapter;
import com.belrevio.ecloud.model.PictureFolderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PictureFolderPreviewActivity extends BaseActivity implements PictureFloderPreviewAdapter.PictureCallback {

	public static final String TAG = "PictureFolderPreviewActivity";

	private Button backButton;
	private Button cancelButton;
	private TextView tvTitle;
	private GridView gvPreview;
	private ArrayList<PictureFolderItem> pictrueList;
	private String folder;
	private String selectPaths;
	/**
	 * Keys are file paths of the checked pictures and values are always true. Its size is the
	 * count shown on the button and reported to the adapter.
	 */
	private Map<String, Boolean> selectMap = new HashMap<String, Boolean>();
	private PictureFloderPreviewAdapter adapter;

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictrue_folder_preview);
		initView();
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
				PictureFolderPreviewActivity.this.finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.top_title_tv);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With any selection, the keys go back as a JSON array whose order follows HashMap
				// iteration. With none, the screen finishes without setting a result, so the
				// caller sees a non-OK code.
				if (selectMap.size() > 0) {
					JSONArray array = new JSONArray();
					String path;
					for (Map.Entry<String, Boolean> entry : selectMap.entrySet()) {
						path = entry.getKey();
						array.put(path);
					}
					Intent intent = new Intent();
					intent.putExtra("paths", array.toString());
					setResult(RESULT_OK, intent);
					PictureFolderPreviewActivity.this.finish();
				}else {
					PictureFolderPreviewActivity.this.finish();
				}
			}
		});
		Intent intent = getIntent();
		folder = intent.getStringExtra("folder");
		tvTitle.setText(folder);
		selectPaths = intent.getStringExtra("paths");
		// Used only as a lookup set for the incoming paths.
		Map<String, Boolean> tempMap = new HashMap<String, Boolean>();
		try {
			JSONArray array = new JSONArray(selectPaths);
			for (int i = 0; i < array.length(); i++) {
				tempMap.put(array.getString(i), true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pictrueList = new ArrayList<PictureFolderItem>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[] { folder }, MediaStore.Images.Media._ID + " desc");
		PictureFolderItem pictrue;
		while (cursor.moveToNext()) {
			pictrue = new PictureFolderItem();
			pictrue.setImageid(cursor.getLong(0));
			pictrue.setFilePath(cursor.getString(1));
			// Only incoming paths that exist in this folder enter selectMap. Selections from other
			// folders are therefore not part of the array this screen returns.
			if (tempMap.containsKey(pictrue.getFilePath())) {
				pictrue.setSelected(true);
				selectMap.put(pictrue.getFilePath(), true);
			}
			pictrueList.add(pictrue);
		}
		cursor.close();
		// The label is the ok string followed by the count, for example (2/5) when two pictures
		// start selected.
		cancelButton.setText(getResources().getString(R.string.ok) + "(" + selectMap.size() + "/5)");
		gvPreview = (GridView) findViewById(R.id.picture_in_folder_gv);
		adapter = new PictureFloderPreviewAdapter(this, pictrueList, gvPreview);
		adapter.setCallback(this);
		gvPreview.setAdapter(adapter);
	}

	@Override
	public void selectedPicture(boolean bool, String path, CheckBox checkBox) {
		if (bool) {
			selectMap.put(path, bool);
		} else {
			selectMap.remove(path);
		}
		// at most five pictures may be selected
		if (selectMap.size() > 5) {
			// With 5 already chosen, checking a sixth makes the size 6. It is removed again and
			// its box unchecked, which brings the count back to 5.
			selectMap.remove(path);
			checkBox.setChecked(false);
		}
		cancelButton.setText(getResources().getString(R.string.ok) + "(" + selectMap.size() + "/5)");
	}

	@Override
	public int getSelectCount() {
		return selectMap.size();
	}

}
