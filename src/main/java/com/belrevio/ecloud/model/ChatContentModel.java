/*
 * Mutable record for one chat message as shown in a conversation, covering ids, sender, text,
 * timing, read and send state, attachment details, robot and agent flags, and optional lists of
 * strings, articles and images. Each field is reached only through its own getter and setter,
 * which store and return values as given with no checks or copies. toChatFileModel projects the
 * attachment-related fields into a new ChatFileModel, and ChatFileModel.toChatContentModel goes
 * the other way, so file messages can be converted back and forth between the two classes.
 */
package com.belrevio.ecloud.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatContentModel {
	private int id;
	/**
	 * Message ids are long, like ChatMessage.messageId, and start at 0 until set.
	 */
	private long msgid = 0;
	private long srcMsgid = 0;
	private String chatid;
	private int userid;
	/**
	 * content and message start as empty strings rather than null, unlike most other String fields
	 * here, which stay null until set.
	 */
	private String content = "";
	private int contenttype;
	private int chattime;
	private String chatdate;
	private int readtime;
	private String attachment;
	private String attachmentName;
	private String attachmentUrl;
	private int attachmentSize;
	private int readflag;
	private int sendflag;
	private String username;
	private int userSex;
	private int selfid;
	private int receipt = 0;
	private int listenflag;
	private boolean isDownload;
	private int isthumbnail = 0;
	private String imageAttachment;
	private int fromToFlag = 0;
	private int msgType = 0;
	/**
	 * images, list and articles stay null until a setter supplies them; the setters keep the
	 * caller's collection itself, so later changes made by either side are shared.
	 */
	private HashMap<String, String> images;
	private String yhbyCount;
	private int yhbyReadTag = 0;
	private int robot_flag;
	private int agent_flag;
	private ArrayList<String> list;
	private ArrayList<Article> articles;
	private String message = "";
	private boolean select;
	/**
	 * Filled by setFileModel, which ChatFileModel.toChatContentModel calls with its source record;
	 * toChatFileModel neither reads nor sets it, so it can stay null on a model built any other
	 * way.
	 */
	private ChatFileModel fileModel;
	private String chatContent;// 会议内容
	private int grouptime;// 会议时间
	public ChatContentModel() {
		super();
	}

	@Override
	public String toString() {
		// Prints every field, including fileModel through ChatFileModel.toString and the articles,
		// list and images collections, so the text can be long; null fields print as null.
		return "ChatContentModel [id=" + id + ", msgid=" + msgid
				+ ", srcMsgid=" + srcMsgid + ", chatid=" + chatid + ", userid="
				+ userid + ", content=" + content + ", contenttype="
				+ contenttype + ", chattime=" + chattime + ", chatdate="
				+ chatdate + ", readtime=" + readtime + ", attachment="
				+ attachment + ", attachmentName=" + attachmentName
				+ ", attachmentUrl=" + attachmentUrl + ", attachmentSize="
				+ attachmentSize + ", readflag=" + readflag + ", sendflag="
				+ sendflag + ", username=" + username + ", userSex=" + userSex
				+ ", selfid=" + selfid + ", receipt=" + receipt
				+ ", listenflag=" + listenflag + ", isDownload=" + isDownload
				+ ", isthumbnail=" + isthumbnail + ", imageAttachment="
				+ imageAttachment + ", fromToFlag=" + fromToFlag
				+ ", msgType=" + msgType + ", yhbyCount=" + yhbyCount
				+ ", yhbyReadTag=" + yhbyReadTag + ", chatContent="
				+ chatContent + ", grouptime=" + grouptime + ", agent_flag="
				+ agent_flag + ", robot_flag=" + robot_flag + ", message="
				+ message + ", select=" + select + ", fileModel=" + fileModel
				+ ", articles=" + articles + ", list=" + list + ", images="
				+ images + "]";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getAgent_flag() {
		return agent_flag;
	}

	public void setAgent_flag(int agent_flag) {
		this.agent_flag = agent_flag;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes this model.
	 */
	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public ArrayList<Article> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<Article> articles) {
		this.articles = articles;
	}

	public int getRobot_flag() {
		return robot_flag;
	}

	public void setRobot_flag(int robot_flag) {
		this.robot_flag = robot_flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}
	
	public long getSrcMsgid() {
		return srcMsgid;
	}

	public void setSrcMsgid(long srcMsgid) {
		this.srcMsgid = srcMsgid;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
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

	public int getChattime() {
		return chattime;
	}

	public void setChattime(int chattime) {
		this.chattime = chattime;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public int getReadflag() {
		return readflag;
	}

	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSelfid() {
		return selfid;
	}

	public void setSelfid(int selfid) {
		this.selfid = selfid;
	}

	public int getSendflag() {
		return sendflag;
	}

	public void setSendflag(int sendflag) {
		this.sendflag = sendflag;
	}

	public String getChatdate() {
		return chatdate;
	}

	public void setChatdate(String chatdate) {
		this.chatdate = chatdate;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}

	public int getAttachmentSize() {
		return attachmentSize;
	}

	public void setAttachmentSize(int attachmentSize) {
		this.attachmentSize = attachmentSize;
	}

	public int getReceipt() {
		return receipt;
	}

	public void setReceipt(int receipt) {
		this.receipt = receipt;
	}

	/**
	 * The download flag is read through isDownload and written through setDownload; both
	 * conversions between this class and ChatFileModel copy it.
	 */
	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getListenflag() {
		return listenflag;
	}

	public void setListenflag(int listenflag) {
		this.listenflag = listenflag;
	}

	public int getIsthumbnail() {
		return isthumbnail;
	}

	public void setIsthumbnail(int isthumbnail) {
		this.isthumbnail = isthumbnail;
	}

	public String getImageAttachment() {
		return imageAttachment;
	}

	public void setImageAttachment(String imageAttachment) {
		this.imageAttachment = imageAttachment;
	}

	public int getFromToFlag() {
		return fromToFlag;
	}

	public void setFromToFlag(int fromToFlag) {
		this.fromToFlag = fromToFlag;
	}

	public HashMap<String, String> getImages() {
		return images;
	}

	public void setImages(HashMap<String, String> images) {
		this.images = images;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getYhbyCount() {
		return yhbyCount;
	}

	public void setYhbyCount(String yhbyCount) {
		this.yhbyCount = yhbyCount;
	}

	public int getYhbyReadTag() {
		return yhbyReadTag;
	}

	public void setYhbyReadTag(int yhbyReadTag) {
		this.yhbyReadTag = yhbyReadTag;
	}

	public int getReadtime() {
		return readtime;
	}

	public void setReadtime(int readtime) {
		this.readtime = readtime;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public int getGrouptime() {
		return grouptime;
	}

	public void setGrouptime(int grouptime) {
		this.grouptime = grouptime;
	}

	/**
	 * select is not carried by either conversion, so the selection state is lost when a message is
	 * turned into a ChatFileModel and back.
	 */
	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public ChatFileModel getFileModel() {
		return fileModel;
	}

	public void setFileModel(ChatFileModel fileModel) {
		this.fileModel = fileModel;
	}
	
	/**
	 * Builds a fresh ChatFileModel on each call, mapping selfid to ownerid, msgid to messageid,
	 * userid to senderid, chattime to senderTime, attachment to filePath, attachmentName to
	 * fileName, attachmentUrl to fileUrl and robot_flag to isRotbot. The result's id,
	 * fileLoadSize, expireFlag and select keep their defaults of 0, 0, 0 and false. For example, a
	 * message with selfid 7, msgid 1001, userid 42 and chattime 1600 yields a file record with
	 * ownerid 7, messageid 1001, senderid 42 and senderTime 1600.
	 */
	public ChatFileModel toChatFileModel() {
		ChatFileModel fileModel = new ChatFileModel();
		fileModel.setOwnerid(selfid);
		fileModel.setChatid(chatid);
		fileModel.setMessageid(msgid);
		fileModel.setSenderid(userid);
		fileModel.setSenderTime(chattime);
		fileModel.setFilePath(attachment);
		fileModel.setFileName(attachmentName);
		fileModel.setFileUrl(attachmentUrl);
		// attachmentSize goes into fileSize here, and ChatFileModel.toChatContentModel fills
		// attachmentSize from fileSize.
		fileModel.setFileSize(attachmentSize);
		fileModel.setDownload(isDownload);
		fileModel.setContenttype(contenttype);
		fileModel.setIsRotbot(robot_flag);
		return fileModel;
	}

}
