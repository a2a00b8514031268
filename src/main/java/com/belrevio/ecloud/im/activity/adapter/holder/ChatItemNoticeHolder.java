package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * Notice rows (contenttype 100, group membership changes): a date and one centred line.
 */
public class ChatItemNoticeHolder extends ChatItemHolder {

	private TextView tvChatNotice;

	public ChatItemNoticeHolder(View baseView) {
		super(baseView);
	}

	public TextView getTvChatNotice() {
		if (tvChatNotice == null) {
			tvChatNotice = (TextView) view.findViewById(R.id.tvChatNotice);
		}
		return tvChatNotice;
	}
}
