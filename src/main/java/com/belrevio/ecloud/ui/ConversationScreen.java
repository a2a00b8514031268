package com.belrevio.ecloud.ui;

import com.belrevio.ecloud.model.ChatModel;

import java.util.List;
import java.util.Map;

/**
 * The conversation list ConversationController reloads and updates from the service callbacks.
 */
public interface ConversationScreen extends Screen {
	void notifyDataSetChanged(List<ChatModel> result);

	void notifyUserStatus(Map changeUsers);

	void onChatArrived(String chatid, String content, int chattime, int contenttype, int groupTimespan);

	void onUpdateGroupTitle(String groupid, String title, String content, int chattime, int contenttype);

	void onGroupQuit(String groupid);

	void refresh();

	void markAllRead();
}
