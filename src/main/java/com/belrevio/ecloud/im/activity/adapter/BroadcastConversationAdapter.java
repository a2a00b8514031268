/*
 * Renders broadcast conversation rows with the subject, a relative time label, a content preview
 * and a reply badge. getView reuses rows through a holder stored in the view tag. The send time,
 * in seconds, is formatted with sdf and then relabeled by formatTime against the device's current
 * date. Image and voice content show an inline icon through Html.fromHtml, and imageGetter01 turns
 * each img src back into a drawable.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.holder.BroadcastConversationHolder;
import com.belrevio.ecloud.model.BroadcastChatModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BroadcastConversationAdapter extends ArrayAdapter<BroadcastChatModel> {
	private LayoutInflater mInflater;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public BroadcastConversationAdapter(Context context, ArrayList<BroadcastChatModel> objects) {
		super(context, 0, objects);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BroadcastConversationHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.broadcast_conversation_item, null);

			holder = new BroadcastConversationHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BroadcastConversationHolder) convertView.getTag();
		}

		BroadcastChatModel viewModel = getItem(position);

		holder.getContactName().setText(viewModel.getSubject());

		long sendtime = viewModel.getSendTime() * 1000L;
		String time = sdf.format(new Date(sendtime));
		time = formatTime(time);
		holder.getTime().setText(time);

		if (viewModel.getContentType() == 1) {
			// The src holds the drawable resource ID as decimal text, which imageGetter01 parses
			// back.
			holder.getContent().setText(Html.fromHtml("<img src='" + R.drawable.chat_image_icon + "'/>", imageGetter01, null));
		} else if (viewModel.getContentType() == 2) {
			holder.getContent().setText(Html.fromHtml("<img src='" + R.drawable.chat_talk_icon + "'/>", imageGetter01, null));
		} else {
			holder.getContent().setText(viewModel.getContent());
		}
		int replyCount = viewModel.getReplyCount();
		// The badge is hidden when the reply count is zero or negative.
		if (replyCount > 0) {
			holder.getUnReadCount().setText(String.valueOf(replyCount));
			holder.getUnReadCount().setVisibility(View.VISIBLE);
		} else {
			holder.getUnReadCount().setVisibility(View.GONE);
		}

		return convertView;
	}

	private final Html.ImageGetter imageGetter01 = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The only sources passed in are the ID strings built in getView. Bounds are set to
			// the intrinsic size because Html needs bounds to draw the image.
			int id = Integer.parseInt(source);
			Drawable d = getContext().getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * 格式化消息时间显示
	 * 
	 * @param date
	 * @return
	 */
	private String formatTime(String date) {
		// An empty label is returned when the input lacks a "-" or a space.
		String resultTime = "";
		if (date.indexOf("-") == -1 || date.indexOf(" ") == -1) {
			return resultTime;
		}
		Calendar calendar = Calendar.getInstance();
		int tYear = calendar.get(Calendar.YEAR);
		int tMonth = calendar.get(Calendar.MONTH) + 1;
		int tDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Today's fields are saved first, then the calendar is moved back one day to act as
		// yesterday. Calendar rolls the month and year back across boundaries.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		// Year is read before the first "-", month between the first and last "-", and day between
		// the last "-" and the space. The text after the space is the HH:mm time.
		int year = Integer.valueOf(date.substring(0, date.indexOf("-")));
		int month = Integer.valueOf(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
		int day = Integer.valueOf(date.substring(date.lastIndexOf("-") + 1, date.indexOf(" ")));
		String time = date.substring(date.indexOf(" ") + 1);

		// Today gives the today string plus HH:mm, and yesterday gives the yesterday string plus
		// HH:mm. Another day in the current year drops the year, leaving MM-dd HH:mm. Older dates
		// show the full string.
		if (tYear == year && tMonth == month && tDay == day) {
			resultTime = ECloudApp.i().getResources().getString(R.string.today) + time;
		} else if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
			resultTime = ECloudApp.i().getResources().getString(R.string.yesterday) + time;
		} else if (tYear == year) {
			resultTime = date.substring(date.indexOf("-") + 1);
		} else {
			resultTime = date;
		}
		return resultTime;
	}

}
