package com.belrevio.ecloud.utils.imgloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The app's default universal-image-loader display options: cached in memory and on disk,
 * decoded as RGB_565, EXIF rotation applied.
 */
public final class TilmImgLoaderUtil {
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
