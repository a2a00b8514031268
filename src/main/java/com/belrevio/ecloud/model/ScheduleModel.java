/*
 * Plain holder for one schedule row: its keys, creator, text, start and end time, reminder type
 * and this user's read state. ScheduleListActivity creates, lists and updates these objects. It
 * turns the times into dates by multiplying them by 1000.
 */
package com.belrevio.ecloud.model;

/**
 * 日程(schedule). Times are in seconds; type is the reminder lead (0 none, 1 at start, 2 10 min, 3 30 min, 4 1 h, 5 1 day).
 */
public class ScheduleModel {
	private int id;
	/**
	 * String key that every ScheduleDAO call in the list screen uses. New schedules get a random
	 * UUID here; the int id is separate.
	 */
	private String scheduleId;
	private int creatorId;
	private String creatorName;
	private String title;
	private String content;
	private String chatid;
	/**
	 * Seconds since the epoch, not milliseconds. A value of 1700000000 is shown through new
	 * Date(1700000000 * 1000).
	 */
	private long starttime;
	private long endtime;
	/**
	 * Also an index into the schedule_type string array, so it must stay inside that array's
	 * bounds.
	 */
	private int type;
	/**
	 * 0 shows the unread marker; opening the schedule sets it to 1.
	 */
	private int readFlag;
	/**
	 * The user this copy belongs to; schedules saved from the list set it to the creator's own id.
	 */
	private int selfId;
	/**
	 * Day heading text; when it is empty, the list row hides its date header.
	 */
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public int getSelfId() {
		return selfId;
	}

	public void setSelfId(int selfId) {
		this.selfId = selfId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
