package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of chats shown inside a scrolling page: it takes the full height of its rows instead of
 * scrolling on its own.
 */
public class ChatListView extends ListView {

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
