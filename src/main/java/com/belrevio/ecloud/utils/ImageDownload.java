package com.belrevio.ecloud.utils;

import android.content.Context;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.model.ChatContentModel;

/**
 * Downloads the original of a received picture (R.string.filedownload_url + its key) into the
 * chat's image folder as "<key>_o.<ending>", beside the thumbnail, on its own thread.
 */
public class ImageDownload {

	public interface DownloadListener {
		void onComplete(String path, int _id);

		// Percent received.
		void onTransferred(int num, int _id);

		void onError(int _id);
	}

	private final Context context;

	public ImageDownload(Context context) {
		this.context = context;
	}

	public void downLoadImage(final ChatContentModel model, final DownloadListener listener) {
		String dir = String.format(FileHelper.ECLOUD_IMAGE, ECloudApp.i().getLoginInfo().getUsercode(),
				model.getChatid());
		TopicDownloader downloader = new TopicDownloader(model.getAttachmentUrl(), dir,
				model.getAttachmentUrl() + "_o", context);
		downloader.setId(model.getId());
		downloader.setListener(new TopicDownloader.DownloadListener() {
			@Override
			public void onComplete(String localPath, int id) {
				listener.onComplete(localPath, id);
			}

			@Override
			public void onTransferred(int received, int id) {
				listener.onTransferred(received, id);
			}

			@Override
			public void onError() {
				listener.onError(model.getId());
			}
		});
		downloader.download();
	}
}
