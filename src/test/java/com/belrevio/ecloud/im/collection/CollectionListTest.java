/*
 * Tests the collection list's pull-to-refresh and load-more paging in XListView and the swipe that
 * opens and closes a SwipeLayout row, using plain views in a bare Robolectric activity. Each test
 * builds its view and shows it through show, which also drains the main looper so layout has run.
 * It then feeds synthetic touch streams from drag, or footer clicks, and checks listener call
 * counts, header and footer state, and open status. In the swipe test, settle is pumped after
 * every gesture so the row's scroll animation has finished before its status is read.
 */
package com.belrevio.ecloud.im.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/** Paging of the collection list and the swipe that reveals a collection row's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollectionListTest {

	/**
	 * JUnit makes a new instance of the class for each test, so each test gets its own freshly
	 * set-up activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void show(View view) {
		activity.setContentView(view);
		// Running the queued main-looper work lets the layout pass happen, so views have sizes and
		// positions before any touch event reaches them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The first point is sent as DOWN, the last as UP and any between as MOVE, each 100 ms after
	 * the one before. Vertical drags fix x at 100 and move y; horizontal drags fix y at 40 and
	 * move x. With two points, such as (100, 100), the stream is just DOWN then UP, which is a
	 * tap.
	 */
	private static void drag(View view, boolean vertical, int... points) {
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(0, i * 100L, action, vertical ? 100 : points[i],
					vertical ? points[i] : 40, 0);
			view.dispatchTouchEvent(e);
			// Events from obtain come from a shared pool, so each one is handed back once it has
			// been dispatched.
			e.recycle();
		}
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void refreshAndLoadMoreRunOneAtATimeUntilTheLastPage() {
		XListView list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Collections.nCopies(3, "row")));
		list.setPullLoadEnable(true);
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { calls[0]++; }
			public void onLoadMore() { calls[1]++; }
		});
		show(list);

		// A pull from y 100 to 400 starts one refresh. The second, identical pull lands while that
		// refresh is still running and must not call onRefresh again.
		drag(list, true, 100, 150, 400, 400);
		drag(list, true, 100, 150, 400, 400); // still refreshing
		assertEquals(1, calls[0]);
		assertEquals(activity.getString(R.string.xlistview_header_hint_loading),
				text(list, R.id.xlistview_header_hint_textview));
		list.stopRefresh();
		assertEquals(activity.getString(R.string.xlistview_header_hint_normal),
				text(list, R.id.xlistview_header_hint_textview));

		// The footer's clickable view is the parent of its content view, so the clicks go to that
		// parent.
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		footer.performClick(); // still loading
		assertEquals(1, calls[1]);
		list.stopLoadMore();
		// Once the footer is hidden, a click must not load more, and the content stays GONE. After
		// showFootView, the next click loads again.
		list.hideFootView(); // last page
		footer.performClick();
		assertEquals(1, calls[1]);
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		list.showFootView();
		footer.performClick();
		assertEquals(2, calls[1]);
	}

	@Test
	public void swipingARowRevealsItsButtonsAndATapClosesIt() {
		SwipeLayout row = new SwipeLayout(activity, null);
		TextView cancel = new TextView(activity);
		row.addView(cancel, new FrameLayout.LayoutParams(100, 80));
		row.addView(new FrameLayout(activity), new FrameLayout.LayoutParams(-1, 80));
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(row, new FrameLayout.LayoutParams(400, 80));
		final int[] opened = new int[2];
		row.addSwipeListener(new SwipeLayout.SwipeListener() {
			public void onOpen(SwipeLayout layout) { opened[0]++; }
			public void onClose(SwipeLayout layout) { opened[1]++; }
		});
		show(parent);

		// The finger starts at 300 and is released at 260, a 40-pixel reveal of the 100-pixel
		// button layer. That is under half, so the row snaps back closed.
		drag(row, false, 300, 290, 280, 260, 260, 260, 260); // held at less than half the buttons: back
		settle(row);
		assertEquals(SwipeLayout.Status.Close, row.getOpenStatus());
		// A drag from 300 to 160 moves 140 pixels, more than the whole button layer, so the row
		// opens. The cancel view then starts at 300, which is the row's 400 width minus its 100.
		drag(row, false, 300, 280, 220, 160, 160);
		settle(row);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
		assertEquals(300, cancel.getLeft());

		// A tap on the open row's content closes it, so across the test there is exactly one open
		// callback and one close callback.
		drag(row, false, 100, 100); // tap on the content
		settle(row);
		assertEquals(SwipeLayout.Status.Close, row.getOpenStatus());
		assertEquals(1, opened[0]);
		assertEquals(1, opened[1]);

		// With swiping turned off, the same drag that opened the row before leaves it closed.
		row.setSwipeEnabled(false); // edit mode
		drag(row, false, 300, 280, 220, 160, 160);
		settle(row);
		assertEquals(SwipeLayout.Status.Close, row.getOpenStatus());
	}

	/**
	 * Runs sixty 16 ms frames, about a second. Each frame moves the looper clock forward and calls
	 * computeScroll, so the row's scroller can run to its end.
	 */
	private static void settle(SwipeLayout row) {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			row.computeScroll();
		}
	}
}
