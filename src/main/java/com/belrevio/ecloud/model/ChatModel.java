/*
 * Serializable summary of one conversation for a chat list, with chat id, last content and time,
 * subject, chat type, unread count, creator, deletion, group type, pin and visibility flags.
 * Accessors store values as given. compareTo orders models by chattime, newest first, so sorting a
 * list of them puts the most recent conversation at the top.
 */
package com.belrevio.ecloud.model;

import java.io.Serializable;

public class ChatModel implements Serializable, Comparable<ChatModel> {

	/**
	 * Fixed serial version; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8292036682120420904L;
	private String chatid;
	
	private int userid;
	private String content;
	private int contenttype;
	private int chattime;
	private String subject = "";
	private int chattype;// 0群聊窗口会话 1个人聊天会话
	private int sex;
	private int unReadCount;
	private int selfid;
	private int creatorid;
	private int deleted;
	/**
	 * Starts at 3 rather than 0, so a model whose group type is never set counts as type 3.
	 */
	private int grouptype = 3;// 群组类型 0群组 1密聊群组 2会议 3交互组
	private int isTop;// 置顶
	private int is_show;// 是否以前被删除过 0正常 显示 1被删除过 未显示
	private int createTime;// 服务器参考值

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getChattype() {
		return chattype;
	}

	public void setChattype(int chattype) {
		this.chattype = chattype;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public int getSelfid() {
		return selfid;
	}

	public void setSelfid(int selfid) {
		this.selfid = selfid;
	}

	public int getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(int creatorid) {
		this.creatorid = creatorid;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}

	// 按聊天时间倒序
	@Override
	public int compareTo(ChatModel chatModel) {
		// Subtracts this time from the other's: with this at 100 and the other at 200 the result
		// is 100, which is positive, so this model sorts after the newer one.
		return chatModel.getChattime() - this.chattime;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

}
