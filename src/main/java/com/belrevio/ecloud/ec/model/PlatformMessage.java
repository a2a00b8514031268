/*
 * Data holder for a message of a service account: the sender and receiver strings, the creation
 * time and the title. contenttype is protected and has no setter, so only subclasses assign it,
 * and on a plain PlatformMessage it stays null.
 */
package com.belrevio.ecloud.ec.model;

/**
 * 服务号消息; subclasses set contenttype ("text" for TextMessage).
 */
public class PlatformMessage {
	protected String contenttype;
	private String touser;
	private String fromuser;
	private int createtime;
	private String title;

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public int getCreatetime() {
		return createtime;
	}

	public void setCreatetime(int createtime) {
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContenttype() {
		return contenttype;
	}
}
