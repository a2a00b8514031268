package com.belrevio.ecloud.ui;

import com.belrevio.ecloud.model.ChatMemberModel;

import java.util.List;

/**
 * The chat info screen IMChatInfoController fills: the member grid and the pin, mute and
 * favourite switches.
 */
public interface ChatInfoScreen extends Screen {
	List<ChatMemberModel> getListData();

	void updateGridView();

	void dismissProgress();

	void removeMember();

	void quitGroup();

	void setTitle(String title);

	void setTop(boolean istop);

	void setAddContact(boolean isAdd, boolean hasData);

	void setHideStatusView(int hideStatus, boolean flag);
}
