package com.belrevio.ecloud.ui;

import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatMemberModel;

import java.util.ArrayList;

/**
 * Who has and has not read a receipt message (ChatReaderController).
 */
public interface ChatReaderScreen extends Screen {
	void notifyDataChanged(ArrayList<ChatMemberModel> readList, ArrayList<ChatMemberModel> noReadList);

	void setReadCount(int readCount, int unReadCount);

	void setMessageText(ChatContentModel contentModel);
}
