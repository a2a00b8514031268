package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Member grid of the chat info and receipt screens. It sits in a scrolling page, so it takes the
 * full height of all its rows instead of scrolling on its own.
 */
public class MemberGridView extends GridView {

	public MemberGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
