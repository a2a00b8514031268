/*
 * Keeps one MediaPlayer and three flags: prepared, playing and a pending play request. prepare
 * builds the player only once both a path and a surface exist. It is called from setDataSource and
 * from onSurfaceTextureAvailable, and whichever of the two comes last does the work. The prepared
 * callback fits the picture, tells the listener and honours a play() made earlier.
 */
package com.belrevio.ecloud.im.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video file on a TextureView, fitted to the view. {@link #setDataSource(String)} loads and
 * prepares the file (once the view's surface exists); {@link #play()} starts it now or as soon as it
 * is prepared. The listener hears when it is prepared and when it has played to the end.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	private static final String TAG = "TextureVideoView";

	public interface MediaPlayerListener {
		void onVideoPrepared();

		void onVideoEnd();
	}

	private MediaPlayer mediaPlayer;
	private Surface surface;
	private String dataSource;
	private boolean prepared;
	private boolean playing;
	private boolean playWhenPrepared;
	private MediaPlayerListener listener;

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setListener(MediaPlayerListener listener) {
		this.listener = listener;
	}

	public void setDataSource(String path) {
		release();
		dataSource = path;
		// A play request for the previous file is dropped, so the new file waits for its own
		// play().
		playWhenPrepared = false;
		prepare();
	}

	public void play() {
		if (prepared) {
			if (!playing) {
				mediaPlayer.start();
				playing = true;
			}
		} else {
			playWhenPrepared = true;
		}
	}

	public void pause() {
		if (playing) {
			mediaPlayer.pause();
			playing = false;
		}
	}

	public void stop() {
		// MediaPlayer.stop is only allowed once prepared. The path is kept, so a later play()
		// takes effect only after prepare runs again, through setDataSource or a new surface.
		if (prepared) {
			mediaPlayer.stop();
		}
		release();
	}

	public boolean isPlaying() {
		return playing;
	}

	private void prepare() {
		// The mediaPlayer check keeps a second trigger from creating another player while one is
		// still preparing.
		if (dataSource == null || surface == null || mediaPlayer != null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
					if (listener != null) {
						listener.onVideoPrepared();
					}
					if (playWhenPrepared) {
						playWhenPrepared = false;
						play();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Cleared so that the next play() calls start again, which replays from the
					// beginning after completion.
					playing = false;
					if (listener != null) {
						listener.onVideoEnd();
					}
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot play " + dataSource, e);
			// Leaves mediaPlayer null, so a new surface or data source can retry.
			release();
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		playing = false;
	}

	/** Scales the stretched texture back to the video's proportions, centred. */
	private void fitVideo(int videoWidth, int videoHeight) {
		if (videoWidth <= 0 || videoHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 1080x1920 view and a 640x480 video give scale = min(1.6875, 4) = 1.6875, so x
		// scales by 1 and y by 810/1920, a 1080x810 picture centred vertically. A zero size, as
		// before layout, leaves the texture stretched.
		float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
		Matrix matrix = new Matrix();
		matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(),
				getWidth() / 2f, getHeight() / 2f);
		setTransform(matrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		prepare();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// The player is released before the surface it draws on; returning true lets the view
		// release the SurfaceTexture itself.
		release();
		surface.release();
		surface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
