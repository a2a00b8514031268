package com.belrevio.ecloud.im.msgcfa;

import android.content.Context;
import android.util.AttributeSet;

import com.belrevio.ecloud.im.collection.SwipeLayout;

/** The sideways-swiped row layout, under the name the collection holder declares. */
public class SwLin extends SwipeLayout {

	public SwLin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
