package com.belrevio.ecloud.im.multimage;

/**
 * 图片列表中的一张图片; imageid is the chat content row id for chat images.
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
