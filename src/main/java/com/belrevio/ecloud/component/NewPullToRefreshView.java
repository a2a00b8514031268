/*
 * The pull is tracked as the header's top margin, which starts at minus the header height so the
 * header sits fully above the top edge. onInterceptTouchEvent takes over a downward move past the
 * touch slop while the list is at its top. onTouchEvent then moves the header by half the finger's
 * travel, and on release either starts refreshing or hides the header again. The state goes from
 * PULL_TO_REFRESH through RELEASE_TO_REFRESH to REFRESHING, and only onHeaderRefreshComplete
 * leaves REFRESHING. While refreshing, touches are neither intercepted nor move the header.
 */
package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevio.ecloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Vertical layout around a list (its child) with a header above it that is pulled down while the
 * list is at its top. Released once the header is fully shown, it calls the listener and stays
 * open until {@link #onHeaderRefreshComplete()}.
 */
public class NewPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullToRefreshView view);
	}

	/**
	 * PULL_TO_REFRESH is both the idle state and the state of a pull that is not yet far enough.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private final View headerView;
	private final ImageView headerImageView;
	private final ProgressBar headerProgressBar;
	private final TextView headerTextView;
	private final TextView headerUpdateTextView;
	/**
	 * The header height is measured once, in the constructor. The top margin never goes below its
	 * negative, but it has no upper bound.
	 */
	private final int headerViewHeight;
	private final int touchSlop;
	private final RotateAnimation flipAnimation;
	private final RotateAnimation reverseFlipAnimation;

	private AdapterView<?> adapterView;
	private int headerState = PULL_TO_REFRESH;
	/**
	 * This is the raw screen Y of the last handled event, set on down and on each move, and the
	 * difference between moves drives the header.
	 */
	private int lastY;
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public NewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		headerImageView = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerUpdateTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		// The header is measured with no limits before any layout pass, so its natural height is
		// known for the hiding margin.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerView.measure(unspecified, unspecified);
		headerViewHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerViewHeight);
		params.topMargin = -headerViewHeight;
		addView(headerView, 0, params);

		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		// Fill-after keeps the arrow at its end angle once the animation stops.
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If there are several AdapterView children, the last one wins. With none, isListAtTop is
		// false and a pull never starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	/**
	 * This hides the header again and stamps the current time as hours and minutes, for example
	 * 09:05.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerViewHeight);
		headerImageView.setVisibility(View.VISIBLE);
		headerProgressBar.setVisibility(View.GONE);
		headerTextView.setText(R.string.pulldown_refresh);
		headerUpdateTextView.setText(getContext().getString(R.string.update_label_time,
				new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date())));
		headerState = PULL_TO_REFRESH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with a slop of 8, a down at 300 and a move to 310 gives 10 > 8, so the pull
			// is intercepted. Upward moves never are.
			if (y - lastY > touchSlop && headerState != REFRESHING && isListAtTop()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (headerState != REFRESHING) {
				// On the first move after interception, lastY still holds the down position, so
				// the delta includes the slop distance.
				moveHeader(y - lastY);
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (headerState != REFRESHING) {
				// A margin of zero or more means the header is fully shown.
				if (getHeaderTopMargin() >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerViewHeight);
				}
			}
			break;
		}
		// Consuming every event keeps later moves and the up event coming here.
		return true;
	}

	private boolean isListAtTop() {
		if (adapterView == null) {
			return false;
		}
		View first = adapterView.getChildAt(0);
		// A list with no rows counts as being at the top. Otherwise its first item must be
		// position 0 and not scrolled above the top padding.
		return first == null || (adapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= adapterView.getPaddingTop());
	}

	/** The header follows half the finger's travel. */
	private void moveHeader(int deltaY) {
		// Example: with a height of 60 and a margin of -60, a 30-pixel move down gives -45, and
		// moving up stops at -60. Pulling on past 0 keeps growing the gap above the header.
		int top = Math.max(getHeaderTopMargin() + deltaY / 2, -headerViewHeight);
		setHeaderTopMargin(top);
		// The arrow flips only when the margin crosses 0, not on every move.
		if (top >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerTextView.setText(R.string.release_refresh);
			headerImageView.clearAnimation();
			headerImageView.startAnimation(flipAnimation);
			headerState = RELEASE_TO_REFRESH;
		} else if (top < 0 && headerState != PULL_TO_REFRESH) {
			headerTextView.setText(R.string.pulldown_refresh);
			headerImageView.clearAnimation();
			headerImageView.startAnimation(reverseFlipAnimation);
			headerState = PULL_TO_REFRESH;
		}
	}

	/**
	 * The listener runs synchronously after the header is pinned at margin 0, and the header stays
	 * there until onHeaderRefreshComplete.
	 */
	private void headerRefreshing() {
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		headerImageView.clearAnimation();
		headerImageView.setVisibility(View.GONE);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerTextView.setText(R.string.refreshing);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again makes the layout pick up the new margin.
		headerView.setLayoutParams(params);
	}
}
