/*
 * Feeds an expandable list in which each group is one Search4ShowInfo, with its typeName as the
 * header, and each child is one MessageReminder from that group's searchResult. setResultData
 * swaps in the data and the keyword together. getChildView then uses the keyword to colour every
 * match in the child's title. Child rows also show the sender, an update time reformatted by
 * showTime, and a module icon loaded by ImageUtils.
 */
package com.dordator.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.R;
import com.dordator.android.model.MessageReminder;
import com.dordator.android.model.Search4ShowInfo;
import com.dordator.android.utility.ImageUtils;

import java.util.ArrayList;

/**
 * 消息搜索结果：按模块分组，标题里的关键字标色
 */
public class MessageSearchResultExpandAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<Search4ShowInfo> resultData = new ArrayList<Search4ShowInfo>();
	/**
	 * The term last searched; null or empty turns highlighting off.
	 */
	private String keyword;

	public MessageSearchResultExpandAdapter(Context context) {
		this.context = context;
	}

	public void setResultData(ArrayList<Search4ShowInfo> resultData, String keyword) {
		this.resultData = resultData;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return resultData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group must carry a non-null searchResult list.
		return resultData.get(groupPosition).searchResult.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return resultData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return resultData.get(groupPosition).searchResult.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_list_father_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvGroupName)).setText(resultData.get(groupPosition).typeName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_msg_search_item_result, null);
		}
		MessageReminder mr = resultData.get(groupPosition).searchResult.get(childPosition);
		// A null title is shown as empty text, so indexOf and setSpan work on a real string.
		SpannableString title = new SpannableString(mr.title == null ? "" : mr.title);
		if (!TextUtils.isEmpty(keyword)) {
			// Matching is case-sensitive and non-overlapping, because each new search starts after
			// the end of the last match. Example: in "abcab" with keyword "ab", spans cover 0-2
			// and 3-5; in "aaa" with "aa" only 0-2 is coloured.
			int start = title.toString().indexOf(keyword);
			while (start >= 0) {
				title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.head_bg)), start,
						start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = title.toString().indexOf(keyword, start + keyword.length());
			}
		}
		((TextView) convertView.findViewById(R.id.item_title)).setText(title);
		((TextView) convertView.findViewById(R.id.item_name)).setText(mr.fromUserName);
		((TextView) convertView.findViewById(R.id.item_time)).setText(showTime(mr.updateTime));
		ImageUtils.loadPathNewsIcon("FragmentMessageSearch", "/" + mr.moduleIcon, (ImageView) convertView.findViewById(R.id.item_img));
		return convertView;
	}

	/**
	 * yyyyMMddHHmmss 显示为 yyyy-MM-dd HH:mm
	 */
	static String showTime(String time) {
		// Values shorter than 12 characters are shown unchanged, and null is shown as empty text.
		// For longer values the first 12 characters are split 4-2-2 and 2-2, so any seconds are
		// dropped.
		if (time == null || time.length() < 12) {
			return time == null ? "" : time;
		}
		return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
				+ time.substring(8, 10) + ":" + time.substring(10, 12);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
