/*
 * Mutable holder for one cell of the member grid, either a member or a button, with a plain getter
 * and setter per field and no checks.
 */
package com.belrevio.ecloud.model;

/**
 * 聊天成员. itemtype 0 is a member; 1 add, 2 remove, 3 blank, 4 show all and 5 collapse are grid buttons.
 */
public class ChatMemberModel {
	private int userid;
	private String username;
	private String chatid;
	private int sex;
	private int state;
	private String album;
	/**
	 * Kept apart from album; setting one does not touch the other.
	 */
	private String localAlbum;
	/**
	 * Defaults to 0, so a new instance counts as a member until set; values outside 0 to 5 are
	 * stored without complaint.
	 */
	private int itemtype;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getLocalAlbum() {
		return localAlbum;
	}

	public void setLocalAlbum(String localAlbum) {
		this.localAlbum = localAlbum;
	}

	public int getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}
}
