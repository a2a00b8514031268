/*
 * Loads every image path from the media store into a list of PictureFolderItem and shows it with
 * the chat-image grid adapter, here in picking mode. Ticks arrive through onImageSelect, which
 * enforces the limit. Each tick, and each toggle of the 原图 box, recomputes the send label and size
 * through refresh. Sending returns either the original paths or, for each one, a compressed copy,
 * and then finishes with that list as the result.
 */
package com.belrevio.ecloud.im.multimage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.msgcfa.ImageMessageFolderListAdapter;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册: the pictures of the device, newest first, to pick up to "max" (extra, default 9) of them.
 * They return as "paths"; without "原图" each is sent as a smaller JPEG copy made in the images
 * folder of the chat (extra chatid).
 */
public class GalleryActivity extends BaseActivity implements ImageMessageFolderListAdapter.ImageSelectListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final String TAG = "GalleryActivity";

	private final ArrayList<PictureFolderItem> pictures = new ArrayList<PictureFolderItem>();
	private ImageMessageFolderListAdapter adapter;
	private CheckBox originCheckBox;
	private Button sendButton;
	/**
	 * Upper bound on picks, read once in onCreate and also shown as the denominator of the send
	 * label.
	 */
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_folder_list_layout);
		max = getIntent().getIntExtra("max", 9);
		initHeader();
		setTopTitle(R.string.picture_select_label);
		hiddenFunctionButton();
		// The shared adapter shows its boxes only while this flag is set.
		getSharedPreferences(getString(R.string.packagename), Context.MODE_PRIVATE).edit()
				.putBoolean("isCheckBoxShow", true).commit();
		// No image id: the viewer the grid opens takes it for a chat message's row.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves the grid empty, and refresh then keeps the send button disabled.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PictureFolderItem item = new PictureFolderItem();
				item.setFilePath(cursor.getString(0));
				pictures.add(item);
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gallery_list_gridview);
		adapter = new ImageMessageFolderListAdapter(this, pictures, gridView);
		adapter.setImageSelectListener(this);
		gridView.setAdapter(adapter);
		originCheckBox = (CheckBox) findViewById(R.id.folder_list_item_check);
		originCheckBox.setOnCheckedChangeListener(this);
		findViewById(R.id.pic_preview).setVisibility(View.GONE);
		sendButton = (Button) findViewById(R.id.pic_send);
		sendButton.setOnClickListener(this);
		// Runs once with nothing picked, so the button starts disabled and reads (0/max).
		refresh();
	}

	@Override
	public void onImageSelect(boolean isSelect, int position, CheckBox checkBox) {
		// The count is taken after the tick, so a pick is undone only when it goes over max: with
		// max 9, a tenth selected item is cleared here, its box unticked and the grid redrawn.
		if (isSelect && MuiltImageUtil.getSelectedPath(pictures).size() > max) {
			pictures.get(position).setSelected(false);
			checkBox.setChecked(false);
			adapter.notifyDataSetChanged();
			displayToastShort(getString(R.string.most_can_only_choose) + max);
		}
		refresh();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		refresh();
	}

	/** The send button counts the picks; "原图" shows their size. */
	private void refresh() {
		// Sums the lengths of the picked files, and a missing file adds 0 because File.length
		// gives 0 for it. The sum is shown only while 原图 is ticked; otherwise the label is bare.
		ArrayList<String> paths = MuiltImageUtil.getSelectedPath(pictures);
		long size = 0;
		for (String path : paths) {
			size += new File(path).length();
		}
		sendButton.setEnabled(!paths.isEmpty());
		sendButton.setText(getString(R.string.chat_lable_send) + "(" + paths.size() + "/" + max + ")");
		originCheckBox.setText(MuiltImageUtil.formatImageSize(originCheckBox.isChecked() ? size : 0));
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> paths = MuiltImageUtil.getSelectedPath(pictures);
		if (!originCheckBox.isChecked()) {
			// Copies go into the chat's image folder, formatted from usercode and the chatid
			// extra.
			String dir = String.format(FileHelper.ECLOUD_IMAGE, usercode, getIntent().getStringExtra("chatid"));
			for (int i = 0; i < paths.size(); i++) {
				// The index in the name keeps copies made in the same millisecond apart. When
				// compressImage returns null, the original path stays in its place.
				String copy = ImageUtil.compressImage(ImageUtil.getSmallBitmap(paths.get(i)), dir,
						"IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
				if (copy != null) {
					paths.set(i, copy);
				}
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("paths", paths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.destory();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
