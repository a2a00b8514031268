/*
 * Row holder for an item holding several image-and-text entries, adding a nested ListView that is
 * found once in the row view and then cached in the listview field.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.ListView;

import com.belrevio.ecloud.R;

public class ChatItemCollectionImageTextListHolder extends ChatItemCollectionHolder {

	public ChatItemCollectionImageTextListHolder(View baseView) {
		super(baseView);
	}
	
	private ListView listview;
	public ListView getListview() {
		if (listview == null) {
			listview = (ListView) view.findViewById(R.id.muti_image_text_lv);
		}
		return listview;
	}
}
