/*
 * Mutable holder for one employee profile: thirteen fields, each with a plain getter and setter
 * that store whatever they receive, so strings stay null and ints 0 until set.
 */
package com.belrevio.ecloud.model;

/**
 * 员工资料(im_user). initialize 0 means the full profile has not been fetched yet.
 */
public class Employee {
	private int userid;
	private String username;
	private String usernameEn;
	/**
	 * A string code kept apart from the int userid; neither setter updates the other.
	 */
	private String usercode;
	private int sex;
	private String album;
	/**
	 * Held separately from album; setting one leaves the other unchanged.
	 */
	private String localalbum;
	/**
	 * Starts at 0, so a freshly built Employee reads as not yet fetched until setInitialize gives
	 * it another value.
	 */
	private int initialize;
	private String position;
	/**
	 * tel and phone are two independent strings; nothing here copies one into the other.
	 */
	private String tel;
	private String phone;
	private String email;
	private String sign;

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

	public String getUsernameEn() {
		return usernameEn;
	}

	public void setUsernameEn(String usernameEn) {
		this.usernameEn = usernameEn;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getLocalalbum() {
		return localalbum;
	}

	public void setLocalalbum(String localalbum) {
		this.localalbum = localalbum;
	}

	public int getInitialize() {
		return initialize;
	}

	public void setInitialize(int initialize) {
		this.initialize = initialize;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
