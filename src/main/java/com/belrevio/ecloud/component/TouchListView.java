package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that tells its listener about every touch-down, so the screen can drop the keyboard
 * and other overlays before the list scrolls or a row is clicked.
 */
public class TouchListView extends ListView {

	public interface TouchEventListener {
		void onListViewTouch();
	}

	private TouchEventListener touchEventListener;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchEventListener(TouchEventListener listener) {
		touchEventListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchEventListener != null) {
			touchEventListener.onListViewTouch();
		}
		return super.dispatchTouchEvent(ev);
	}
}
