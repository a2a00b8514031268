/*
 * Plain holder for one collected message row: every field has a getter and setter and nothing
 * else, so each value is whatever the loader stored.
 */
package com.belrevio.ecloud.im.collection;

/**
 * 我的收藏的一条(im_chat_collection, columns in ChatFavoriteContent). msg_type is the content type of the collected message; fileattachment is the local file path.
 */
public class ChatFavoriteModel {
	private int id;
	private int userid;
	private int sender;
	private String msgid;
	/**
	 * A string flag; the details screen treats "1" as sent in a group.
	 */
	private String isgroup;
	private String groupid;
	/**
	 * In the details screen, 1 is a picture, 2 voice, 3 video and 4 a file; any other value shows
	 * content as text.
	 */
	private int msg_type;
	/**
	 * Shown as the voice length for type 2 and passed to FileHelper.getFormatSize for type 4.
	 */
	private int msgsize;
	/**
	 * Held in seconds: the details screen multiplies it by 1000L before building a Date.
	 */
	private int sendtime;
	private String content;
	private String message;
	private int isthumbnail;
	/**
	 * Shown next to the formatted size on file rows.
	 */
	private String fileName;
	private String filelen;
	/**
	 * May be null or empty; the details screen checks that the file exists before opening or
	 * playing it.
	 */
	private String fileattachment;
	private String fileurl;
	private String updatetype;
	private int updatetime;
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getIsgroup() {
		return isgroup;
	}

	public void setIsgroup(String isgroup) {
		this.isgroup = isgroup;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getMsgsize() {
		return msgsize;
	}

	public void setMsgsize(int msgsize) {
		this.msgsize = msgsize;
	}

	public int getSendtime() {
		return sendtime;
	}

	public void setSendtime(int sendtime) {
		this.sendtime = sendtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getIsthumbnail() {
		return isthumbnail;
	}

	public void setIsthumbnail(int isthumbnail) {
		this.isthumbnail = isthumbnail;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilelen() {
		return filelen;
	}

	public void setFilelen(String filelen) {
		this.filelen = filelen;
	}

	public String getFileattachment() {
		return fileattachment;
	}

	public void setFileattachment(String fileattachment) {
		this.fileattachment = fileattachment;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}

	public int getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
