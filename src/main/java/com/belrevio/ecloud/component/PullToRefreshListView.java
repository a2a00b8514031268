/*
 * The pull lives in the state field, and the header row is hidden by a negative top padding equal
 * to its measured height. onScroll records the first visible position. While refreshable,
 * onTouchEvent records a start Y once the list shows its first row, turns a third of the drag into
 * header padding, and moves between DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH. A release in
 * RELEASE_TO_REFRESH goes to REFRESHING. changeHeaderViewByState redraws the arrow, progress bar
 * and tip text after each change. Every event still reaches ListView's own handling afterwards.
 */
package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * ListView whose header (list position 0) is pulled down from the top to ask the listener for
 * more (older) items. The header follows a third of the finger's travel; released once fully shown,
 * it stays in the refreshing state until {@link #onRefreshComplete()}.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		/** Every touch-down on the list. */
		void onListViewTouch();

		void onScrollStateChanged(AbsListView view, int scrollState);
	}

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/**
	 * RATIO divides the finger's travel to get the header's travel.
	 */
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private int headContentHeight;
	private int startY;
	/**
	 * This is true once startY holds the start of the current gesture. It is cleared on up or
	 * cancel and by setRefreshable(false).
	 */
	private boolean isRecorded;
	/**
	 * This is set when the drag goes back from release to pull, so the arrow plays the reverse
	 * flip. changeHeaderViewByState or the up event clears it.
	 */
	private boolean isBack;
	/**
	 * This comes from onScroll; 0 means the header row, at position 0, is the first visible row.
	 */
	private int firstItemIndex;
	private int state = DONE;
	private boolean refreshable = true;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pullrefresh_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_updatedTextView);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(unspecified, unspecified);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// The header is added as a non-selectable row, so adapter items start at list position 1.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		// The initial DONE state hides the header.
		changeHeaderViewByState();
	}

	public void setListViewAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setHeadUpdatedText(String text) {
		lastUpdatedTextView.setText(text);
	}

	/** Off: pulling does nothing and the header stays hidden (e.g. the first message is reached). */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
		// Turning refreshing back on changes nothing until the next drag.
		if (!refreshable) {
			state = DONE;
			isRecorded = false;
			changeHeaderViewByState();
		}
	}

	/**
	 * This returns to DONE, which hides the header; until then the list stays in REFRESHING and
	 * ignores pulls.
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (refreshListener != null) {
			refreshListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && refreshListener != null) {
			refreshListener.onListViewTouch();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshable) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// If the gesture starts lower in the list, the move branch records startY later,
				// once the first row scrolls into view.
				if (firstItemIndex == 0 && !isRecorded) {
					isRecorded = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release short of a full header cancels the pull. A release past it starts the
				// refresh, and the listener runs synchronously.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				isRecorded = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecorded && firstItemIndex == 0) {
					isRecorded = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecorded) {
					// Example: with a height of 60 and a start at 100, Y=250 gives pulled 50 and
					// padding -10. Y=280 gives 60, which switches to release with padding 0.
					int pulled = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						// This keeps the list at its first row while the header is being dragged.
						setSelection(0);
						if (pulled <= 0) {
							state = DONE;
							changeHeaderViewByState();
						} else if (pulled < headContentHeight) {
							state = PULL_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (pulled >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (pulled <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (pulled > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					// Padding follows the finger only in the two pulling states. DONE and
					// REFRESHING set their padding in changeHeaderViewByState.
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText(R.string.release_refresh);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// The reverse flip plays only when coming back from release. Entering from DONE shows
			// the arrow without animation.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText(R.string.pulldown_refresh);
			break;
		case REFRESHING:
			// Zero padding keeps the header fully shown while refreshing.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refreshing);
			break;
		// DONE, or any other value, hides the header above the list's top edge.
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pulldown_refresh);
			break;
		}
	}
}
