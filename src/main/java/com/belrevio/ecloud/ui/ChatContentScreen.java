package com.belrevio.ecloud.ui;

import com.belrevio.ecloud.model.ChatContentModel;

import java.util.ArrayList;

/**
 * A page of chat history found by IMChatContentRecordController.
 */
public interface ChatContentScreen extends Screen {
	void loadComplete(int totalPage, int currentPage, ArrayList<ChatContentModel> resultList);
}
