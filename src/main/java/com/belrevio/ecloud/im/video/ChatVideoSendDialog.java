/*
 * Plays the video whose path arrives in the "video" extra in a title-less window, then closes on a
 * touch, the cancel handler or the send handler. Each exit stops playback before finishing, and
 * only the send handler reports RESULT_OK, which lets the caller tell a confirmed send from a
 * dismissal.
 */
package com.belrevio.ecloud.im.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belrevio.ecloud.R;

public class ChatVideoSendDialog extends Activity {
	private String imagePath;
	private VideoView videoPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_chat_sendvid_dialog);
		videoPreview = (VideoView) findViewById(R.id.videoPreview);
		imagePath = getIntent().getStringExtra("video");

		showVideo();
	}

	private void showVideo() {
		MediaController mc = new MediaController(this);
		// The controller is attached to the view but kept invisible, so the preview plays with no
		// visible controls.
		mc.setVisibility(android.view.View.INVISIBLE);
		mc.setAnchorView(videoPreview);
		videoPreview.setMediaController(mc);
		videoPreview.setVideoPath(imagePath);
		videoPreview.start();
	}

	/**
	 * Touches that no child view consumed close the preview; returning true marks the event as
	 * handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (null != videoPreview) {
			videoPreview.stopPlayback();
		}
		this.finish();
		return true;
	}

	public void cancel_click(View v) {
		if (null != videoPreview) {
			videoPreview.stopPlayback();
		}
		this.finish();
	}

	public void send_click(View v) {
		if (null != videoPreview) {
			videoPreview.stopPlayback();
		}

		// This is the only exit that reports RESULT_OK; the touch and cancel paths finish with no
		// result set.
		setResult(RESULT_OK);
		this.finish();
	}
}
