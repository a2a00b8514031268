/*
 * Mutable holder for one broadcast content row: thirteen fields, each read and written only
 * through its own getter and setter with no checks or side effects. Ints start at 0 and strings at
 * null until set, so an unset count or flag cannot be told apart from a stored 0.
 */
package com.belrevio.ecloud.model;

/**
 * 一呼万应发出的一条内容(im_broadcast_content).
 */
public class BroadcastContentModel {
	private int id;
	private String chatid;
	/**
	 * A string id kept beside the int id and chatid; nothing here links the three, and being a
	 * String it must be compared with equals, not ==.
	 */
	private String broadcastId;
	private String content;
	private int contenttype;
	private String attachment;
	private String attachmentName;
	/**
	 * An int, so a size above Integer.MAX_VALUE cannot be held; negative values pass through the
	 * setter unchanged.
	 */
	private int attachmentSize;
	private String attachmentUrl;
	/**
	 * Stored exactly as given, with no unit conversion in this class.
	 */
	private int sendtime;
	private int reciverCount;
	private int sendflag;
	private int selfId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public int getAttachmentSize() {
		return attachmentSize;
	}

	public void setAttachmentSize(int attachmentSize) {
		this.attachmentSize = attachmentSize;
	}

	public String getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}

	public int getSendtime() {
		return sendtime;
	}

	public void setSendtime(int sendtime) {
		this.sendtime = sendtime;
	}

	public int getReciverCount() {
		return reciverCount;
	}

	public void setReciverCount(int reciverCount) {
		this.reciverCount = reciverCount;
	}

	public int getSendflag() {
		return sendflag;
	}

	public void setSendflag(int sendflag) {
		this.sendflag = sendflag;
	}

	public int getSelfId() {
		return selfId;
	}

	public void setSelfId(int selfId) {
		this.selfId = selfId;
	}
}
