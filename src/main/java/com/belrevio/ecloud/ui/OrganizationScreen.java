package com.belrevio.ecloud.ui;

import com.belrevio.ecloud.im.activity.DeptElement;

import java.util.ArrayList;
import java.util.Map;

/**
 * The organisation tree IMOrganizationController fills and edits.
 */
public interface OrganizationScreen extends Screen {
	void onQueryResult(ArrayList<DeptElement> result);

	void notifyUserStatus(Map users);

	void removeFreqContact(DeptElement deptElement);

	void removeFreqDept(DeptElement deptElement);

	void removeCommonGroup(DeptElement deptElement);
}
