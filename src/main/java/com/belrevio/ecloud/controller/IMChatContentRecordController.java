package com.belrevio.ecloud.controller;

import android.content.Context;

import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.ui.ChatContentScreen;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 聊天记录: a chat's history, oldest first, page by page, optionally only the messages containing
 * a text; deleting single messages or all of them.
 */
public class IMChatContentRecordController {

	private static final int PAGE = 20;

	private final ChatContentScreen screen;
	private final String chatid;
	private final ChatDAO chatDAO = ChatDAO.getInstance();
	private int userid;
	private String usercode;
	private int currentPage;
	/** Messages deleted from the pages already given: the next page starts that much earlier. */
	private int deleted;

	public IMChatContentRecordController(Context context, ChatContentScreen screen, String chatid) {
		this.screen = screen;
		this.chatid = chatid;
	}

	public void initialize(int userid, String usercode) {
		this.userid = userid;
		this.usercode = usercode;
	}

	/** The next page of the history containing text (all when empty): type 0 first, 1 new search, 2 more. */
	public void loadChatContent(String text, int type) {
		int count = chatDAO.getChatContentCount(chatid, userid, text);
		int offset = currentPage * PAGE - deleted;
		ArrayList<ChatContentModel> page = new ArrayList<ChatContentModel>();
		if (offset < count) {
			page = chatDAO.searchChatContents(chatid, userid, text, offset, PAGE);
			currentPage++;
		}
		int left = Math.max(0, count - offset - page.size());
		screen.loadComplete(currentPage + (left + PAGE - 1) / PAGE, currentPage, page);
	}

	public void resetCurrentPage() {
		currentPage = 0;
		deleted = 0;
	}

	public void deleteChatContent(ChatContentModel model) {
		chatDAO.deleteChatContent(chatid, model.getId());
		deleted++;
	}

	/** Clears the chat's history and its files. */
	public void deleteAllChatContent() {
		chatDAO.deleteAllChatContent(chatid, userid);
		FileHelper.deleteDir(new File(FileHelper.ecloud_root + "/" + usercode + "/" + chatid + "/"));
		resetCurrentPage();
	}

	public void destroy() {
	}
}
