package com.belrevio.ecloud.im.msgcfa;

import com.belrevio.ecloud.im.multimage.PictureFolderItem;
import java.util.List;

/**
 * 聊天图片按月分组: uploadtime (ms) of the group's first image and its images.
 */
public class ImageMessageModel {
	private long uploadtime;
	private List<PictureFolderItem> images;

	public long getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(long uploadtime) {
		this.uploadtime = uploadtime;
	}

	public List<PictureFolderItem> getImages() {
		return images;
	}

	public void setImages(List<PictureFolderItem> images) {
		this.images = images;
	}
}
