package com.belrevio.ecloud.im.activity;

import java.util.ArrayList;

/**
 * 常用联系人页的一行. type 1 is a folder holding chileElement, 2 a fixed group, 3 a common contact
 * (id is the user id), 5 a common group (groupid is its chat id). For a fixed group status 0 lets
 * the user message it; another status offers its removal.
 */
public class GroupElement {
	private int id;
	private String groupid;
	private String title;
	private int type;
	private int status;
	private int sex;
	private boolean fold;
	private ArrayList<GroupElement> chileElement;

	public GroupElement(int id, String groupid, String title, int type) {
		this.id = id;
		this.groupid = groupid;
		this.title = title;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	public ArrayList<GroupElement> getChileElement() {
		return chileElement;
	}

	public void setChileElement(ArrayList<GroupElement> chileElement) {
		this.chileElement = chileElement;
	}
}
