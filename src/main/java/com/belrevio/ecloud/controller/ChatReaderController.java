package com.belrevio.ecloud.controller;

import android.content.Context;

import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.YhbyDAO;
import com.belrevio.ecloud.ui.ChatReaderScreen;

import java.util.ArrayList;

/**
 * 回执阅读情况: who has and who has not read a sent group receipt message. Each grid shows up to
 * 12 members, then a "show all" item (type 4), or all and a "collapse" item (5), padded with
 * blanks (3) to whole rows of four, as on the chat info screen.
 */
public class ChatReaderController {

	private static final int COLLAPSED = 12;

	private final ChatReaderScreen screen;
	private String msgid;
	/** isAll: the read grid shows everyone; isAll1: the unread grid does. */
	private boolean isAll;
	private boolean isAll1;

	public ChatReaderController(Context context, ChatReaderScreen screen) {
		this.screen = screen;
	}

	/** Shows the message (row _id) and its readers. */
	public void initialize(int userid, String chatid, String msgid, int _id) {
		this.msgid = msgid;
		ChatContentModel model = ChatDAO.getInstance().getChatContentModel(_id);
		if (model != null) {
			screen.setMessageText(model);
		}
		loadReader();
	}

	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}

	public void setIsAll1(boolean isAll1) {
		this.isAll1 = isAll1;
	}

	public void loadReader() {
		ArrayList<ChatMemberModel> readList = new ArrayList<ChatMemberModel>();
		ArrayList<ChatMemberModel> unreadList = new ArrayList<ChatMemberModel>();
		YhbyDAO.getInstance().loadReaders(msgid, readList, unreadList);
		screen.setReadCount(readList.size(), unreadList.size());
		screen.notifyDataChanged(grid(readList, isAll), grid(unreadList, isAll1));
	}

	public void destroy() {
	}

	private static ArrayList<ChatMemberModel> grid(ArrayList<ChatMemberModel> members, boolean all) {
		if (members.size() <= COLLAPSED) {
			return members;
		}
		ArrayList<ChatMemberModel> shown = new ArrayList<ChatMemberModel>(all ? members : members.subList(0, COLLAPSED));
		while (shown.size() % 4 != 3) {
			ChatMemberModel blank = new ChatMemberModel();
			blank.setItemtype(3);
			shown.add(blank);
		}
		ChatMemberModel toggle = new ChatMemberModel();
		toggle.setItemtype(all ? 5 : 4);
		shown.add(toggle);
		return shown;
	}
}
