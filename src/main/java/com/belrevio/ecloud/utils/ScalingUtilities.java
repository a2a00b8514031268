package com.belrevio.ecloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes an image file at a reduced sample size, then scales it to fit a box keeping its
 * aspect ratio.
 */
public final class ScalingUtilities {

	public enum ScalingLogic {
		// The whole image inside the box.
		FIT
	}

	/**
	 * Samples down by powers of two as long as the result stays at least as large as the fitted
	 * size, e.g. a 4000x3000 photo for a 1000x1000 box decodes at 1/4 (1000x750); null when the
	 * file can't be decoded.
	 */
	public static Bitmap decodeResource(String pathName, int dstWidth, int dstHeight, ScalingLogic logic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		float ratio = Math.min((float) dstWidth / options.outWidth, (float) dstHeight / options.outHeight);
		int sample = 1;
		while (sample * 2 * ratio <= 1 && sample * 2 <= Math.max(options.outWidth, options.outHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Always a new bitmap (the caller recycles the source), as large as fits the box; null for a
	 * null source.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaled, int dstWidth, int dstHeight, ScalingLogic logic) {
		if (unscaled == null) {
			return null;
		}
		float ratio = Math.min((float) dstWidth / unscaled.getWidth(), (float) dstHeight / unscaled.getHeight());
		int width = Math.max(1, Math.round(unscaled.getWidth() * ratio));
		int height = Math.max(1, Math.round(unscaled.getHeight() * ratio));
		Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(unscaled, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
