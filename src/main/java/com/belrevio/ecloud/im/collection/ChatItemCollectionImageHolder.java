/*
 * Row holder for an image item, adding one image view, ivImageIco, that is found on first call and
 * cached next to the base holder's header and swipe views.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.ImageView;

import com.belrevio.ecloud.R;

public class ChatItemCollectionImageHolder extends ChatItemCollectionHolder {
	
	public ChatItemCollectionImageHolder(View baseView) {
		super(baseView);
	}
	
	private ImageView ivImageIco;
	public ImageView getIvImageIco() {
		if (ivImageIco == null) {
			ivImageIco = (ImageView) view.findViewById(R.id.ivImageIco);
		}
		return ivImageIco;
	}
}
