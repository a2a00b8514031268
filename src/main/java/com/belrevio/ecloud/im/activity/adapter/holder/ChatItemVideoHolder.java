package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.video.TextureVideoView;

/**
 * Video rows: the first frame is shown like a picture, with a play icon over it; the player
 * (movieVideoView) takes its place while the video plays.
 */
public class ChatItemVideoHolder extends ChatItemImageHolder {

	private TextureVideoView chatPlayerView;
	private ImageView videoPlayerIcon;

	public ChatItemVideoHolder(View baseView) {
		super(baseView);
	}

	public TextureVideoView getChatPlayerView() {
		if (chatPlayerView == null) {
			chatPlayerView = (TextureVideoView) view.findViewById(R.id.movieVideoView);
		}
		return chatPlayerView;
	}

	public ImageView getVideoPlayerIcon() {
		if (videoPlayerIcon == null) {
			videoPlayerIcon = (ImageView) view.findViewById(R.id.ivVideoPlayerIcon);
		}
		return videoPlayerIcon;
	}
}
