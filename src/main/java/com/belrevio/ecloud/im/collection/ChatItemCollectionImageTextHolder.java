/*
 * Row holder for an image-and-text item, adding a title, an info text, an image and the enclosing
 * content cell, each found in the row view on first call and then cached.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class ChatItemCollectionImageTextHolder extends ChatItemCollectionHolder {

	public ChatItemCollectionImageTextHolder(View baseView) {
		super(baseView);
	}
	
	private TextView tvImageTextTitle;
	public TextView getTvImageTextTitle() {
		if (tvImageTextTitle == null) {
			tvImageTextTitle = (TextView) view.findViewById(R.id.collection_image_text_title_tv);
		}
		return tvImageTextTitle;
	}
	
	private ImageView ivImageIco_nomal;
	/**
	 * Shares the name getIvImageIco with the image holder but reads collection_ivImageIco_nomal,
	 * so the two holders point at different ids.
	 */
	public ImageView getIvImageIco() {
		if (ivImageIco_nomal == null) {
			ivImageIco_nomal = (ImageView) view.findViewById(R.id.collection_ivImageIco_nomal);
		}
		return ivImageIco_nomal;
	}
	
	private TextView tvImageTextInfo;
	public TextView getTvImageTextInfo() {
		if (tvImageTextInfo == null) {
			tvImageTextInfo = (TextView) view.findViewById(R.id.collection_image_text_info_tv);
		}
		return tvImageTextInfo;
	}
	
	private RelativeLayout imageTextLayout;
	/**
	 * The content cell is cast to RelativeLayout, so the row layout must use that type for
	 * collection_ContentCell.
	 */
	public RelativeLayout getImageTextLayout() {
		if (imageTextLayout == null) {
			imageTextLayout = (RelativeLayout) view.findViewById(R.id.collection_ContentCell);
		}
		return imageTextLayout;
	}
}
