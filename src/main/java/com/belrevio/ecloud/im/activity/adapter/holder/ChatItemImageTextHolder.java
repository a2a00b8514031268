package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ListView;

import com.belrevio.ecloud.R;

/**
 * Robot rows with a list of articles (MutiImageTextAdapter fills the list).
 */
public class ChatItemImageTextHolder extends ChatItemHolder {

	private ListView listview;

	public ChatItemImageTextHolder(View baseView) {
		super(baseView);
	}

	public ListView getListview() {
		if (listview == null) {
			listview = (ListView) view.findViewById(R.id.muti_image_text_lv);
		}
		return listview;
	}
}
