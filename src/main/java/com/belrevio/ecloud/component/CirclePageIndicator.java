/*
 * Draws a row of dots for a ViewPager with the current page highlighted, lets a tap on a dot
 * select that page, and can auto-advance the pager. setParent must be called first: it stores the
 * page count, registers a page listener and creates the paint and gesture detector, without which
 * nothing is drawn or tapped. Page selections and auto-play ticks both go through mHandler, which
 * updates position and redraws. startPlay schedules the first tick, and each tick schedules the
 * next until onDestory clears the queue.
 */
package com.belrevio.ecloud.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CirclePageIndicator extends View {
	private Paint mPaint;
	private ViewPager mPager;
	/**
	 * Number of dots; below 2 the view measures to zero and draws nothing.
	 */
	private int count = 0;
	private int radius = 15;
	/**
	 * Index of the highlighted dot. It is held as a float but cast to int when drawn and when
	 * advanced.
	 */
	private float position = 0;
	/**
	 * Delay in ms between auto-advance ticks.
	 */
	private long duration = 8000;
	private GestureDetector mDetector;

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(ViewPager pager, int count) {
		this.count = count;
		mPager = pager;
		mPager.addOnPageChangeListener(new PageChangerListener(mHandler));
		init();

	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setDuration(long duration) {
		if (duration > 0) {
			this.duration = duration;
		}
	}

	public void startPlay() {
		if (count > 1) {
			mHandler.removeCallbacksAndMessages(null);
			// The first tick waits an extra 3000 ms. Clearing queued messages first stops repeated
			// calls from starting parallel tick chains.
			mHandler.sendEmptyMessageDelayed(2, duration + 3000);
		}
	}

	public void startPlay(long d) {
		setDuration(d);
		startPlay();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#AAAAAA"));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						float x = e.getX();
						// Each dot and each gap is 2*radius wide, so x/(2*radius) counts slots,
						// and even slots are dots. With radius 15, a tap at x=70 gives slot 2,
						// which selects page 1.
						int pos = (int) x / radius / 2;

						if (pos % 2 == 0) {
							mPager.setCurrentItem(pos / 2);
						}

						return super.onSingleTapUp(e);
					}
				});
		postInvalidate();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (count > 1) {
			// The width covers count dots and count-1 gaps of 2*radius each, plus 4 px. For
			// example, count 3 and radius 15 give 5*30+4 = 154 wide by 34 high.
			setMeasuredDimension(((count * 2 - 1) * 2 * radius + 4), radius * 2
					+ 4);
		} else {
			setMeasuredDimension(0, 0);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int x = 1;
		if (mPaint != null && count > 1) {
			mPaint.setColor(Color.LTGRAY);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setStrokeWidth(0);
			for (int i = 0; i < count; i++) {
				// Dot centres are 4*radius apart, starting at 1+radius, which matches the tap
				// slots.
				canvas.drawCircle(x + radius, 1 + radius, radius, mPaint);
				x += radius * 4;
			}
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(Color.WHITE);
			// The cast applies to position before the multiply, so the highlight sits only on
			// whole page indices.
			x = (int) position * radius * 4 + 1 + radius;
			canvas.drawCircle(x, 1 + radius, radius, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDetector != null) {
			return mDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				position = (Float) msg.obj;
				postInvalidate();
				break;
			case 1:
				// Sent by PageChangerListener with the selected page index as an Integer.
				position = (Integer) msg.obj;
				postInvalidate();
				break;
			case 2:
				// Wraps to 0 after the last page; count is above 1 here because startPlay
				// schedules ticks only in that case.
				position = ((int) position + 1) % count;
				mPager.getAdapter().notifyDataSetChanged();
				mPager.setCurrentItem((int) position);
				postInvalidate();
				// Reschedules itself, so ticks keep running until onDestory removes pending
				// messages.
				mHandler.sendEmptyMessageDelayed(2, duration);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static, so it holds only the handler and not the view. Only onPageSelected forwards
	 * anything.
	 */
	private static class PageChangerListener implements ViewPager.OnPageChangeListener {
		Handler handler;

		public PageChangerListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = position;
			handler.sendMessage(msg);
		}

	}

	public void onDestory() {
		// Ends the auto-play chain by dropping every pending message; call it when the host goes
		// away.
		mHandler.removeCallbacksAndMessages(null);
	}
}
