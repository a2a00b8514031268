package com.belrevio.ecloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Bitmap helpers: decoding, rotation, compression to JPEG files, round corners, grey,
 * the four-avatar group icon, and the icons for users and file types.
 */
public final class ImageUtil {

	// A compressed picture aims below this size.
	private static final int MAX_JPEG_BYTES = 200 * 1024;

	public static Bitmap getFileBitmap(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * The picture scaled to fit maxWidth x maxHeight; null when it can't be decoded.
	 */
	public static Bitmap resizeBitmap(File file, int maxWidth, int maxHeight) {
		Bitmap unscaled = ScalingUtilities.decodeResource(file.getAbsolutePath(), maxWidth, maxHeight,
				ScalingUtilities.ScalingLogic.FIT);
		Bitmap scaled = ScalingUtilities.createScaledBitmap(unscaled, maxWidth, maxHeight,
				ScalingUtilities.ScalingLogic.FIT);
		if (scaled != null) {
			unscaled.recycle();
		}
		return scaled;
	}

	/**
	 * A camera photo decoded small enough to show on a screen (within 480x800).
	 */
	public static Bitmap getSmallBitmap(String path) {
		return ScalingUtilities.decodeResource(path, 480, 800, ScalingUtilities.ScalingLogic.FIT);
	}

	/**
	 * The rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degree) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Same as compressImages.
	 */
	public static String compressImage(Bitmap bitmap, String dir, String name) {
		return compressImages(bitmap, dir, name);
	}

	/**
	 * Writes the bitmap as dir/name in JPEG, lowering the quality from 90 in steps of 10 (not
	 * below 10) until it is under 200 KB. Returns the file's path, or null for no bitmap or a
	 * failed write.
	 */
	public static String compressImages(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > MAX_JPEG_BYTES && quality > 10) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		new File(dir).mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bytes.writeTo(out);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * A grey copy, for avatars of users who are offline.
	 */
	public static Bitmap getGray(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/**
	 * Up to four avatars in one square, each a half-size tile: two side by side, three as one
	 * over two, four as 2x2 (one fills the square).
	 */
	public static Bitmap createBitmapCGroupIcon(List<Bitmap> bitmaps, Context context) {
		int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
		int half = size / 2;
		int[][] tiles;
		switch (Math.min(bitmaps.size(), 4)) {
		case 1:
			tiles = new int[][] { { 0, 0, size } };
			break;
		case 2:
			tiles = new int[][] { { 0, half / 2, half }, { half, half / 2, half } };
			break;
		case 3:
			tiles = new int[][] { { half / 2, 0, half }, { 0, half, half }, { half, half, half } };
			break;
		case 4:
			tiles = new int[][] { { 0, 0, half }, { half, 0, half }, { 0, half, half }, { half, half, half } };
			break;
		default:
			tiles = new int[0][];
		}
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		for (int i = 0; i < tiles.length; i++) {
			int[] t = tiles[i];
			canvas.drawBitmap(bitmaps.get(i), null, new Rect(t[0], t[1], t[0] + t[2], t[1] + t[2]), paint);
		}
		return icon;
	}

	/**
	 * The default avatar for a user: lady for sex 1, man otherwise, in the "leave" variant while
	 * the user's online status is 2 (away).
	 */
	public static int getUserStatusRes(int userid, int sex) {
		boolean leave = ECloudApp.i().getUserOnLineType(userid) == 2;
		if (sex == 1) {
			return leave ? R.drawable.lady_leave : R.drawable.lady;
		}
		return leave ? R.drawable.man_leave : R.drawable.man;
	}

	/**
	 * The icon for a file by its ending, found in the R.array.fileEnding* lists.
	 */
	public static int getFileIcon(String filename, Context context) {
		String name = filename == null ? "" : filename.toLowerCase();
		int[][] kinds = { { R.array.fileEndingImage, R.drawable.chat_files_image },
				{ R.array.fileEndingWebText, R.drawable.chat_files_html },
				{ R.array.fileEndingPackage, R.drawable.chat_files_zip },
				{ R.array.fileEndingAudio, R.drawable.chat_files_music },
				{ R.array.fileEndingVideo, R.drawable.chat_files_video },
				{ R.array.fileEndingText, R.drawable.chat_files_txt },
				{ R.array.fileEndingPdf, R.drawable.chat_files_pdf },
				{ R.array.fileEndingWord, R.drawable.chat_files_word },
				{ R.array.fileEndingExcel, R.drawable.chat_files_excel },
				{ R.array.fileEndingPPT, R.drawable.chat_files_ppt } };
		for (int[] kind : kinds) {
			for (String ending : context.getResources().getStringArray(kind[0])) {
				if (name.endsWith(ending)) {
					return kind[1];
				}
			}
		}
		return R.drawable.chat_files_unkno;
	}
}
