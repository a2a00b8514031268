/*
 * Caches the avatar, login-state icon and name of one member row, each found in the row view on
 * its first request.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * One group member in the @-mention picker (ChatReplyAdapter); mobileIcon shows the login state.
 */
public class GroupUserHolder {

	private View baseView;
	private ImageView userIcon;
	private ImageView mobileIcon;
	private TextView userName;

	public GroupUserHolder(View base) {
		baseView = base;
	}

	public ImageView getUserIcon() {
		if (userIcon == null) {
			userIcon = (ImageView) baseView.findViewById(R.id.iv_user_icon);
		}
		return userIcon;
	}

	public ImageView getMobileIcon() {
		if (mobileIcon == null) {
			// The field mobileIcon is read from id iv_leave_ico, the same id ForwardItemHolder
			// uses for leaveIco.
			mobileIcon = (ImageView) baseView.findViewById(R.id.iv_leave_ico);
		}
		return mobileIcon;
	}

	public TextView getUserName() {
		if (userName == null) {
			// Null on a layout without tv_user_name; the lookup is then retried on every call.
			userName = (TextView) baseView.findViewById(R.id.tv_user_name);
		}
		return userName;
	}
}
