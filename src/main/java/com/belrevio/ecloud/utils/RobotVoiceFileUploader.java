package com.belrevio.ecloud.utils;

import android.content.Context;

import java.io.File;

/**
 * Sends a voice question for the robot chat to the voice-to-text service on its own thread;
 * onSuccess gets the recognised text, an empty or failed answer gives onError.
 */
public class RobotVoiceFileUploader {
	private final FileUploader.UploadListener listener;
	private final Context context;

	/**
	 * fileType is the attachment kind as for FileUploader; the voice service takes only
	 * recordings.
	 */
	public RobotVoiceFileUploader(FileUploader.UploadListener listener, int fileType, Context context) {
		this.listener = listener;
		this.context = context;
	}

	public void upload(final String userid, final String path) {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(path);
					String text = RobotRequest.post(RobotRequest.CreateVoiceParms(userid, file), file, context);
					if (text.length() == 0) {
						listener.onError();
					} else {
						listener.onSuccess(text);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError();
				}
			}
		}.start();
	}
}
