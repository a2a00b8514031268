/*
 * A horizontal row that scrolls itself left to reveal a delete view laid out after its content.
 * ACTION_DOWN records the start point, stops any running scroll and posts a long-press runnable. A
 * mostly horizontal move past touchSlop starts dragging, stops the parent from intercepting and
 * notifies the listener. ACTION_UP then settles the row open or closed with the Scroller, closes
 * an open row, or turns the tap into a click, while computeScroll drives the Scroller animation
 * frame by frame.
 */
package com.dordator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dordator.android.R;

/**
 * 可侧滑的列表行：内容向左滑动，露出右侧的删除按钮。
 * 滑过删除按钮一半宽度松手即展开，否则收回；展开时点一下收回，未滑动时的点击交给所在列表的 item 点击，
 * 按住不动时交给行的 OnLongClickListener。
 */
public class SlidingViewItem extends LinearLayout {

    public interface OnSlideListener {
        int SLIDE_STATUS_OFF = 0;
        int SLIDE_STATUS_START_SCROLL = 1;
        int SLIDE_STATUS_ON = 2;

        void onSlide(View view, int status);
    }

    private final LinearLayout viewContent;
    private final View deleteView;
    private final Scroller scroller;
    private final int touchSlop;
    private OnSlideListener onSlideListener;
    /**
     * downX and downY hold the press point for the slop test; lastX holds the previous move point
     * for incremental scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Set when the long-press runnable handled the gesture, so the ACTION_UP that follows skips
     * both the settle and the click.
     */
    private boolean longPressed;
    /** 按住不动超过长按时间：交给行的 OnLongClickListener */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Runs after the long-press timeout unless a drag, UP or CANCEL removes it first.
            longPressed = performLongClick();
        }
    };

    public SlidingViewItem(Context context) {
        this(context, null);
    }

    public SlidingViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        inflate(context, R.layout.slide_view_merge, this);
        viewContent = (LinearLayout) findViewById(R.id.view_content);
        deleteView = findViewById(R.id.delete);
    }

    /** 放入行的内容 */
    public void setContentView(View content) {
        viewContent.removeAllViews();
        viewContent.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }

    private boolean isOpen() {
        // scrollX is how far the row is open: 0 is closed and the delete view's width is fully
        // open.
        return getScrollX() > 0;
    }

    /** 收回，露出完整内容 */
    public void shrink() {
        // A row that is already closed sends no OFF notification.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
            notifySlide(OnSlideListener.SLIDE_STATUS_OFF);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is recorded here as well, so a child that handles the touch still leaves a start
        // point and a later horizontal MOVE can be intercepted.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true once dragging starts takes the rest of the gesture away from child
            // views and routes it to onTouchEvent.
            return checkDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Returning true on DOWN keeps the row receiving the later events of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDrag(ev)) {
                    // The scroll follows the finger's change since the last event, so a 10 px move
                    // left raises scrollX by 10. The result is clamped between 0 and the delete
                    // width.
                    int x = Math.round(getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, deleteView.getWidth())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (longPressed) {
                    longPressed = false;
                } else if (dragging) {
                    // With a 120 px delete view, scrollX 61 opens the row and 60 closes it.
                    boolean open = getScrollX() * 2 > deleteView.getWidth();
                    smoothScrollTo(open ? deleteView.getWidth() : 0);
                    notifySlide(open ? OnSlideListener.SLIDE_STATUS_ON : OnSlideListener.SLIDE_STATUS_OFF);
                } else if (isOpen()) {
                    shrink();
                } else {
                    click();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                // A cancelled drag always closes the row.
                if (dragging) {
                    shrink();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // postInvalidate makes computeScroll run again on each frame until the Scroller
            // reports that it has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private void startTouch(MotionEvent ev) {
        // Stops any settle animation, so computeScroll no longer moves the row during the new
        // gesture.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        downX = lastX = ev.getX();
        downY = ev.getY();
        dragging = false;
        longPressed = false;
        removeCallbacks(longPress);
        if (isLongClickable()) {
            // Only long-clickable rows get the timer; setting an OnLongClickListener makes the row
            // long-clickable.
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        }
    }

    /** 水平移动超过 touchSlop 且大于竖直移动时开始拖动，并不让列表拦截 */
    private boolean checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
        // Once dragging is true, later moves skip the test and keep returning true.
        if (!dragging && dx > touchSlop && dx > dy) {
            dragging = true;
            removeCallbacks(longPress);
            lastX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops the list from treating the gesture as a vertical scroll while the row is
                // being dragged.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
        }
        return dragging;
    }

    private void click() {
        // An OnClickListener set on the row takes priority; otherwise the tap becomes the list's
        // item click for this row's position.
        if (performClick()) {
            return;
        }
        if (getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) getParent();
            int position = list.getPositionForView(this);
            // INVALID_POSITION, for example for a row no longer attached to the list, skips the
            // item click.
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }

    private void smoothScrollTo(int x) {
        int dx = x - getScrollX();
        // The duration is 2 ms per pixel, so closing from 120 px takes 240 ms, and a dx of 0 gives
        // a zero-length animation.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    private void notifySlide(int status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }
}
