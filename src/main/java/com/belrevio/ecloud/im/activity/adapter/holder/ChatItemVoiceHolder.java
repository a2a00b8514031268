package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * Voice rows. voiceLayout is the bubble that plays the clip (its ivVoiceIco is animated by the
 * adapter); ivNewFlag marks a clip not yet heard.
 */
public class ChatItemVoiceHolder extends ChatItemHolder {

	private TextView tvVoiceSize;
	private ImageView ivNewFlag;
	private FrameLayout voiceLayout;

	public ChatItemVoiceHolder(View baseView) {
		super(baseView);
	}

	public TextView getTvVoiceSize() {
		if (tvVoiceSize == null) {
			tvVoiceSize = (TextView) view.findViewById(R.id.tvVoiceSize);
		}
		return tvVoiceSize;
	}

	public ImageView getIvNewFlag() {
		if (ivNewFlag == null) {
			ivNewFlag = (ImageView) view.findViewById(R.id.ivNewFlag);
		}
		return ivNewFlag;
	}

	public FrameLayout getVoiceLayout() {
		if (voiceLayout == null) {
			voiceLayout = (FrameLayout) view.findViewById(R.id.voiceLayout);
		}
		return voiceLayout;
	}
}
