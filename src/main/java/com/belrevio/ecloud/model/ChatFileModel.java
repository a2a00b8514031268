/*
 * Mutable record for one file sent in a chat, keyed by owner, chat id and message id, with path,
 * name, URL, size, a separate loaded-size counter, and download, expiry, content-type, robot and
 * selection flags. Accessors store and return values unchanged. toChatContentModel turns a record
 * into a chat message model that keeps a reference back to it, and
 * ChatContentModel.toChatFileModel rebuilds a record from such a model.
 */
package com.belrevio.ecloud.model;

public class ChatFileModel {

	private int id;
	private int ownerid;
	/**
	 * The String fields start as empty strings, so a new record returns no null for chat id, path,
	 * name or URL unless a setter passes null.
	 */
	private String chatid = "";
	private long messageid;
	private int senderid;
	private int senderTime;
	private String filePath = "";
	private String fileName = "";
	private String fileUrl = "";
	private int fileSize = 0;
	/**
	 * Kept apart from fileSize; neither conversion reads or writes it, so it changes only through
	 * setFileLoadSize.
	 */
	private int fileLoadSize = 0;
	private boolean isDownload;
	private int expireFlag = 0;
	private int contenttype = 0;
	private int isRotbot = 0;
	private boolean select;

	/**
	 * The robot flag is named isRotbot here and maps to robot_flag on ChatContentModel in both
	 * conversions.
	 */
	public int getIsRotbot() {
		return isRotbot;
	}

	public void setIsRotbot(int isRotbot) {
		this.isRotbot = isRotbot;
	}

	public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOwnerid(int ownerid) {
		this.ownerid = ownerid;
	}

	public int getOwnerid() {
		return ownerid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getChatid() {
		return chatid;
	}

	public void setMessageid(long messageid) {
		this.messageid = messageid;
	}

	public long getMessageid() {
		return messageid;
	}

	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}

	public int getSenderid() {
		return senderid;
	}

	public void setSenderTime(int senderTime) {
		this.senderTime = senderTime;
	}

	public int getSenderTime() {
		return senderTime;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Prints every field, including fileLoadSize, expireFlag and select, which the conversions
	 * drop.
	 */
	@Override
	public String toString() {
		return "ChatFileModel [id=" + id + ", ownerid=" + ownerid + ", chatid="
				+ chatid + ", messageid=" + messageid + ", senderid="
				+ senderid + ", senderTime=" + senderTime + ", filePath="
				+ filePath + ", fileName=" + fileName + ", fileUrl=" + fileUrl
				+ ", fileSize=" + fileSize + ", fileLoadSize=" + fileLoadSize
				+ ", isDownload=" + isDownload + ", expireFlag=" + expireFlag
				+ ", contenttype=" + contenttype + ", isRotbot=" + isRotbot
				+ ", select=" + select + "]";
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileLoadSize(int fileLoadSize) {
		this.fileLoadSize = fileLoadSize;
	}

	public int getFileLoadSize() {
		return fileLoadSize;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setExpireFlag(int expireFlag) {
		this.expireFlag = expireFlag;
	}

	public int getExpireFlag() {
		return expireFlag;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Builds a new ChatContentModel from this record. The result holds this same object as its
	 * fileModel, so later changes here show through it. The id, fileLoadSize, expireFlag and select of
	 * this record are not carried over.
	 */
	public ChatContentModel toChatContentModel() {

		ChatContentModel contentModel = new ChatContentModel();
		// ownerid becomes selfid and senderid becomes userid, the reverse of the mapping in
		// ChatContentModel.toChatFileModel, so a round trip keeps both values.
		contentModel.setSelfid(ownerid);
		contentModel.setChatid(chatid);
		contentModel.setMsgid(messageid);
		contentModel.setUserid(senderid);
		contentModel.setChattime(senderTime);
		contentModel.setAttachment(filePath);
		contentModel.setAttachmentName(fileName);
		contentModel.setAttachmentUrl(fileUrl);
		// attachmentSize is filled from fileSize, not fileLoadSize.
		// ChatContentModel.toChatFileModel copies attachmentSize back into fileSize.
		contentModel.setAttachmentSize(fileSize);
		contentModel.setDownload(isDownload);
		contentModel.setFileModel(this);
		contentModel.setContenttype(contenttype);
		contentModel.setRobot_flag(isRotbot);
		return contentModel;
	}

}
