/*
 * Adapts a list of MessageSearchHistory rows to list items that show each keyword and its time, in
 * the order of the list given.
 */
package com.dordator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordator.android.DBmodel.MessageSearchHistory;
import com.dordator.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息搜索记录：关键字和最后搜索时间，顺序同传入的列表
 */
public class MessageSearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<MessageSearchHistory> historyData = new ArrayList<MessageSearchHistory>();

	public MessageSearchHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list appear
	 * on the next redraw; the list must not be null.
	 */
	public void setHistoryData(List<MessageSearchHistory> historyData) {
		this.historyData = historyData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return historyData.size();
	}

	@Override
	public Object getItem(int position) {
		return historyData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both texts are set on every call, so no stale values
		// remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_msg_search_item_history, null);
		}
		MessageSearchHistory history = historyData.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(history.keyword);
		((TextView) convertView.findViewById(R.id.item_time)).setText(history.time);
		return convertView;
	}
}
