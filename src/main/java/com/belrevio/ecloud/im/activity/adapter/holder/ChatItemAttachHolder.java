/*
 * Adds the file-row views to the shared chat row holder, each found by id in the inherited row
 * view on first request and reused afterwards.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * File rows: type icon, name, size and download state (the row's progressbar_chat_item_file is
 * driven by the adapter's download handler).
 */
public class ChatItemAttachHolder extends ChatItemHolder {

	private ImageView ivAttachmentIco;
	private TextView tvAttachmentDesc;
	private TextView tvAttachmentSize;
	private TextView tvAttachmentProgress;

	public ChatItemAttachHolder(View baseView) {
		super(baseView);
	}

	public ImageView getIvAttachmentIco() {
		if (ivAttachmentIco == null) {
			// Searches the protected view field set by ChatItemHolder's constructor.
			ivAttachmentIco = (ImageView) view.findViewById(R.id.ivAttachmentIco);
		}
		return ivAttachmentIco;
	}

	public TextView getTvAttachmentDesc() {
		if (tvAttachmentDesc == null) {
			tvAttachmentDesc = (TextView) view.findViewById(R.id.tvAttachmentDesc);
		}
		return tvAttachmentDesc;
	}

	public TextView getTvAttachmentSize() {
		// Holds only the text view; formatting the size is up to the caller.
		if (tvAttachmentSize == null) {
			tvAttachmentSize = (TextView) view.findViewById(R.id.tvAttachmentSize);
		}
		return tvAttachmentSize;
	}

	public TextView getTvAttachmentProgress() {
		// Null while the row layout lacks this id, and the search is repeated on each call until
		// it succeeds.
		if (tvAttachmentProgress == null) {
			tvAttachmentProgress = (TextView) view.findViewById(R.id.tvAttachmentProgress);
		}
		return tvAttachmentProgress;
	}
}
