/*
 * Adds the single-article views of a robot row to ChatItemHolder, each found lazily in the
 * inherited row view.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * Robot rows with one article: title, picture and description in one cell.
 */
public class ChatItemSingleImageTextHolder extends ChatItemHolder {

	private TextView tvChatTitle;
	private ImageView tvChatImage;
	private TextView tvChatContent;

	public ChatItemSingleImageTextHolder(View baseView) {
		super(baseView);
	}

	public TextView getTvChatTitle() {
		if (tvChatTitle == null) {
			tvChatTitle = (TextView) view.findViewById(R.id.image_text_title_tv);
		}
		return tvChatTitle;
	}

	/**
	 * Despite its name this returns an ImageView, the one with id ivImageIco.
	 */
	public ImageView getTvChatImage() {
		if (tvChatImage == null) {
			tvChatImage = (ImageView) view.findViewById(R.id.ivImageIco);
		}
		return tvChatImage;
	}

	public TextView getTvChatContent() {
		if (tvChatContent == null) {
			tvChatContent = (TextView) view.findViewById(R.id.tvChatContent);
		}
		return tvChatContent;
	}

	/**
	 * Lower-case alias that delegates to the inherited getter, so both names share one cached
	 * view.
	 */
	public View getchatContentCell() {
		return getChatContentCell();
	}
}
