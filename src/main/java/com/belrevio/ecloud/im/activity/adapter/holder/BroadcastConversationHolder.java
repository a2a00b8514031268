/*
 * Caches the four text views of one broadcast list row, each searched in the row view on first
 * request and kept for later binds.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * One row of the broadcast conversation list (BroadcastConversationAdapter).
 */
public class BroadcastConversationHolder {

	private View baseView;
	private TextView contactName;
	private TextView content;
	private TextView time;
	private TextView unReadCount;

	/**
	 * The holder owns nothing but the row view passed in; every getter searches inside it.
	 */
	public BroadcastConversationHolder(View base) {
		baseView = base;
	}

	public TextView getContactName() {
		// A null result is not remembered, so a view missing from the layout is searched again on
		// every call.
		if (contactName == null) {
			contactName = (TextView) baseView.findViewById(R.id.contact_name_tv);
		}
		return contactName;
	}

	public TextView getContent() {
		if (content == null) {
			content = (TextView) baseView.findViewById(R.id.contact_content_tv);
		}
		return content;
	}

	public TextView getTime() {
		if (time == null) {
			time = (TextView) baseView.findViewById(R.id.contact_time_tv);
		}
		return time;
	}

	public TextView getUnReadCount() {
		if (unReadCount == null) {
			unReadCount = (TextView) baseView.findViewById(R.id.contact_unread_tv);
		}
		return unReadCount;
	}
}
