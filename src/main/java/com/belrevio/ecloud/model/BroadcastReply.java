/*
 * Mutable holder for one replier's row: six fields with plain getters and setters that store
 * whatever they receive.
 */
package com.belrevio.ecloud.model;

/**
 * 一呼万应的一位回复人(im_broadcast_reply joined with im_user).
 */
public class BroadcastReply {
	private int userid;
	private String username;
	/**
	 * Any int is stored; this class attaches no meaning to its values.
	 */
	private int sex;
	private int replyTotalCount;
	/**
	 * Set independently of replyTotalCount; nothing in this class keeps it at or below the total.
	 */
	private int replyNewCount;
	private int reciveTime;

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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getReplyTotalCount() {
		return replyTotalCount;
	}

	public void setReplyTotalCount(int replyTotalCount) {
		this.replyTotalCount = replyTotalCount;
	}

	public int getReplyNewCount() {
		return replyNewCount;
	}

	public void setReplyNewCount(int replyNewCount) {
		this.replyNewCount = replyNewCount;
	}

	public int getReciveTime() {
		return reciveTime;
	}

	public void setReciveTime(int reciveTime) {
		this.reciveTime = reciveTime;
	}
}
