/*
 * Holds the signed-in user's identity, the name and password used to sign in, a save flag and the
 * granted permission codes. containsPurview answers a permission check by scanning those codes.
 */
package com.belrevio.ecloud.model;

/**
 * 当前登录用户(ecloud_login) and the purviews the login answer grants.
 */
public class LoginInfo {
	private int userid;
	private String usercode;
	private String username;
	private int companyid;
	private String loginName;
	private String loginPassword;
	private int saveFlag;
	/**
	 * Starts as an empty array, so containsPurview returns false until setPurviews stores the
	 * codes from the login answer. The setter keeps the array it is given.
	 */
	private int[] purviews = new int[0];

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

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public int getSaveFlag() {
		return saveFlag;
	}

	public void setSaveFlag(int saveFlag) {
		this.saveFlag = saveFlag;
	}

	public int[] getPurviews() {
		return purviews;
	}

	public void setPurviews(int[] purviews) {
		this.purviews = purviews;
	}

	/** 是否拥有该权限 */
	public boolean containsPurview(int purview) {
		// Linear scan that returns on the first match, so duplicate codes do no harm. For example,
		// with purviews {3, 7}, checking 7 returns true on the second element.
		for (int p : purviews) {
			if (p == purview) {
				return true;
			}
		}
		return false;
	}
}
