/*
 * A ListView with a fixed footer that works as a "load more" control. The constructors inflate the
 * footer and build the rotation animations. Tapping the footer shows its progress bar, switches
 * the tip to the loading text and calls the listener's onLoadMore. The owner then calls
 * onRefreshComplete to restore the idle text. removeFootView and showFootView only toggle the
 * inner loading layout, so the footer row itself stays in the list.
 */
package com.belrevio.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class BottomRefreshListView extends ListView {

	private Context mContext;

	private RotateAnimation mAnimation;

	private RotateAnimation mReverseAnimation;

	private LayoutInflater mInflater;

	private LinearLayout footView;

	private OnRefreshListener refreshListener;

	private RelativeLayout loadingLayout;

	private TextView mFootTipsTextview;
	private TextView mFootLastUpdatedTextView;
	private ProgressBar mFootProgressBar;

	public BottomRefreshListView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public BottomRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		initFootView();
		initAnimation();
	}

	private void initFootView() {

		// Inflated with a null parent, so the root's layout params come from the list when the
		// footer is added rather than from a container.
		footView = (LinearLayout) mInflater.inflate(
				R.layout.pullrefresh_footer, null);
		mFootTipsTextview = (TextView) footView
				.findViewById(R.id.foot_tipsTextView);
		mFootLastUpdatedTextView = (TextView) footView
				.findViewById(R.id.foot_updatedTextView);
		mFootProgressBar = (ProgressBar) footView
				.findViewById(R.id.foot_progressBar);
		loadingLayout = (RelativeLayout) footView
				.findViewById(R.id.loadingLayout);
		// Runs from the constructor, so it always precedes any setAdapter call. Passing false for
		// isSelectable keeps the footer from acting as a selectable list item.
		addFooterView(footView, null, false);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFootProgressBar.setVisibility(View.VISIBLE);
				mFootTipsTextview.setText(mContext.getResources().getString(
						R.string.loading));
				// setonRefreshListener must have been called before the first footer tap, because
				// the listener is used here without a null check.
				refreshListener.onLoadMore();
			}
		});
	}

	private void initAnimation() {
		// Turns from 0 to -180 degrees about the view's centre (0.5 of its own width and height).
		// fillAfter keeps the end angle, and the reverse animation turns it back in 200 ms.
		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);
	}

	/**
	 * Counterpart to a footer tap: it hides the progress bar and restores the idle "more" tip.
	 * Call it once the load finishes.
	 */
	public void onRefreshComplete() {

		mFootProgressBar.setVisibility(View.GONE);
		mFootTipsTextview.setText(mContext.getResources()
				.getString(R.string.more));
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setFootUpdatedText(String text) {
		mFootLastUpdatedTextView.setText(text);
	}

	/**
	 * Hides only the inner loading layout; the footer row stays attached.
	 */
	public void removeFootView() {
		loadingLayout.setVisibility(View.GONE);
	}

	public void showFootView() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 该方法需要的一参数是一个类实现了必须实现的一个接口
	 * 
	 * @param adapter
	 */
	public void setListViewAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public interface OnRefreshListener {
		public void onLoadMore();
	}
}
