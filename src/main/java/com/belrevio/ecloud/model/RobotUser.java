/*
 * A robot account's user id, with its menu kept as a single string.
 */
package com.belrevio.ecloud.model;

/**
 * 机器人用户及其菜单(table robot).
 */
public class RobotUser {
	private int userId;
	private String menu;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}
}
