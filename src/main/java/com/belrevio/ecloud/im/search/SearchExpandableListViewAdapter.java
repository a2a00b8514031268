package com.belrevio.ecloud.im.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.controller.ConversationController;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.activity.adapter.ConversationHolder;
import com.belrevio.ecloud.model.ChatModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of the conversation list, grouped as ConversationFragment built them: groups
 * "会话/Chats" (chats whose name matched) and "聊天记录/Chat record" (per chat, the messages that
 * matched). A child is one chat; its row is drawn by SearchListAdapter with the key highlighted.
 * A chat with several matching messages shows their count and opens SearchResultListActivity;
 * any other row opens the chat, at the matching message for a record. The list itself takes no
 * touches (the fragment consumes them), so the rows handle their own clicks.
 */
public class SearchExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> fatherList;
	private ArrayList<ArrayList<ArrayList<ChatModel>>> childList;
	private String key;
	private LayoutInflater inflater;
	/** One row renderer per group, over the first model of each child. */
	private List<SearchListAdapter> rowAdapters = new ArrayList<SearchListAdapter>();

	public SearchExpandableListViewAdapter(Context context, List<String> fatherList,
			ArrayList<ArrayList<ArrayList<ChatModel>>> childList, ConversationController controller,
			String key, ExpandableListView listView) {
		this.context = context;
		this.fatherList = fatherList;
		this.childList = childList;
		this.key = key;
		this.inflater = LayoutInflater.from(context);
		for (ArrayList<ArrayList<ChatModel>> children : childList) {
			ArrayList<ChatModel> firsts = new ArrayList<ChatModel>();
			for (ArrayList<ChatModel> models : children) {
				firsts.add(models.get(0));
			}
			rowAdapters.add(new SearchListAdapter(context, firsts, key));
		}
	}

	/** Whether a group holds message hits ("聊天记录/Chat record") rather than chat names. */
	private boolean isRecordGroup(int groupPosition) {
		String label = fatherList.get(groupPosition);
		return "聊天记录".equals(label) || "Chat record".equals(label);
	}

	@Override
	public int getGroupCount() {
		return fatherList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fatherList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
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
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_father_item, null);
		}
		((TextView) convertView.findViewById(R.id.tvGroupName)).setText(fatherList.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		convertView = rowAdapters.get(groupPosition).getView(childPosition, convertView, parent);
		final ArrayList<ChatModel> models = childList.get(groupPosition).get(childPosition);
		final boolean record = isRecordGroup(groupPosition);
		if (record && models.size() > 1) {
			ConversationHolder holder = (ConversationHolder) convertView.getTag();
			holder.getContent().setText(context.getString(R.string.related_chat_records, models.size()));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChild(models, record);
			}
		});
		return convertView;
	}

	private void openChild(ArrayList<ChatModel> models, boolean record) {
		ChatModel chat = models.get(0);
		Intent intent;
		if (record && models.size() > 1) {
			intent = new Intent(context, SearchResultListActivity.class);
			intent.putExtra("models", models);
			intent.putExtra("key", key);
		} else {
			intent = new Intent(context, ChatActivity.class);
			intent.putExtra("subject", chat.getSubject());
			intent.putExtra("chatid", chat.getChatid());
			intent.putExtra("chattype", chat.getChattype());
			intent.putExtra("chattime", chat.getChattime());
			if (record) {
				intent.putExtra("content", chat.getContent());
			}
		}
		context.startActivity(intent);
	}

	public void destory() {
		rowAdapters.clear();
	}
}
