package com.belrevio.ecloud.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone as AMR-NB into one file, from measureStart to measureStop.
 */
public class VoiceRecorder {
	private final String path;
	private MediaRecorder recorder;

	public VoiceRecorder(String path) {
		this.path = path;
	}

	public void measureStart() throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	/**
	 * Safe to call when not recording.
	 */
	public void measureStop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop right after start leaves no valid file; the caller deletes short recordings.
		}
		recorder.release();
		recorder = null;
	}
}
