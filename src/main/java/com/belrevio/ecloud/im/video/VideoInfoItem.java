/*
 * Holds one local video's path and whether it is ticked, as plain fields with no checks, both
 * unset until the setters run.
 */
package com.belrevio.ecloud.im.video;

/**
 * 本地视频列表的一项.
 */
public class VideoInfoItem {
	private String filePath;
	private boolean selected;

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
