/*
 * Mutable carrier for one message event from the messaging layer, holding its network status code,
 * ids, type, text, timing, attachment details, online and receipt flags, offline batch counters,
 * group time, call reply code, and sender, receiver and group ids. Each getter and setter stores
 * or returns a field unchanged with no range checks, so the coded int fields accept any value, not
 * just those listed beside them.
 */
package com.belrevio.ecloud.model;

public class ChatMessage {
	private int netId;// 1 登录连接成功, 2 连接服务器成功, 3 登录验证成功, 4 登录验证失败, 5 网络连接失败 等
	/**
	 * Both message ids are long, matching msgid and srcMsgid in ChatContentModel, so values copy
	 * across without narrowing.
	 */
	private long messageId;// 消息标识
	private long scrMessageId;// 目的消息标识
	private int groupFlag;// 0个人 1单群聊 2多群聊 3子群聊
	private int messageType;// 0正常消息,1输入状态,2已读
	private String message;// 正常消息内容，附带信息
	private int sendtime;// 发送时间
	private int filesize;// 附件大小
	private String filename;// 附件名称
	private String url;// 附件地址
	private int msgtotal;// 文件数量
	private int msgseq;// 文件序号
	private int offline;// 0在线消息 1离线消息
	private int receipt;// 0不做回执， 1做回执
	private int offlinemsgtotal;// 离线消息总数
	private int offlinemsgseq;// 离线消息标记
	private int grouptime;// 群最新更新时间
	private int callreply;// 对方呼叫回复，0你来电，1你去电，2你来电呼叫成功，3你来电呼叫失败，4你去电呼叫成功，5你去电呼叫失败

	private int senderId;// 发送者id
	/**
	 * receiverId and groupId start at 0 and an empty string, so a message whose setters were never
	 * called reports no receiver and no group rather than null.
	 */
	private int receiverId = 0;// 接收者id
	private String groupId = "";// 群id

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int sender_id) {
		this.senderId = sender_id;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(int receiver_id) {
		this.receiverId = receiver_id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String group_id) {
		this.groupId = group_id;
	}

	public int getNetId() {
		return netId;
	}

	public void setNetId(int netId) {
		this.netId = netId;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public int getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(int groupFlag) {
		this.groupFlag = groupFlag;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSendtime() {
		return sendtime;
	}

	public void setSendtime(int sendtime) {
		this.sendtime = sendtime;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public int getReceipt() {
		return receipt;
	}

	public void setReceipt(int receipt) {
		this.receipt = receipt;
	}

	public int getMsgtotal() {
		return msgtotal;
	}

	public void setMsgtotal(int msgtotal) {
		this.msgtotal = msgtotal;
	}

	public int getMsgseq() {
		return msgseq;
	}

	public void setMsgseq(int msgseq) {
		this.msgseq = msgseq;
	}

	public int getOfflinemsgtotal() {
		return offlinemsgtotal;
	}

	public void setOfflinemsgtotal(int offlinemsgtotal) {
		this.offlinemsgtotal = offlinemsgtotal;
	}

	public int getOfflinemsgseq() {
		return offlinemsgseq;
	}

	public void setOfflinemsgseq(int offlinemsgseq) {
		this.offlinemsgseq = offlinemsgseq;
	}

	public int getGrouptime() {
		return grouptime;
	}

	public void setGrouptime(int grouptime) {
		this.grouptime = grouptime;
	}

	public int getCallreply() {
		return callreply;
	}

	public void setCallreply(int callreply) {
		this.callreply = callreply;
	}

	/**
	 * The accessor pair keeps the scr spelling of the field and returns whatever setScrMessageId
	 * stored, 0 by default.
	 */
	public long getScrMessageId() {
		return scrMessageId;
	}

	public void setScrMessageId(long scrMessageId) {
		this.scrMessageId = scrMessageId;
	}

}
