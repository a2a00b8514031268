package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

import java.util.List;

/**
 * The chat's bottom menu grid. Positions are the actions ChatActivity.onItemClick runs: 0
 * picture, 1 camera, 2 video, 3 file, 4 read receipt, 5 call; each gets its icon, the label comes
 * from the list.
 */
public class ChatMenuAdapter extends ArrayAdapter<String> {

	private static final int[] MENU_ICONS = { R.drawable.chat_picture_icon_selector,
			R.drawable.chat_camera_icon_selector, R.drawable.chat_video_icon_selector,
			R.drawable.file_icon_selector, R.drawable.chat_receipt_icon_selector, R.drawable.call_phone };

	private LayoutInflater inflater;

	public ChatMenuAdapter(Context context, List<String> menus) {
		super(context, 0, menus);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_chat_menu_item, null);
		}
		((TextView) convertView.findViewById(R.id.itemtext)).setText(getItem(position));
		((ImageView) convertView.findViewById(R.id.itemimage)).setImageResource(
				position < MENU_ICONS.length ? MENU_ICONS[position] : R.drawable.chat_menu_item_normal);
		return convertView;
	}
}
