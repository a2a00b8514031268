/*
 * Streams an HTTP entity, fetched through ConnectUtils, into a local file on the calling thread.
 * It reports the total length, the running byte count, completion or failure to a Handler.
 * setHandler must be called before download, because every report goes through the stored handler
 * and its four message codes.
 */
package com.dordator.android.utility;

import android.os.Handler;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载文件到本地（与 ConnectUtils 同样的请求头），进度经 handler 报告：
 * 文件长度(arg1)、已下载字节(arg1)、完成、失败四个 what 由 setHandler 给出
 */
public class Downloader {

	private static final String TAG = "Downloader";

	private Handler handler;
	private int whatLength, whatProgress, whatComplete, whatFail;

	public void setHandler(Handler handler, int whatLength, int whatProgress, int whatComplete, int whatFail) {
		this.handler = handler;
		this.whatLength = whatLength;
		this.whatProgress = whatProgress;
		this.whatComplete = whatComplete;
		this.whatFail = whatFail;
	}

	/**
	 * 在调用线程上下载 url 存为 savePath，失败时删掉不完整的文件
	 */
	public void download(String savePath, String url) {
		File file = new File(savePath);
		try {
			file.getParentFile().mkdirs();
			HttpEntity entity = ConnectUtils.getHttpEntity(url);
			// Content length is narrowed to int, and an unknown length arrives as -1.
			handler.sendMessage(handler.obtainMessage(whatLength, (int) entity.getContentLength(), 0));
			InputStream in = entity.getContent();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int done = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// arg1 is cumulative, so a 20000-byte file reports 8192, 16384 and 20000 when
					// each read fills the buffer.
					handler.sendMessage(handler.obtainMessage(whatProgress, done, 0));
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
			}
			handler.sendEmptyMessage(whatComplete);
		} catch (Exception e) {
			Log.log(TAG, e);
			// Any exception, including one thrown by close, removes the partial file before the
			// failure message is sent.
			file.delete();
			handler.sendEmptyMessage(whatFail);
		}
	}
}
