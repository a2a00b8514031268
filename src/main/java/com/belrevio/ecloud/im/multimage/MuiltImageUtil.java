package com.belrevio.ecloud.im.multimage;

import com.belrevio.ecloud.utils.FileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the multi-picture pickers.
 */
public final class MuiltImageUtil {

	/**
	 * The paths of the selected items, in list order.
	 */
	public static ArrayList<String> getSelectedPath(List<PictureFolderItem> items) {
		ArrayList<String> paths = new ArrayList<String>();
		for (PictureFolderItem item : items) {
			if (item.isSelected()) {
				paths.add(item.getFilePath());
			}
		}
		return paths;
	}

	/**
	 * The label of the "original" box: "原图", with the selection's size once there is one, e.g.
	 * "原图(1.5M)".
	 */
	public static String formatImageSize(long size) {
		return size > 0 ? "原图(" + FileHelper.getFormatSize(size) + ")" : "原图";
	}
}
