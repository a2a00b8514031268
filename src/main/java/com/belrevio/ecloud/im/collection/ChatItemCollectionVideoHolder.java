/*
 * Row holder for a video item, adding the preview image, a loading bar, the content frame, a
 * TextureVideoView for playback and the play icon. Each is found in the row view on first call and
 * then cached.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.video.TextureVideoView;

public class ChatItemCollectionVideoHolder extends ChatItemCollectionHolder {
	
	public ChatItemCollectionVideoHolder(View baseView) {
		super(baseView);
	}
	
	private ImageView ivImageIco;
	private ImageView ivImageIcoNomal;
	public ImageView getIvImageIcoNomal() {
		if (ivImageIcoNomal == null) {
			ivImageIcoNomal = (ImageView) view.findViewById(R.id.ivImageIco_nomal);
		}
		return ivImageIcoNomal;
	}
	
	private ProgressBar ivloadingBar;
	public ProgressBar getIvloadingBar() {
		if (ivloadingBar == null) {
			ivloadingBar = (ProgressBar) view.findViewById(R.id.ivloadingBar);
		}
		return ivloadingBar;
	}
	
	private FrameLayout chatContentCell;
	/**
	 * Here the content cell is a FrameLayout, while the attachment holder casts the same id to
	 * RelativeLayout, so each row layout decides which holder can wrap it.
	 */
	public FrameLayout getChatContentCell() {
		if (chatContentCell == null) {
			chatContentCell = (FrameLayout)view.findViewById(R.id.chatContentCell); 
		}
		return chatContentCell;
	}
	
	private TextureVideoView mPlayerView;
	/**
	 * Cast to TextureVideoView from the video package; the movieVideoView id must be of that class
	 * or the cast throws.
	 */
	public TextureVideoView getChatPlayerView() {
		if (mPlayerView == null) {
			mPlayerView = (TextureVideoView)view.findViewById(R.id.movieVideoView);
		}
		return mPlayerView;
	} 
	
	private ImageView videoPlayerIcon;
	public ImageView getVideoPlayerIcon() {
		if (videoPlayerIcon == null) {
			videoPlayerIcon = (ImageView)view.findViewById(R.id.ivVideoPlayerIcon); 
		}
		return videoPlayerIcon;
	}

}
