/*
 * A ListView gains an inflated header at position 0, whose height is set directly, and a footer
 * whose content's bottom margin grows while it is pulled up. onTouchEvent turns finger travel,
 * divided by OFFSET_RADIO, into header height or footer margin. On release it either locks the
 * header at its measured height and calls onRefresh, or calls onLoadMore once the margin has
 * passed PULL_LOAD_MORE_DELTA. pullRefreshing and pullLoading block a second gesture of the same
 * kind until the caller ends the first. Footer loading also needs setPullLoadEnable(true) and a
 * shown footer.
 */
package com.belrevio.ecloud.im.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * ListView that refreshes when its header (list position 0) is pulled down past its full height,
 * and loads the next page when its footer is pulled up or tapped. Each stays busy until
 * {@link #stopRefresh()} / {@link #stopLoadMore()}; a hidden footer (last page) loads nothing.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** Header and footer follow the finger's travel divided by this. */
	private static final float OFFSET_RADIO = 1.8f;
	/** How far (px) the footer must be pulled up to load more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	/**
	 * -1 means there is no previous y; it is set from the first event of a gesture and reset after
	 * every release or cancel.
	 */
	private float lastY = -1;

	private final LinearLayout headerView;
	private final ImageView headerArrow;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * Pulling the header past this height arms a refresh, and a running refresh holds the header
	 * at it.
	 */
	private final int headerContentHeight;
	/**
	 * Set on a release past the threshold and cleared by stopRefresh; while true, moves do not
	 * resize the header.
	 */
	private boolean pullRefreshing;

	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private boolean pullLoadEnable;
	/**
	 * hideFootView clears this, so setPullLoadEnable(true) can't bring the footer back on the last
	 * page.
	 */
	private boolean footShown = true;
	/**
	 * True from startLoadMore until stopLoadMore, blocking any further load.
	 */
	private boolean pullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		View headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The content is measured with no limits before any layout; the header then starts at
		// height 0, so it stays hidden until pulled.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerContent.measure(unspecified, unspecified);
		headerContentHeight = headerContent.getMeasuredHeight();
		headerView.getLayoutParams().height = 0;
		// Passing false makes the header unselectable as a list item.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content starts hidden; only setPullLoadEnable(true) with footShown set shows
		// it.
		footerContent.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap loads only when loading is enabled, the footer is shown and no load is
				// running.
				if (canLoadMore()) {
					startLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
		setHeaderState(STATE_NORMAL);
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// The footer is visible only when loading is enabled and it is not hidden as the last
		// page; the hint returns to normal either way.
		footerContent.setVisibility(enable && footShown ? View.VISIBLE : View.GONE);
		setFooterState(STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Collapses the header; a call while no refresh is running does nothing.
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** The last page is shown: no footer and no loading more. */
	public void hideFootView() {
		footShown = false;
		footerContent.setVisibility(View.GONE);
	}

	public void showFootView() {
		footShown = true;
		if (pullLoadEnable) {
			footerContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// At the top, a downward move, or any move while the header is already open, resizes
			// it: a 40 px header with 18 px down gains 10 and becomes 50. Moving up shrinks it,
			// down to 0.
			if (getFirstVisiblePosition() == 0 && !pullRefreshing
					&& (headerView.getLayoutParams().height > 0 || deltaY > 0)) {
				setVisibleHeight((int) (headerView.getLayoutParams().height + deltaY / OFFSET_RADIO));
				setHeaderState(headerView.getLayoutParams().height > headerContentHeight ? STATE_READY : STATE_NORMAL);
				// Pinning the list to its top makes the gesture grow the header instead of
				// scrolling the list.
				setSelection(0);
			} else if (canLoadMore() && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// At the last item, moving up (negative deltaY) grows the bottom margin, so 36 px
				// up adds 20; past 50 px the hint switches to ready.
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
				setFooterState(getFooterMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture and reset lastY.
			lastY = -1;
			// A release past the content height locks the header at that height, shows loading and
			// calls onRefresh once.
			if (!pullRefreshing && headerView.getLayoutParams().height > headerContentHeight) {
				pullRefreshing = true;
				setHeaderState(STATE_LOADING);
				setVisibleHeight(headerContentHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!pullRefreshing) {
				// A release short of the threshold snaps the header shut.
				setVisibleHeight(0);
			}
			// The margin is tested before the next line clears it, so the pull distance decides
			// whether to load.
			if (canLoadMore() && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			setFooterMargin(0);
			break;
		}
		// Every event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private boolean canLoadMore() {
		return pullLoadEnable && footShown && !pullLoading;
	}

	private void startLoadMore() {
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setVisibleHeight(int height) {
		// A negative height from an upward drag becomes 0.
		headerView.getLayoutParams().height = Math.max(height, 0);
		headerView.requestLayout();
	}

	private int getFooterMargin() {
		// The cast needs the footer content's parent to be a LinearLayout.
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		params.bottomMargin = Math.max(margin, 0);
		footerContent.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow turns 180 degrees when a release would refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerHint.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		// While loading, the hint is hidden, so its text matters only for the normal and ready
		// states.
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
