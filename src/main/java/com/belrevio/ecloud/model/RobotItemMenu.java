package com.belrevio.ecloud.model;

/**
 * 机器人菜单项: the shown name and the key sent with the question.
 */
public class RobotItemMenu {
	private String name;
	private String key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
