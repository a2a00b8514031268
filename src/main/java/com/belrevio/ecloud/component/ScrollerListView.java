/*
 * A ListView that takes a touch gesture away from its children once the finger moves sideways
 * beyond the system touch slop. Its intercept logic tracks only the horizontal distance from the
 * down point. Once scrolling is detected, later moves are intercepted straight away until the
 * gesture ends.
 */
package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ScrollerListView extends ListView {
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;

	// 判定为滑动的最小距离
	private int mTouchSlop;

	private float mLastMotionX;
	/**
	 * Either REST or SCROLLING; reset on down, up and cancel.
	 */
	private int mTouchState;
	private final int TOUCH_STATE_REST = 0;
	private final int TOUCH_STATE_SCROLLING = 1;

	public ScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// 如果已在左右滑动就直接拦截
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel counts. With a slop of 16 px, a 20 px sideways move from the
			// down point switches to scrolling, whatever the vertical movement.
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			// 水平滑动距离超过阈值，表示左右滑动
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Returning true sends the rest of the gesture to this list's onTouchEvent instead of the
		// child.
		return mTouchState != TOUCH_STATE_REST;
	}
}
