package com.belrevio.ecloud.ui;

import android.widget.AbsListView;

import com.belrevio.ecloud.model.ChatContentModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * The chat screen IMChatController drives. The controller's results come back through
 * refreshListView (type 0 first load, 1 older page, 2/3 new messages, 4 sending marked failed),
 * messageSent and the read notices.
 */
public interface ChatScreen extends Screen {
	void refreshListView(int type, ArrayList<ChatContentModel> result);

	void messageSent(int id, int result);

	void onReadNotice(long msgid, String count);

	void onReadNoticeForSingle(long msgid);

	void updateListView();

	void notifyAdapterChanged();

	void notifyUserStatus(Map users);

	int getFirstChatTime();

	void YhbyChangedBg(int msgtype);

	void setYhbyView(int msgtype);

	void setBackButtonTitle(String title);

	void setSendButtonEnable();

	void sendForwardMessage();

	void setSubject(String subject);

	void setFunctionButtonStatus(boolean enableflag);

	void setTopCallValid(boolean valid);

	// The chat list's touch and scroll events (also declared by the list's listener).
	void onListViewTouch();

	void onScrollStateChanged(AbsListView view, int scrollState);
}
