/*
 * Plain data holder for a service account, with no checks on any field. Its pid is the number that
 * PlatformChatListActivity parses from a conversation's chatid. It also holds the title,
 * description and logo file path.
 */
package com.belrevio.ecloud.ec.model;

/**
 * 服务号(ecloud_platform).
 */
public class Platform {
	private int pid;
	private String title;
	private String desc;
	private String imgpath;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
