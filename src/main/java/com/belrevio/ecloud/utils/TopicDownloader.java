/*
 * Downloads one remote file on a background thread into a save directory and reports percent
 * progress, the saved path or an error through an optional listener, tagged with a caller-set id.
 * The constructor chosen fixes the base URL from string resources, and the request URL is that
 * base followed by fileurl. On HTTP 200, download() takes the extension from the
 * Content-Disposition name, builds the local name from fileurl or saveFileName, checks it with
 * isInSaveDir and streams the body to disk. The worker thread reads listener and _id while it
 * runs, so set them before calling download.
 */
package com.belrevio.ecloud.utils;

import android.content.Context;

import com.belrevio.ecloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TopicDownloader {
	/**
	 * Base URL prefix; the request URL is this string followed directly by fileurl.
	 */
	private String fileHttp = "";

	private String fileurl;
	private String savePath;

	private String saveFileName;

	private DownloadListener listener;

	private int _id;

	/**
	 * With a type, the prefix becomes the image endpoint plus "?type=<type>&key=", so fileurl is
	 * sent as the key value; e.g. type 2 gives "...?type=2&key=" + fileurl.
	 */
	public TopicDownloader(String fileurl, String savePath,int type, Context context) {
		this.fileurl = fileurl;
		this.savePath = savePath;
		fileHttp = context.getResources().getString(
				R.string.imagedownload_url)
				+ "?type=" + type + "&key=";
	}

	public TopicDownloader(String fileurl, String savePath, Context context) {
		this.fileurl = fileurl;
		this.savePath = savePath;
		fileHttp = context.getResources().getString(
				R.string.filedownload_url);
	}
	/**
	 * 文件下载，增加重命名
	 */
	public TopicDownloader(String fileurl, String savePath, String filename, Context context) {
		this.fileurl = fileurl;
		this.savePath = savePath;
		// When set, saveFileName replaces fileurl as the stem of the saved name; the extension
		// still comes from the response.
		this.saveFileName=filename;
		fileHttp = context.getResources().getString(
				R.string.filedownload_url);
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public void download() {

		// The directory is created on the calling thread before the worker starts; the result of
		// mkdirs is not checked, so a directory that cannot be created shows up later as a write
		// exception and onError.
		final File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// All listener callbacks run on this worker thread, not on the caller's thread.
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection http = null;
				try {
					URL url = new URL(fileHttp + fileurl);
					http = (HttpURLConnection) url.openConnection();
					http.setConnectTimeout(5 * 1000);
					http.setRequestMethod("GET");
					http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
					http.setRequestProperty("Accept-Language", "zh-CN");
					http.setRequestProperty("Charset", "UTF-8");
					http.setRequestProperty("Connection", "close");
					http.connect();

					if (http.getResponseCode() == 200) {
						// getContentLength is -1 when the server sends no length, which is why
						// progress is only reported when fileSize > 0.
						int fileSize = http.getContentLength();
						// Without a Content-Disposition header the name is a random "<uuid>.tmp",
						// so the extension becomes ".tmp".
						String extension = getExtension(getFileName(http));
						if (extension == null) {
							extension = "";
						}
						String fileName = fileurl + extension;

						if (saveFileName != null) {
							fileName = saveFileName + extension;
						}
						
						// savePath and fileName are joined as plain strings, so savePath needs its
						// trailing separator for the file to land inside that directory.
						File target = new File(savePath + fileName);
						// A name that resolves outside the save directory, e.g. a fileurl
						// containing "../", raises an IOException that the catch below turns into
						// onError.
						if (!isInSaveDir(target)) {
							throw new IOException("Invalid file name: " + fileName);
						}

						InputStream inStream = http.getInputStream();
						try {
							byte[] buffer = new byte[1024];
							int offset = 0;
							int receive = 0;
							FileOutputStream fos = new FileOutputStream(target);
							try {

								float num;

								while ((offset = inStream.read(buffer, 0, 1024)) != -1) {
									fos.write(buffer, 0, offset);
									receive += offset;
									if (listener != null && fileSize > 0) {
										// Percent of bytes received: 512 of 2048 gives 0.25, then
										// 25.
										num = (Float.valueOf(receive) / (float) fileSize);
										int process = (int) (num * 100);
										listener.onTransferred(process, _id);
									}
								}
							} finally {
								fos.close();
							}
						} finally {
							inStream.close();
						}
						if (listener != null) {
							// onComplete gets the same joined path the file was written to.
							listener.onComplete(savePath + fileName, _id);
						}
					} else {
						if (listener != null) {
							listener.onError();
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					if (listener != null) {
						listener.onError();
					}
				} finally {
					if (http != null) {
						http.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * The base is savePath itself when it ends with a separator, otherwise its parent, matching
	 * how savePath + fileName resolves. The target's canonical parent must equal the base's
	 * canonical form: "/sdcard/dl/" with "a.jpg" passes, while "x/a.jpg" or "../a.jpg" fail
	 * because the parent differs.
	 */
	private boolean isInSaveDir(File target) throws IOException {
		File base = new File(savePath);
		if (!savePath.endsWith("/") && !savePath.endsWith(File.separator)) {
			base = base.getAbsoluteFile().getParentFile();
		}
		if (base == null) {
			return false;
		}
		File parent = target.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(base.getCanonicalFile());
	}

	private String getFileName(HttpURLConnection conn) {
		String filename = UUID.randomUUID() + ".tmp";
		String disposition = conn.getHeaderField("Content-Disposition");
		if (disposition != null) {
			// The header is lowercased before matching, so the name comes back lowercase. The
			// greedy prefix captures everything after the last "filename=" without surrounding
			// quotes, including any later parameters when the name is unquoted.
			Matcher m = Pattern.compile(".*filename=\"?([^\"]*)").matcher(disposition.toLowerCase());
			if (m.find())
				filename = m.group(1);
		}
		// Percent-decodes the name with the platform default charset, which also turns "+" into a
		// space.
		return URLDecoder.decode(filename);
	}
	
	/**
	 * Returns the suffix from the last dot, lowercased and including the dot: "a.JPG" gives
	 * ".jpg". It returns null when there is no dot, the dot is first (".tmp") or the dot is last
	 * ("a."), so callers must handle null.
	 */
	public static String getExtension(String fileName){
		String ext = null;
		int i = fileName.lastIndexOf('.');
		if (i > 0 && i < fileName.length() - 1) {
			ext = fileName.substring(i).toLowerCase();
		}
		return ext;
	}

	public interface DownloadListener {
		/**
		 * 下载完成
		 */
		void onComplete(String localPath, int id);

		void onTransferred(int received, int id);

		void onError();
	}
}
