/*
 * One album folder as listed: its name, the number of images in it, and the id of the image shown
 * as its cover.
 */
package com.belrevio.ecloud.model;

/**
 * 相册目录; imageid is the image shown as its cover.
 */
public class PictureFolder {
	private String name;
	private int count;
	private long imageid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getImageid() {
		return imageid;
	}

	public void setImageid(long imageid) {
		this.imageid = imageid;
	}
}
