package com.dordator.android.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Deleting a message rests on this: a left swipe past half the delete button opens the row, a tap closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // HuaXiaMOAApplication is not in the build yet
public class SlidingViewItemTest {

    @Test
    public void swipeOpensOrSnapsBackAndTapCloses() {
        SlidingViewItem item = new SlidingViewItem(RuntimeEnvironment.getApplication());
        item.setContentView(new TextView(item.getContext()));
        final List<Integer> states = new ArrayList<>();
        item.setOnSlideListener(new SlidingViewItem.OnSlideListener() {
            public void onSlide(View view, int status) { states.add(status); }
        });
        item.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, 480, 100);
        int deleteWidth = item.findViewById(com.dordator.android.R.id.delete).getWidth();

        swipe(item, 400, 400 - deleteWidth / 3);  // short swipe: back to closed
        assertEquals(0, item.getScrollX());
        swipe(item, 400, 300);                    // past half: open on the delete button
        assertEquals(deleteWidth, item.getScrollX());
        swipe(item, 200, 200);                    // tap on the open row: closed
        assertEquals(0, item.getScrollX());
        assertEquals(Arrays.asList(1, 0, 1, 2, 0), states);
    }

    private static void swipe(SlidingViewItem item, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        if (toX != fromX) {
            item.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
            item.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 50, 0));
        }
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 50, 0));
        SystemClock.sleep(1000);
        item.computeScroll();
    }
}
