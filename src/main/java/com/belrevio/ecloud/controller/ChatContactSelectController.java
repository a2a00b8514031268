package com.belrevio.ecloud.controller;

import android.content.Context;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.activity.DeptElement;
import com.belrevio.ecloud.model.DeptInfo;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.ui.ChatContactSelectScreen;

import java.util.ArrayList;

/**
 * 选择联系人: the contact picker of a chat (type ADD_GROUP_MEMBER 2: members to add to chat
 * groupid of chattype). It starts from the organisation's top departments.
 */
public class ChatContactSelectController {

	private final ChatContactSelectScreen screen;
	/** The screen's organisation list, filled here; null when the screen keeps its own. */
	private final ArrayList<DeptElement> deptList;
	/** The screen's search result list; null when the screen keeps its own. */
	private final ArrayList<DeptElement> searchList;

	public ChatContactSelectController(Context context, ArrayList<DeptElement> deptList,
			ArrayList<DeptElement> searchList, ChatContactSelectScreen screen) {
		this.deptList = deptList;
		this.searchList = searchList;
		this.screen = screen;
	}

	/**
	 * Starts picking (type, for the chat groupid of chattype): the top departments. Every type
	 * starts there; the picked users go back through the host's address book (see ChatInfoActivity).
	 */
	public void initialization(int type, int chattype, String groupid) {
		ArrayList<DeptElement> top = new ArrayList<DeptElement>();
		boolean en = ECloudApp.i().GetCurrnetLang() != 0;
		for (DeptInfo dept : OrganizationDAO.getInstance().getDepts(0, ECloudApp.i().getLoginInfo().getCompanyid())) {
			String name = en && dept.getDeptname_en() != null && dept.getDeptname_en().length() > 0
					? dept.getDeptname_en() : dept.getDeptname();
			DeptElement element = new DeptElement(dept.getDeptid(), name, 0, 0, null);
			element.setElementRemark(dept.getDeptphone());
			top.add(element);
		}
		if (deptList != null) {
			deptList.clear();
			deptList.addAll(top);
		}
		if (searchList != null) {
			searchList.clear();
		}
		screen.onQueryResult(top);
		screen.setCheckAllButton(!top.isEmpty(), false);
	}
}
