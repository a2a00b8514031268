/*
 * Mutable bean for one row of the broadcast chat list, holding a chat id, subject, content, send
 * time, senders, user id, content type and reply count. Each field is read and written through a
 * plain getter and setter with no checks, so unset ints stay 0 and unset strings stay null.
 */
package com.belrevio.ecloud.model;

/**
 * <p>
 * 消息列表内容
 * 
 */
public final class BroadcastChatModel {
	private int id;
	private String chatid;
	private String subject;
	private String content;
	private int sendTime;
	private String sendUsers;
	private int userid;
	private int contentType;
	private int replyCount;
	/**
	 * The id accessors are named get_id and set_id, so tools that look for getId or setId by bean
	 * naming will not find them.
	 */
	public int get_id() {
		return id;
	}
	public void set_id(int id) {
		this.id = id;
	}
	public String getChatid() {
		return chatid;
	}
	public void setChatid(String chatid) {
		this.chatid = chatid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getSendTime() {
		return sendTime;
	}
	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}
	public String getSendUsers() {
		return sendUsers;
	}
	public void setSendUsers(String sendUsers) {
		this.sendUsers = sendUsers;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	
	
}
