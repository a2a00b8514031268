/*
 * Reads the clip size, the maximum seconds and whether to open the camera from layout attributes
 * (defaults 320x240, 10, true). record() reuses or opens the camera, unlocks it to a MediaRecorder
 * and starts a one-second Timer that advances the bar and ends the clip at the maximum. stopRecord
 * and stop are synchronized because the timer thread, the recorder's error callback and the UI all
 * reach them; destroying the surface calls stop.
 */
package com.belrevio.ecloud.im.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belrevio.ecloud.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera preview that records a clip into a folder, with a bar showing the seconds recorded out of
 * the maximum. At the maximum the recording stops and the listener is told. Without a camera
 * nothing is recorded and no file appears.
 */
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

	private static final String TAG = "MovieRecorderView";

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	private final SurfaceHolder surfaceHolder;
	private final ProgressBar progressBar;
	private final boolean isOpenCamera;
	private final int recordMaxTime;
	private final int width;
	private final int height;

	private Camera camera;
	private MediaRecorder mediaRecorder;
	private Timer timer;
	/**
	 * Volatile because it is incremented on the Timer thread and read by getTimeCount from other
	 * threads.
	 */
	private volatile int timeCount;
	private String vecordFile;
	private OnRecordFinishListener onRecordFinishListener;

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView);
		isOpenCamera = a.getBoolean(R.styleable.MovieRecorderView_is_open_camera, true);
		recordMaxTime = a.getInteger(R.styleable.MovieRecorderView_record_max_time, 10);
		width = a.getInteger(R.styleable.MovieRecorderView_width, 320);
		height = a.getInteger(R.styleable.MovieRecorderView_height1, 240);
		a.recycle();
		LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(recordMaxTime);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (isOpenCamera) {
					initCamera();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				stop();
			}
		});
	}

	/** Records into a new file in dir until stopped or until the maximum time. */
	public void record(Context context, OnRecordFinishListener listener, String dir) {
		onRecordFinishListener = listener;
		File folder = new File(dir);
		folder.mkdirs();
		vecordFile = new File(folder, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
		timeCount = 0;
		progressBar.setProgress(0);
		// Without a camera the method returns with vecordFile already naming a file that is never
		// written, and with no timer started.
		if (!initCamera()) {
			return;
		}
		try {
			initRecord();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot record", e);
			stopRecord();
			new File(vecordFile).delete();
			return;
		}
		// The first tick comes after one second and then every second, so with the default 10 the
		// clip ends on the tenth tick. stopRecord and the listener both run on the Timer thread,
		// not the UI thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeCount++;
				progressBar.setProgress(timeCount);
				if (timeCount >= recordMaxTime) {
					stopRecord();
					if (onRecordFinishListener != null) {
						onRecordFinishListener.onRecordFinish();
					}
				}
			}
		}, 1000, 1000);
	}

	/** Whole seconds recorded. */
	public int getTimeCount() {
		return timeCount;
	}

	public String getVecordFile() {
		return vecordFile;
	}

	/** Ends the recording; the preview goes on. */
	public synchronized void stopRecord() {
		// The timer is cancelled first so that no tick runs against a released recorder;
		// cancelling from inside the timer's own task, as happens at the maximum, is allowed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mediaRecorder != null) {
			mediaRecorder.setOnErrorListener(null);
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before any data was written: the file is unusable
				Log.w(TAG, "recording stopped too early", e);
			}
			mediaRecorder.release();
			mediaRecorder = null;
			try {
				// initRecord unlocked the camera for the recorder; locking it again hands it back
				// so the preview can go on and a later recording can unlock it.
				camera.lock();
			} catch (RuntimeException e) {
				Log.w(TAG, "camera not regained", e);
			}
		}
	}

	/** Ends the recording and gives the camera back. */
	public synchronized void stop() {
		// The recorder is stopped before the camera is released, since it was recording from that
		// camera.
		stopRecord();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		Log.e(TAG, "recorder error " + what + "/" + extra);
		stopRecord();
	}

	private boolean initCamera() {
		if (camera != null) {
			return true;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return false;
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "no camera", e);
			// Releasing on failure leaves camera null, so the next surface or record call tries
			// again.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			return false;
		}
	}

	private void initRecord() throws IOException {
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs this order: unlock and setCamera, then sources, output format, size
		// and encoders, then the output file, and prepare before start. A call out of order throws
		// IllegalStateException, which record catches.
		camera.unlock();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setOnErrorListener(this);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoSize(width, height);
		// 1024 * 1024 = 1,048,576 bits per second; the 90 degree hint matches the preview rotation
		// set in initCamera.
		mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		mediaRecorder.setOrientationHint(90);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(vecordFile);
		mediaRecorder.prepare();
		mediaRecorder.start();
	}
}
