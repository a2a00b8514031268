package com.belrevio.ecloud.model;

/**
 * "我的"页面的一个菜单项; menucode is one of contact, hot, schedule, file, ec, yhwy, mmtf.
 */
public class MyMenuModel {
	private String menucode;
	private String menuName;
	private int menuIcon;

	public String getMenucode() {
		return menucode;
	}

	public void setMenucode(String menucode) {
		this.menucode = menucode;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(int menuIcon) {
		this.menuIcon = menuIcon;
	}
}
