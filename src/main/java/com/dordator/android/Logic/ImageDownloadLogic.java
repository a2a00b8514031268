/*
 * Loads bitmaps from a BitmapCache first and falls back to ImageDownoadRequest over the network,
 * putting each loaded bitmap back into the cache under its path or URL. The one-argument methods
 * report through UpdateUIBySucess and UpdateUIByError, which do nothing unless overridden. The
 * ImageView overload sizes the view and sets the image itself. TAG_REQUEST labels both log lines
 * and every request, so cancelRequest targets this instance's downloads.
 */
package com.dordator.android.Logic;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordator.android.request.HuaxiaBaseRequest;
import com.dordator.android.request.ImageDownoadRequest;
import com.dordator.android.utility.BitmapCache;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Log;

public class ImageDownloadLogic {
	private String TAG_REQUEST = "ImageDownloadLogic";
	/**
	 * Supplied by the constructor and read by each download method before any request is sent, so
	 * it must be non-null there.
	 */
	private BitmapCache cache;

	public ImageDownloadLogic(BitmapCache cache) {
		this.cache = cache;
	}

	public ImageDownloadLogic(String imageDownloadTAG, BitmapCache cache) {
		this.TAG_REQUEST = imageDownloadTAG;
		this.cache = cache;
	}

	public void downloadImage(String file_path) {
		final String path = file_path;
		Log.log(TAG_REQUEST, "执行下载图片url=" + file_path);
		// An empty or null path reports success with a null bitmap and sends no request.
		if (TextUtils.isEmpty(file_path)) {
			UpdateUIBySucess(null);
		} else {
			Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					if (cache != null) {
						cache.putBitmap(path, bitmap);
					}
					UpdateUIBySucess(bitmap);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					UpdateUIByError(error);
					Log.log(TAG_REQUEST, error);
				}
			};
			// On a cache hit the listener runs at once on the calling thread, so the hook fires
			// before this method returns and the bitmap is put back under the same key.
			Bitmap bitmap = cache.getBitmap(file_path);
			if (bitmap == null) {
				ImageDownoadRequest.downLoadImage(TAG_REQUEST, file_path, listener, errorListener);
			} else {
				listener.onResponse(bitmap);
			}
		}
	}

	public void downloadURLImage(String url) {
		final String newurl = url;
		if (TextUtils.isEmpty(newurl)) {
			UpdateUIBySucess(null);
		} else {
			Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					if (cache != null) {
						cache.putBitmap(newurl, bitmap);
					}
					UpdateUIBySucess(bitmap);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					UpdateUIByError(error);
					Log.log(TAG_REQUEST, error);
				}
			};
			Bitmap bitmap = cache.getBitmap(url);
			if (bitmap == null) {
				// Same flow as downloadImage, but sent through downLoadImage2 and without the
				// start-of-download log line.
				ImageDownoadRequest.downLoadImage2(TAG_REQUEST, url, listener, errorListener);
			} else {
				listener.onResponse(bitmap);
			}
		}
	}

	public void UpdateUIBySucess(Bitmap bitmap) {

	}

	public void UpdateUIByError(VolleyError error) {

	}

	/**
	 * Unlike the one-argument form there is no empty-path check, and a positive ivWidth takes
	 * priority over ivHeight.
	 */
	public void downloadImage(String file_path, final int ivWidth, final int ivHeight, final ImageView iv) {
		final String url = file_path;
		Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				try {
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					int width;
					int height;
					// The other side follows the bitmap's aspect ratio with integer division:
					// ivWidth 300 on a 600x400 bitmap gives height 300*400/600 = 200.
					if (ivWidth > 0) {
						int ivHeight_new = ivWidth * bitmapHeight / bitmapWidth;
						android.view.ViewGroup.LayoutParams lp = iv.getLayoutParams();
						lp.width = width = ivWidth;
						lp.height = height = ivHeight_new;
						iv.setLayoutParams(lp);
					} else if (ivHeight > 0) {
						int ivWidth_new = ivHeight * bitmapWidth / bitmapHeight;
						android.view.ViewGroup.LayoutParams lp = iv.getLayoutParams();
						lp.width = width = ivWidth_new;
						lp.height = height = ivHeight;
						iv.setLayoutParams(lp);
					} else {
						// With neither size given, the view's laid-out size is used and a missing
						// side is derived from the other. For example, view height 150 on a
						// 600x400 bitmap gives width 225. If both sides are zero, both stay zero
						// and no scaling happens.
						width = iv.getWidth();
						height = iv.getHeight();
						if (width <=0) {
							width = bitmapWidth * height / bitmapHeight;
						}
						if (height <=0) {
							height = bitmapHeight * width / bitmapWidth;
						}
					}
					// The full-size bitmap is cached, not the scaled copy.
					cache.putBitmap(url, bitmap);
					Bitmap bitmap_new = bitmap;
					// Scales only when both target sides are positive and strictly smaller than
					// the bitmap: 300x200 against 600x400 compresses, while 600x200 keeps the
					// original.
					if (width > 0 && height > 0 && width < bitmapWidth && height < bitmapHeight) {
						bitmap_new = ImageUtils.compressImage(bitmap_new, width, height);
					}
					iv.setImageBitmap(bitmap_new);
				} catch (Exception e) {
					// Any exception, such as a null bitmap or a zero bitmap side in the divisions,
					// is reported as a bare VolleyError.
					UpdateUIByError(new VolleyError());
					Log.log(TAG_REQUEST, e);
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UpdateUIByError(error);
				Log.log(TAG_REQUEST, error);
			}
		};
		Bitmap bitmap = cache.getBitmap(file_path);
		if (bitmap == null) {
			ImageDownoadRequest.downLoadImage(TAG_REQUEST, file_path, listener, errorListener);
		} else {
			listener.onResponse(bitmap);
		}
	}

	public void cancelRequest() {
		HuaxiaBaseRequest.cancelRequest(TAG_REQUEST);
	}

	public static void cancelRequest(String key) {
		HuaxiaBaseRequest.cancelRequest(key);
	}
}
