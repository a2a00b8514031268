/*
 * Renders broadcast rows with title, sender, formatted send time and an unread marker. getView
 * reuses recycled rows through a BroadcastHolder stored in the view tag, and asks ChatDAO for the
 * read flag of each bound row.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.Broadcast;
import com.belrevio.ecloud.store.ChatDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BroadcastAdapter extends ArrayAdapter<Broadcast> {
	private LayoutInflater mInflater;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public BroadcastAdapter(Context context, List<Broadcast> objects) {
		super(context, 0, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BroadcastHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.broadcast_item, null);
			holder = new BroadcastHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BroadcastHolder) convertView.getTag();
		}
		Broadcast broadcast = getItem(position);
		String code = ChatDAO.getInstance().selectBraodCastReadFlag(broadcast.Id);
		// The marker is shown whenever the flag string contains "0" anywhere, and is hidden
		// otherwise. Both branches are set so recycled rows do not keep a stale state.
		if (code.contains("0")) {
			holder.notice.setVisibility(View.VISIBLE);
		} else {
			holder.notice.setVisibility(View.GONE);
		}
		holder.title.setText(broadcast.Title);
		holder.sendUser.setText(broadcast.SendUser);
		// SendTime is in seconds. Multiplying by 1000L does the math in long, so 90 becomes 90000
		// ms without int overflow for large values.
		long sendtime = broadcast.SendTime * 1000L;
		holder.sendTime.setText(sdf.format(new Date(sendtime)));

		return convertView;
	}

	/**
	 * 通知布告栏读取新广播
	 */
	public void notifNotice() {
		super.notifyDataSetChanged();
	}

}
