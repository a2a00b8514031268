package com.belrevio.ecloud.service;

import com.belrevio.ecloud.utils.VoiceRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Long voice message: records from startRecordVoice until stopRecodeVoice into a new file of the
 * chat's voice folder, then hands the file (at least one second) to the callback to send.
 */
public class ChatRecordLongVoice {

	public interface SendVoiceCallback {
		void sendVoice(String filePath, int fileSize, String fileName);
	}

	private final String voiceSavePath;

	private final SendVoiceCallback callback;

	private VoiceRecorder recorder;

	private File file;

	private long startTime;

	public ChatRecordLongVoice(String voiceSavePath, SendVoiceCallback callback) {
		this.voiceSavePath = voiceSavePath;
		this.callback = callback;
	}

	public void startRecordVoice() {
		close();
		try {
			File dir = new File(voiceSavePath);
			dir.mkdirs();
			file = File.createTempFile("record", ".amr", dir);
			recorder = new VoiceRecorder(file.getAbsolutePath());
			startTime = System.currentTimeMillis();
			recorder.measureStart();
		} catch (IOException | RuntimeException e) {
			close();
		}
	}

	/** Ends the recording and sends it; the length in seconds goes as the size. */
	public void stopRecodeVoice() {
		if (recorder == null) {
			return;
		}
		recorder.measureStop();
		recorder = null;
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (seconds < 1 || !file.exists()) {
			file.delete();
		} else {
			callback.sendVoice(file.getAbsolutePath(), seconds, file.getName());
		}
		file = null;
	}

	/** Ends the recording without sending it. */
	public void close() {
		if (recorder != null) {
			recorder.measureStop();
			recorder = null;
		}
		if (file != null) {
			file.delete();
			file = null;
		}
	}

	public void destory() {
		close();
	}
}
