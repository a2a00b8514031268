package com.belrevio.ecloud.im.msgcfa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.multimage.PictureFolderItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat's pictures by month (ImageMessageListActivity): each row is a month label and a grid of
 * that month's pictures (ImageMessageFolderListAdapter). A picture ticked in edit mode is
 * reported through ImageSelected.
 */
public class ImageMessageListAdapter extends BaseAdapter {

	public interface ImageSelected {
		void onImageSelect(PictureFolderItem item);
	}

	private Context context;
	private List<ImageMessageModel> listData;
	private LayoutInflater inflater;
	private ImageSelected imageSelected;
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
	/** One grid adapter (and its thumbnail cache) per month group. */
	private Map<ImageMessageModel, ImageMessageFolderListAdapter> gridAdapters =
			new IdentityHashMap<ImageMessageModel, ImageMessageFolderListAdapter>();

	public ImageMessageListAdapter(Context context, List<ImageMessageModel> listData, ListView listView) {
		this.context = context;
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
	}

	public void setImageSelected(ImageSelected imageSelected) {
		this.imageSelected = imageSelected;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_message_list_item, null);
		}
		final ImageMessageModel month = listData.get(position);
		((TextView) convertView.findViewById(R.id.gallery_folder_list_head))
				.setText(monthFormat.format(new Date(month.getUploadtime())));
		ImageMessageFolderListAdapter gridAdapter = gridAdapters.get(month);
		if (gridAdapter == null) {
			gridAdapter = new ImageMessageFolderListAdapter(context, month.getImages(), parent);
			gridAdapter.setImageSelectListener(new ImageMessageFolderListAdapter.ImageSelectListener() {
				@Override
				public void onImageSelect(boolean isSelect, int index, CheckBox checkBox) {
					if (imageSelected != null) {
						imageSelected.onImageSelect(month.getImages().get(index));
					}
				}
			});
			gridAdapters.put(month, gridAdapter);
		}
		// Set again on every bind, so the grid re-reads the edit-mode flag.
		((GridView) convertView.findViewById(R.id.gallery_gridview)).setAdapter(gridAdapter);
		return convertView;
	}

	/** Recycles every cached thumbnail; call when the screen closes. */
	public void destory() {
		for (ImageMessageFolderListAdapter gridAdapter : gridAdapters.values()) {
			gridAdapter.destory();
		}
		gridAdapters.clear();
	}
}
