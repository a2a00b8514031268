/*
 * One image inside an album folder: its id, its file path, and a flag recording whether it is
 * currently selected.
 */
package com.belrevio.ecloud.model;

/**
 * 相册中的一张图片.
 */
public class PictureFolderItem {
	private long imageid;
	private String filePath;
	private boolean selected;

	public long getImageid() {
		return imageid;
	}

	public void setImageid(long imageid) {
		this.imageid = imageid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
