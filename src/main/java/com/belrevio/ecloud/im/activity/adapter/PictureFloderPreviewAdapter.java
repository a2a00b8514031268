/*
 * Shows the pictures of one folder, each with a check box, reusing PictureFloderAdapter's
 * ThumbnailLoader against this grid. A tick is checked against the callback's count before it is
 * reported: with MAX_SELECT already chosen the box is unticked again and a hint shown. The
 * picture's own selected flag is then synced from the box, so a later redraw restores it.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.PictureFolderItem;

import java.util.ArrayList;

/**
 * The pictures of one album folder (PictureFolderPreviewActivity), each with a checkbox. At most
 * MAX_SELECT pictures can be ticked: a tick beyond that is undone with a hint. Each change goes
 * to the callback, which keeps the chosen paths.
 */
public class PictureFloderPreviewAdapter extends ArrayAdapter<PictureFolderItem> {

	/**
	 * Upper bound on ticked pictures; the same number is passed into the picture_number hint text.
	 */
	public static final int MAX_SELECT = 5;

	public interface PictureCallback {
		/**
		 * Receives the new state, the file path and the box itself.
		 */
		void selectedPicture(boolean bool, String path, CheckBox checkBox);

		/**
		 * Number of pictures chosen so far, which the click handler compares with MAX_SELECT.
		 */
		int getSelectCount();
	}

	private LayoutInflater inflater;
	private PictureFloderAdapter.ThumbnailLoader loader;
	private PictureCallback callback;

	public PictureFloderPreviewAdapter(Context context, ArrayList<PictureFolderItem> pictures, GridView gridView) {
		super(context, 0, pictures);
		inflater = LayoutInflater.from(context);
		loader = new PictureFloderAdapter.ThumbnailLoader(context.getContentResolver(), gridView);
	}

	public void setCallback(PictureCallback callback) {
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pictrue_folder_preview_item, null);
		}
		final PictureFolderItem picture = getItem(position);
		loader.show(picture.getImageid(), (ImageView) convertView.findViewById(R.id.pictrue_thumb));
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.pictrue_cbx);
		// Bound from the model on every bind, so a recycled box shows this picture's state and not
		// the previous one's.
		checkBox.setChecked(picture.isSelected());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so checked is the new
				// state.
				boolean checked = checkBox.isChecked();
				// Only new ticks are limited; unticking always passes. With 5 chosen, ticking a
				// sixth gives 5 >= 5 and is undone. Without a callback there is no limit.
				if (checked && callback != null && callback.getSelectCount() >= MAX_SELECT) {
					checkBox.setChecked(false);
					Toast.makeText(getContext(), getContext().getString(R.string.picture_number, MAX_SELECT),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (callback != null) {
					callback.selectedPicture(checked, picture.getFilePath(), checkBox);
				}
				// Read again after the callback, which is handed the box and may change it.
				picture.setSelected(checkBox.isChecked());
			}
		});
		return convertView;
	}

	public void onDestroy() {
		loader.stop();
	}
}
