/*
 * Plain holder of four strings, each set and read only through its own accessor with no checks; a
 * field stays null until its setter runs, and a null passed in is kept.
 */
package com.belrevio.ecloud.model;

/**
 * 图文消息中的一篇文章, parsed from a robot answer by RobotMessage.parseImageTxtArgs.
 */
public class Article {
	private String title;
	private String description;
	private String picUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
