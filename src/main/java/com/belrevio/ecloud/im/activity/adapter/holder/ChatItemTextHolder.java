/*
 * Adds the text bubble, its container and the receipt icon to ChatItemHolder, each looked up
 * lazily in the inherited row view.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * Text and long-text rows.
 */
public class ChatItemTextHolder extends ChatItemHolder {

	private TextView tvChatContent;
	private LinearLayout llChatContent;
	private ImageView ivReceipt;

	public ChatItemTextHolder(View baseView) {
		super(baseView);
	}

	public TextView getTvChatContent() {
		if (tvChatContent == null) {
			tvChatContent = (TextView) view.findViewById(R.id.tvChatContent);
		}
		return tvChatContent;
	}

	public LinearLayout getLlChatContent() {
		if (llChatContent == null) {
			// The field llChatContent is found under id ll_textContent.
			llChatContent = (LinearLayout) view.findViewById(R.id.ll_textContent);
		}
		return llChatContent;
	}

	public ImageView getIvReceipt() {
		// Null on layouts without ivReceipt; the lookup repeats on every call until found.
		if (ivReceipt == null) {
			ivReceipt = (ImageView) view.findViewById(R.id.ivReceipt);
		}
		return ivReceipt;
	}
}
