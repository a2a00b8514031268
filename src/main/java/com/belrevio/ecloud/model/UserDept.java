/*
 * One user-to-department link from the organisation download, carrying the user's basic profile
 * fields alongside. When CommunicationService syncs links, it fills only deptid, userid, usercode
 * and updatetype.
 */
package com.belrevio.ecloud.model;

/**
 * 人员与部门关系, one row of the organisation download (im_user + im_dept_user). updatetype 1 or 2 adds or changes, other values remove the link.
 */
public class UserDept {
	private int userid;
	private String usercode;
	private String username;
	private String usernameEn;
	private int sex;
	private int deptid;
	private int rankid;
	private int workid;
	private int areaid;
	private String logourl;
	/**
	 * CommunicationService sets 1 on every link row it receives, so each synced link is stored as
	 * an add or change.
	 */
	private int updatetype;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsernameEn() {
		return usernameEn;
	}

	public void setUsernameEn(String usernameEn) {
		this.usernameEn = usernameEn;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public int getRankid() {
		return rankid;
	}

	public void setRankid(int rankid) {
		this.rankid = rankid;
	}

	public int getWorkid() {
		return workid;
	}

	public void setWorkid(int workid) {
		this.workid = workid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public int getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(int updatetype) {
		this.updatetype = updatetype;
	}
}
