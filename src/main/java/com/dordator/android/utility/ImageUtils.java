/*
 * Loads server-relative image paths into ImageViews in two levels. A file under CACHE_STORE_PATH
 * is checked first; on a miss, ImageDownloadLogic fetches the bitmap with the shared BitmapCache,
 * writes it as PNG to that same file path, and then shows it. show compares the view's tag with
 * the path, so a recycled list row is not given another row's image. The class also offers
 * round-corner masking and scaling of bitmaps.
 */
package com.dordator.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * Created lazily on the first cache miss and reused by every later download.
	 */
	private static BitmapCache cache;

	/**
	 * 显示服务器相对路径 path 的图片：先用 CACHE_STORE_PATH+path 的文件缓存，没有时下载并存入缓存。
	 * 加载期间按性别显示默认头像（gender -1 不显示）。iv 为null时只下载到缓存。
	 */
	public static void loadPathIcon(String tag, final String path, final ImageView iv, int gender) {
		if (iv != null) {
			// The placeholder is set before the path checks, so an empty path still leaves a
			// default avatar. Any gender other than 0, 1 or -1 gets the no-sex image.
			if (gender == 0) {
				iv.setImageResource(R.drawable.default_boy);
			} else if (gender == 1) {
				iv.setImageResource(R.drawable.default_girl);
			} else if (gender != -1) {
				iv.setImageResource(R.drawable.default_no_sex);
			}
		}
		// The literal text "null" is treated the same as a missing path.
		if (TextUtils.isEmpty(path) || path.equals("null")) {
			return;
		}
		final String file = Constants.CACHE_STORE_PATH + path;
		if (new File(file).exists()) {
			// Decoding runs on the calling thread. A file that cannot be decoded gives null, which
			// show ignores.
			show(iv, path, BitmapFactory.decodeFile(file));
			return;
		}
		if (cache == null) {
			cache = BitmapCache.getInstance();
		}
		new ImageDownloadLogic(tag, cache) {
			@Override
			public void UpdateUIBySucess(Bitmap bitmap) {
				if (bitmap != null) {
					try {
						// Writing the cache file first means the next call for this path takes the
						// file branch. A write failure is only logged, and the bitmap is still
						// shown.
						copyImage(bitmap, file);
					} catch (IOException e) {
						Log.log("ImageUtils", e);
					}
					show(iv, path, bitmap);
				}
			}

			@Override
			public void UpdateUIByError(VolleyError error) {
			}
		}.downloadImage(path);
	}

	/**
	 * 消息模块图标
	 */
	public static void loadPathNewsIcon(String tag, String path, ImageView iv) {
		loadPathIcon(tag, path, iv, -1);
	}

	// 列表复用了视图时（tag 已换成别的路径）不再设置
	private static void show(ImageView iv, String path, Bitmap bitmap) {
		// An untagged view always accepts the bitmap; a tagged view accepts it only when the tag
		// equals this path.
		if (iv != null && bitmap != null && (iv.getTag() == null || path.equals(iv.getTag()))) {
			iv.setImageBitmap(bitmap);
		}
	}

	/**
	 * 圆角图片，pixels 为圆角半径
	 */
	public static Bitmap toRoundCorner(Context context, Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels only
		// where the mask is opaque, so the corners become transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 把图片以PNG存到 path
	 */
	public static void copyImage(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 缩放到 width x height
	 */
	public static Bitmap compressImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
