package com.belrevio.ecloud.model;

/**
 * 航班照片列表的一项. itemtype 0 is an image at path; other values are the list's buttons.
 */
public class ImageModel {
	private int itemtype;
	private String path;

	public int getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
