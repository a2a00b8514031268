/*
 * A FrameLayout drives its last child with a ViewDragHelper, holding it between 0 and the first
 * child's width on the configured side. Drag callbacks record surfaceLeft, move the bottom view
 * along in PullOut mode, and report Open or Close to listeners once per change. onLayout
 * re-applies surfaceLeft, so an open row stays open after a relayout. A tap on an open surface is
 * intercepted and closes the row, and a mostly sideways move asks the parent to stop intercepting.
 */
package com.belrevio.ecloud.im.collection;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belrevio.ecloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout whose surface (second child) is dragged sideways to reveal the buttons of the bottom
 * view (first child) behind it. Released past half the bottom view's width, or flung, it opens;
 * otherwise it closes. A tap on the surface of an open row closes it.
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right
	}

	public enum ShowMode {
		LayDown, PullOut
	}

	public enum Status {
		Open, Close, Middle
	}

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final ViewDragHelper dragHelper;
	private final DragEdge dragEdge;
	private final ShowMode showMode;
	private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
	private boolean swipeEnabled = true;
	private boolean closeOnTap;
	private float downX;
	private float downY;
	private Status lastStatus = Status.Close;
	/** Left of the surface, kept across layouts. */
	private int surfaceLeft;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
		// Attribute value 0 picks Left; any other value, or a missing attribute (default 1), picks
		// Right. show_mode reads the same way.
		dragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, 1) == 0 ? DragEdge.Left : DragEdge.Right;
		showMode = a.getInt(R.styleable.SwipeLayout_show_mode, 1) == 0 ? ShowMode.LayDown : ShowMode.PullOut;
		a.recycle();
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the surface is ever grabbed; the bottom view never moves by drag.
				return child == getSurfaceView();
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A nonzero range lets ViewDragHelper start a horizontal drag; with fewer than two
				// children it is 0.
				return getDragDistance();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// With the Right edge, left stays in [-width, 0]: with a 200 px bottom view, a
				// drag to -250 is held at -200. With the Left edge, it stays in [0, width].
				return dragEdge == DragEdge.Right ? Math.max(-getDragDistance(), Math.min(left, 0))
						: Math.max(0, Math.min(left, getDragDistance()));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				surfaceLeft = left;
				if (showMode == ShowMode.PullOut) {
					// PullOut shifts the bottom view by the same dx so it slides in beside the
					// surface; LayDown leaves it fixed underneath.
					getBottomView().offsetLeftAndRight(dx);
				}
				dispatchStatus();
				invalidate();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				float toOpen = dragEdge == DragEdge.Right ? -xvel : xvel;
				// A fling toward opening faster than the minimum velocity opens, and a fling
				// toward closing closes. Otherwise the row opens only past half the distance: with
				// a 200 px bottom view, a release at -120 opens and one at -80 closes.
				boolean open = toOpen > dragHelper.getMinVelocity()
						|| (toOpen >= -dragHelper.getMinVelocity() && Math.abs(surfaceLeft) > getDragDistance() / 2);
				// The settle animates through computeScroll, which keeps going until the surface
				// arrives.
				dragHelper.settleCapturedViewAt(open ? openLeft() : 0, releasedChild.getTop());
				ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		swipeListeners.add(listener);
	}

	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	public Status getOpenStatus() {
		if (surfaceLeft == 0) {
			return Status.Close;
		}
		// Any left other than 0 or the exact open position is Middle, including frames
		// mid-animation.
		return surfaceLeft == openLeft() ? Status.Open : Status.Middle;
	}

	public void open() {
		smoothSlideTo(openLeft());
	}

	public void close() {
		smoothSlideTo(0);
	}

	private void smoothSlideTo(int left) {
		View surface = getSurfaceView();
		// smoothSlideViewTo returns false when the surface is already at the target, so no frame
		// is requested then.
		if (surface != null && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		// With only one child, this is also the bottom view, and the drag distance is then 0.
		return getChildAt(getChildCount() - 1);
	}

	private int getDragDistance() {
		return getChildCount() < 2 ? 0 : getBottomView().getWidth();
	}

	private int openLeft() {
		return dragEdge == DragEdge.Right ? -getDragDistance() : getDragDistance();
	}

	private void dispatchStatus() {
		Status status = getOpenStatus();
		// Middle is never reported and a repeat of the last status is dropped, so listeners hear
		// each open or close once.
		if (status == lastStatus || status == Status.Middle) {
			return;
		}
		lastStatus = status;
		for (SwipeListener listener : swipeListeners) {
			if (status == Status.Open) {
				listener.onOpen(this);
			} else {
				listener.onClose(this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2) {
			return;
		}
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		// Re-applying surfaceLeft after FrameLayout places the children keeps an open or
		// half-dragged row in place across layout passes.
		surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
		int bottomLeft;
		if (showMode == ShowMode.PullOut) {
			// PullOut puts the bottom view flush against the surface's moving edge; LayDown pins
			// it to the row's edge under the surface.
			bottomLeft = dragEdge == DragEdge.Right ? surface.getRight() : surface.getLeft() - bottomView.getWidth();
		} else {
			bottomLeft = dragEdge == DragEdge.Right ? getWidth() - bottomView.getWidth() : 0;
		}
		bottomView.offsetLeftAndRight(bottomLeft - bottomView.getLeft());
	}

	@Override
	public void computeScroll() {
		// continueSettling moves the surface one step and returns true until it stops, so each
		// frame requests the next.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// A down on the surface of an open row is taken at once, so the child never sees the
			// tap, and the following up closes the row.
			closeOnTap = getOpenStatus() == Status.Open
					&& dragHelper.isViewUnder(getSurfaceView(), (int) ev.getX(), (int) ev.getY());
			if (closeOnTap) {
				return true;
			}
		}
		// Otherwise ViewDragHelper decides whether a drag has begun.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnabled) {
			return super.onTouchEvent(ev);
		}
		dragHelper.processTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// a sideways drag keeps the list from scrolling
			float dx = Math.abs(ev.getX() - downX);
			if (dx > dragHelper.getTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && closeOnTap) {
			closeOnTap = false;
			close();
		}
		// Returning true for every event keeps the rest of the gesture coming here after the down.
		return true;
	}
}
