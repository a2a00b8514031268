/*
 * Caches the avatar, name and status icon of one forward-picker row, each found in the row view on
 * its first request.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * One recent chat in the forward/share picker (ForwardAdapter).
 */
public class ForwardItemHolder {

	private View baseView;
	private ImageView itemIcon;
	private TextView itemName;
	private ImageView leaveIco;

	public ForwardItemHolder(View base) {
		baseView = base;
	}

	public ImageView getItemIcon() {
		if (itemIcon == null) {
			itemIcon = (ImageView) baseView.findViewById(R.id.contact_logo_iv);
		}
		return itemIcon;
	}

	public TextView getItemName() {
		if (itemName == null) {
			// contact_name_tv is the same id BroadcastConversationHolder uses for its name.
			itemName = (TextView) baseView.findViewById(R.id.contact_name_tv);
		}
		return itemName;
	}

	public ImageView getLeaveIco() {
		if (leaveIco == null) {
			// Null when the row layout lacks iv_leave_ico, searched again on each call.
			leaveIco = (ImageView) baseView.findViewById(R.id.iv_leave_ico);
		}
		return leaveIco;
	}
}
