/*
 * Adds picture-row views to ChatItemHolder, each found in the inherited row view on first call and
 * cached. ChatItemVideoHolder extends this class, so video rows reuse the same picture, overlay
 * and progress views.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * Picture rows. ivImageIco shows ordinary pictures, ivImageIco_nomal very tall ones; ivImageTrans
 * and tvImageProgress cover the picture while it uploads.
 */
public class ChatItemImageHolder extends ChatItemHolder {

	private ImageView ivImageIco;
	private ImageView ivImageIcoNomal;
	private ImageView ivImageTrans;
	private TextView tvImageProgress;

	public ChatItemImageHolder(View baseView) {
		super(baseView);
	}

	public ImageView getIvImageIco() {
		if (ivImageIco == null) {
			ivImageIco = (ImageView) view.findViewById(R.id.ivImageIco);
		}
		return ivImageIco;
	}

	/**
	 * The field is spelled IcoNomal while its id is ivImageIco_nomal; both stand as they are.
	 */
	public ImageView getIvImageIcoNomal() {
		if (ivImageIcoNomal == null) {
			ivImageIcoNomal = (ImageView) view.findViewById(R.id.ivImageIco_nomal);
		}
		return ivImageIcoNomal;
	}

	public ImageView getIvImageTrans() {
		if (ivImageTrans == null) {
			ivImageTrans = (ImageView) view.findViewById(R.id.ivImageTrans);
		}
		return ivImageTrans;
	}

	/**
	 * Returns null on rows whose layout lacks the view, and searches again on each call.
	 */
	public TextView getTvImageProgress() {
		if (tvImageProgress == null) {
			tvImageProgress = (TextView) view.findViewById(R.id.tvImageProgress);
		}
		return tvImageProgress;
	}
}
