/*
 * Row holder for a voice item, adding the size text, the voice icon and the enclosing layout, each
 * looked up in the row view on first call and then cached.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class ChatItemCollectionVoiceHolder extends ChatItemCollectionHolder {
	
	public ChatItemCollectionVoiceHolder(View baseView) {
		super(baseView);
		
	}
	
	private TextView tvVoiceSize;
	public TextView getTvVoiceSize() {
		if (tvVoiceSize == null) {
			tvVoiceSize = (TextView) view.findViewById(R.id.tvVoiceSize);
		}
		return tvVoiceSize;
	}
	
	private ImageView ivVoiceIco;
	public ImageView getIvVoiceIco() {
		if (ivVoiceIco == null) {
			ivVoiceIco = (ImageView) view.findViewById(R.id.ivVoiceIco);
		}
		return ivVoiceIco;
	}
	
	private LinearLayout voiceLayout;
	/**
	 * Cached only when found; a layout without voiceLayout returns null and repeats the lookup on
	 * each call.
	 */
	public LinearLayout getVoiceLayout() {
		if (voiceLayout == null) {
			voiceLayout = (LinearLayout) view.findViewById(R.id.voiceLayout);
		}
		return voiceLayout;
	}
}
