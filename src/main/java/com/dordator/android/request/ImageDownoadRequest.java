/*
 * Queues authenticated image downloads on the shared Volley queue, either from a path relative to
 * BASE_DOWNLOAD_URL or from a full URL, and hands the Bitmap or the error to the given listeners.
 */
package com.dordator.android.request;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.requestclient.ImageRequestWithAuth;

/**
 * 图片下载（带登录头）
 */
public class ImageDownoadRequest {

	/**
	 * path 为服务器上的相对路径，如 "avatar/7.png"
	 */
	public static void downLoadImage(String tag, String path, Response.Listener<Bitmap> listener,
									 Response.ErrorListener errorListener) {
		// One leading slash is dropped, so "/avatar/7.png" and "avatar/7.png" give the same
		// address.
		downLoadImage2(tag, GlobalPamas.BASE_DOWNLOAD_URL + (path != null && path.startsWith("/") ? path.substring(1) : path),
				listener, errorListener);
	}

	/**
	 * url 为完整地址
	 */
	public static void downLoadImage2(String tag, String url, Response.Listener<Bitmap> listener,
									  Response.ErrorListener errorListener) {
		ImageRequestWithAuth request = new ImageRequestWithAuth(url, listener, 0, 0, Bitmap.Config.ARGB_8888,
				errorListener);
		// The tag lets HuaxiaBaseRequest.cancelRequest drop the download.
		request.setTag(tag);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}
}
