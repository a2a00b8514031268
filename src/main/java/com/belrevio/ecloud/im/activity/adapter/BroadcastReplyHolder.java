/*
 * Wraps one reply row and finds each child view lazily on the first getter call, caching it in a
 * field. Later binds of a recycled row then skip findViewById.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class BroadcastReplyHolder {
	/**
	 * This must be the inflated broadcast_reply_item row. A getter returns null if its ID is not
	 * in that layout.
	 */
	private View view;
	private ImageView ivUserLogo;
	private TextView tvUserName;
	private TextView tvReplyCount;

	public BroadcastReplyHolder(View view) {

		this.view = view;
	}

	public ImageView getIvUserLogo() {
		if (ivUserLogo == null) {
			ivUserLogo = (ImageView) view.findViewById(R.id.user_logo_iv);
		}
		return ivUserLogo;
	}

	public TextView getTvUserName() {
		if (tvUserName == null) {
			tvUserName = (TextView) view.findViewById(R.id.user_name_tv);
		}
		return tvUserName;
	}

	public TextView getTvReplyCount() {
		if (tvReplyCount == null) {
			tvReplyCount = (TextView) view.findViewById(R.id.unread_tv);
		}
		return tvReplyCount;
	}

}
