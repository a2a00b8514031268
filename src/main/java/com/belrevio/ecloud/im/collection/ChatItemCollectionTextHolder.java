/*
 * Row holder for a plain text item, adding a content TextView that is found on first call and
 * cached, next to the base holder's views.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class ChatItemCollectionTextHolder extends ChatItemCollectionHolder {
	
	public ChatItemCollectionTextHolder(View baseView) {
		super(baseView);
		
	}
	
	private TextView tvChatContent;
	public TextView getTvChatContent() {
		if (tvChatContent==null) {
			tvChatContent = (TextView) view.findViewById(R.id.tvChatContent);
		}
		return tvChatContent;
	}
	/**
	 * Private to this class, so getSwipeLayout in the base holder keeps using the base class's own
	 * field, not this one.
	 */
	private SwipeLayout swl;
}
