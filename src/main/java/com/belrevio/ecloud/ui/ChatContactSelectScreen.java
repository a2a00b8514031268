package com.belrevio.ecloud.ui;

import com.belrevio.ecloud.im.activity.DeptElement;

import java.util.ArrayList;

/**
 * The contact picker ChatContactSelectController drives.
 */
public interface ChatContactSelectScreen extends Screen {
	void onQueryResult(ArrayList<DeptElement> result);

	void onSearchResult(ArrayList<DeptElement> result);

	void startChat(int chattype, String groupid, String subject);

	void setContactSelected(DeptElement deptElement, boolean isSeleced);

	void setContactSelected(ArrayList<DeptElement> parentDeptList, boolean isSeleced);

	void setSearchContactSelected(DeptElement deptElement, boolean isSeleced);

	void submitResult(String jsonData);

	void setCheckAllButton(boolean hasElement, boolean isAllCheck);
}
