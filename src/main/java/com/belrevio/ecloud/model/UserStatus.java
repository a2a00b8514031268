package com.belrevio.ecloud.model;

/**
 * 用户在线状态: onLinetype 0 offline, 1 online, 2 away, 3 offline; logintype is the terminal.
 */
public class UserStatus {
	private int onLinetype;
	private int logintype;

	public int getOnLinetype() {
		return onLinetype;
	}

	public void setOnLinetype(int onLinetype) {
		this.onLinetype = onLinetype;
	}

	public int getLogintype() {
		return logintype;
	}

	public void setLogintype(int logintype) {
		this.logintype = logintype;
	}
}
