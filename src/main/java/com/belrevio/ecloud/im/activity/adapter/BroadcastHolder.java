/*
 * Holds the four child views of a broadcast_item row, found once at inflation, so BroadcastAdapter
 * can rebind recycled rows without looking them up again.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class BroadcastHolder {

	public final TextView sendUser;
	public final TextView sendTime;
	public final TextView title;
	public final ImageView notice;

	public BroadcastHolder(View view) {

		sendUser = (TextView) view.findViewById(R.id.tv_sender);
		sendTime = (TextView) view.findViewById(R.id.tv_sendtime);
		title = (TextView) view.findViewById(R.id.tv_title);
		notice = (ImageView) view.findViewById(R.id.broadcast_notice);
	}

}
