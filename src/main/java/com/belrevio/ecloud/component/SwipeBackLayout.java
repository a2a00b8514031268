package com.belrevio.ecloud.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Holds an activity's whole window content so that a rightward drag slides the screen away; let go
 * past half the width, the activity finishes, otherwise the screen slides back. Drags that start
 * at or below the disable border (y from the top) are left to the content.
 */
public class SwipeBackLayout extends FrameLayout {

	private final Scroller scroller;
	private final int touchSlop;
	private Activity activity;
	private boolean scrollable = true;
	private int disableBorder = -1;
	private float downX;
	private float downY;
	private float lastX;
	private boolean isSwiping;
	private boolean isFinish;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Moves the window's content into this layout and this layout into the window. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		if (background != 0) {
			decorChild.setBackgroundResource(background);
		}
		decor.removeView(decorChild);
		addView(decorChild);
		decor.addView(this);
	}

	public void scrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setDisableBorder(int border) {
		disableBorder = border;
	}

	private boolean startsSwipe(MotionEvent ev) {
		return scrollable && (disableBorder < 0 || downY < disableBorder)
				&& ev.getX() - downX > touchSlop && Math.abs(ev.getY() - downY) < touchSlop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			if (!isSwiping && startsSwipe(ev)) {
				isSwiping = true;
			}
			if (isSwiping) {
				// the screen follows the finger but never past its left edge
				scrollTo((int) Math.min(0, getScrollX() + lastX - x), 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isSwiping = false;
			isFinish = getScrollX() <= -getWidth() / 2;
			int target = isFinish ? -getWidth() : 0;
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0,
					Math.max(Math.abs(target - getScrollX()), 1));
			postInvalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished() && isFinish && activity != null) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}
	}
}
