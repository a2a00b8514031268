/*
 * Uploads a local image file as a JSON POST, with the bytes Base64-encoded under "image", to the
 * default upload URL or to one a page supplies. A file that can't be read never reaches the
 * network; instead, the listener's error handler gets a result built locally.
 */
package com.dordator.android.request;

import android.util.Base64;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传图片：文件以 Base64 放在 {"image": ...} 中
 */
public class ImageUpLoadRequest extends HuaxiaBaseRequest {

	private static final String TAG_REQUEST = "ImageUpLoad";

	public void imageUpLoad(String imagePath, NewcgListener newcgListener) {
		imageUpLoadUrl(imagePath, GlobalPamas.IMAGE_UPLOAD_URL, newcgListener);
	}

	/**
	 * 上传到页面给出的地址
	 */
	public void imageUpLoadUrl(String imagePath, String url, NewcgListener newcgListener) {
		JsonObject body = new JsonObject();
		try {
			// NO_WRAP keeps the Base64 text on one line inside the JSON string.
			body.addProperty("image", Base64.encodeToString(readFile(imagePath), Base64.NO_WRAP));
		} catch (IOException e) {
			// 本地文件读不到：与请求未发出的失败一样，error 与 httpCode 为 -1
			RequestBaseResult result = new RequestBaseResult();
			result.error = -1;
			result.httpCode = -1;
			result.msg = e.getMessage();
			newcgListener.handlerError(result);
			return;
		}
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.POST, url, body.toString(),
				newcgListener.SuccessListener(), newcgListener.ErrorListener());
		request.setTag(TAG_REQUEST);
		queue.add(request);
	}

	/**
	 * Reads the whole file into an array sized from its length.
	 */
	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			// A read may return fewer bytes than asked for, so it repeats until the array is full
			// or the stream reports no more.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
		} finally {
			// Closed in finally so a failed read still releases the file.
			in.close();
		}
		return data;
	}
}
