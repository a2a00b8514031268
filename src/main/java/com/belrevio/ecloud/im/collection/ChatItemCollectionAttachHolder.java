/*
 * Extends the common collection row holder with views for an attachment row: the icon, size text,
 * description, progress text, progress bar and content cell. Each getter looks its view up in the
 * row view given to the constructor on first use and caches it in a field, so later calls skip
 * findViewById.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class ChatItemCollectionAttachHolder extends ChatItemCollectionHolder {

	private ImageView ivAttachmentIco;
	/**
	 * If the id is absent from the row layout, findViewById returns null, nothing is cached and
	 * the lookup repeats on every call.
	 */
	public ImageView getIvAttachmentIco() {
		if (ivAttachmentIco == null) {
			ivAttachmentIco = (ImageView) view.findViewById(R.id.ivAttachmentIco);
		}
		return ivAttachmentIco;
	}
	
	public ChatItemCollectionAttachHolder(View baseView) {
		super(baseView);
	}
	
	private TextView tvAttachmentSize;
	public TextView getTvAttachmentSize() {
		if (tvAttachmentSize == null) {
			tvAttachmentSize = (TextView) view.findViewById(R.id.tvAttachmentSize);
		}
		return tvAttachmentSize;
	}

	private ProgressBar progressBar;
	public ProgressBar getProgress() {
		if (progressBar == null) {
			// Looked up by progressbar_chat_item_file, the file progress bar of this row.
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar_chat_item_file);
		}
		return progressBar;
	}
	
	private TextView tvAttachmentDesc;
	public TextView getTvAttachmentDesc() {
		if (tvAttachmentDesc == null) {
			tvAttachmentDesc = (TextView) view.findViewById(R.id.tvAttachmentDesc);
		}
		return tvAttachmentDesc;
	}
	
	private TextView tvAttachmentProgress;
	public TextView getTvAttachmentProgress() {
		if (tvAttachmentProgress == null) {
			tvAttachmentProgress = (TextView) view.findViewById(R.id.tvAttachmentProgress);
		}
		return tvAttachmentProgress;
	}
	
	private RelativeLayout chatContentCell;
	/**
	 * Cast to RelativeLayout, so a row layout where chatContentCell is another view type makes
	 * this throw ClassCastException.
	 */
	public RelativeLayout getChatContentCell() {
		if (chatContentCell == null) {
			chatContentCell = (RelativeLayout)view.findViewById(R.id.chatContentCell); 
		}
		return chatContentCell;
	} 
}
