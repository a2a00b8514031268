package com.belrevio.ecloud.utils;

import android.content.Context;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.LoginInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads received attachments (key = getAttachmentUrl()) into the user's folders: images
 * through R.string.imagedownload_url (the thumbnail while isthumbnail is 1), everything else
 * through R.string.filedownload_url; files (type 4) keep their name. Before onComplete the local
 * path is set as the model's attachment. Downloads run between startDownload and stopDownload,
 * each once at a time; callbacks come on the download threads.
 */
public class ChatContentDownLoad {

	public interface ContentDownloadListener {
		void onComplete(ChatContentModel chatContent);

		// Percent received.
		void onTransferred(int num, ChatContentModel chatContent);

		void onError(ChatContentModel chatContent);
	}

	private final Context context;
	private final LoginInfo loginInfo;
	private final Set<Integer> downloading = new HashSet<Integer>();
	private volatile boolean running;
	private volatile ContentDownloadListener listener;

	public ChatContentDownLoad(Context context, LoginInfo loginInfo) {
		this.context = context;
		this.loginInfo = loginInfo;
	}

	public void setDownloadListener(ContentDownloadListener listener) {
		this.listener = listener;
	}

	public void startDownload() {
		running = true;
	}

	/**
	 * Downloads still on their way finish, but report nothing.
	 */
	public void stopDownload() {
		running = false;
	}

	public boolean isDownLoading(ChatContentModel model) {
		synchronized (downloading) {
			return downloading.contains(model.getId());
		}
	}

	public void addDownload(final ChatContentModel model) {
		if (!running) {
			return;
		}
		synchronized (downloading) {
			if (!downloading.add(model.getId())) {
				return;
			}
		}
		String key = model.getAttachmentUrl();
		String usercode = loginInfo.getUsercode();
		TopicDownloader downloader;
		switch (model.getContenttype()) {
		case 1:
			downloader = new TopicDownloader(key, String.format(FileHelper.ECLOUD_IMAGE, usercode, model.getChatid()),
					model.getIsthumbnail(), context);
			break;
		case 2:
			downloader = new TopicDownloader(key, String.format(FileHelper.ECLOUD_VOICE, usercode, model.getChatid()),
					context);
			break;
		case 3:
			downloader = new TopicDownloader(key, String.format(FileHelper.ECLOUD_VIDEO, usercode, model.getChatid()),
					context);
			break;
		case 4:
			// The server's file name gives the ending.
			String name = model.getAttachmentName();
			int dot = name == null ? -1 : name.lastIndexOf('.');
			downloader = new TopicDownloader(key, String.format(FileHelper.ECLOUD_FILE, usercode),
					dot > 0 ? name.substring(0, dot) : name, context);
			break;
		default:
			downloader = new TopicDownloader(key, String.format(FileHelper.ECLOUD_FILE, usercode), context);
		}
		downloader.setId(model.getId());
		downloader.setListener(new TopicDownloader.DownloadListener() {
			@Override
			public void onComplete(String localPath, int id) {
				done(model);
				model.setAttachment(localPath);
				if (running && listener != null) {
					listener.onComplete(model);
				}
			}

			@Override
			public void onTransferred(int received, int id) {
				if (running && listener != null) {
					listener.onTransferred(received, model);
				}
			}

			@Override
			public void onError() {
				done(model);
				if (running && listener != null) {
					listener.onError(model);
				}
			}
		});
		downloader.download();
	}

	private void done(ChatContentModel model) {
		synchronized (downloading) {
			downloading.remove(model.getId());
		}
	}

	/**
	 * Whether the server still holds the file with this key (a HEAD request answered 200).
	 * Blocks; false also when the server can't be reached.
	 */
	public static boolean isFileValidInServer(String fileUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(
					ECloudApp.i().getResources().getString(R.string.filedownload_url) + fileUrl).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(5000);
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
