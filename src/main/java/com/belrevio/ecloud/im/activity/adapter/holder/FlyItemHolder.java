/*
 * Caches the views of one upload row: outer item, title icon and title, picture strip, status and
 * time. Each is found in the row view on its first request and reused while the row is recycled;
 * no field is set until its getter runs, and a missing id gives null.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * One flight upload in the MMTF list (FlyAdapter): status icon and background, title, state or
 * time, and a strip of its pictures.
 */
public class FlyItemHolder {

	private View baseView;
	private View flyItem;
	private ImageView titleIconItem;
	private TextView titleItem;
	private LinearLayout imageItem;
	private TextView statusItem;
	private TextView timeItem;

	public FlyItemHolder(View base) {
		baseView = base;
	}

	public View getFlyItem() {
		if (flyItem == null) {
			// Kept as a plain View, so no cast ties fly_item to one widget type.
			flyItem = baseView.findViewById(R.id.fly_item);
		}
		return flyItem;
	}

	public ImageView getTitleIconItem() {
		if (titleIconItem == null) {
			titleIconItem = (ImageView) baseView.findViewById(R.id.fly_title_icon);
		}
		return titleIconItem;
	}

	public TextView getTitleItem() {
		if (titleItem == null) {
			titleItem = (TextView) baseView.findViewById(R.id.title_item);
		}
		return titleItem;
	}

	public LinearLayout getImageItem() {
		if (imageItem == null) {
			// Returned as a LinearLayout, so callers can add and remove the strip's picture views
			// directly.
			imageItem = (LinearLayout) baseView.findViewById(R.id.fly_image_item);
		}
		return imageItem;
	}

	public TextView getStatusItem() {
		if (statusItem == null) {
			// Status and time are separate text views, so each can be set or hidden on its own.
			statusItem = (TextView) baseView.findViewById(R.id.fly_status_item);
		}
		return statusItem;
	}

	public TextView getTimeItem() {
		if (timeItem == null) {
			timeItem = (TextView) baseView.findViewById(R.id.time_item);
		}
		return timeItem;
	}
}
