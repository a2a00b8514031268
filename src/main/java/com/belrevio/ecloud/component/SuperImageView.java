package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;

/** The zoomable image view, under the name the picture screens use. */
public class SuperImageView extends PinchImageView {

	public SuperImageView(Context context) {
		super(context);
	}

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
