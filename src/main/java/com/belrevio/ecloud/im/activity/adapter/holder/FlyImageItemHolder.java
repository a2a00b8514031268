/*
 * Caches the picture and delete badge of one upload-grid cell, each searched in the cell view on
 * first use.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.belrevio.ecloud.R;

/**
 * One picture cell of the MMTF upload grid (FlyImageAdapter), with its delete badge.
 */
public class FlyImageItemHolder {

	private View baseView;
	private ImageView iamgeItem;
	private View deleteItem;

	public FlyImageItemHolder(View base) {
		baseView = base;
	}

	public ImageView getIamgeItem() {
		if (iamgeItem == null) {
			iamgeItem = (ImageView) baseView.findViewById(R.id.iv_image_item);
		}
		return iamgeItem;
	}

	public View getDeleteItem() {
		if (deleteItem == null) {
			// Kept as a plain View, so the badge may be any widget type in the layout.
			deleteItem = baseView.findViewById(R.id.iv_delete_ico);
		}
		return deleteItem;
	}
}
