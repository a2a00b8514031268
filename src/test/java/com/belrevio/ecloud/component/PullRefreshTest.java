/*
 * Drives both pull-to-refresh widgets with synthetic touch gestures inside a Robolectric activity
 * and checks when their refresh listeners fire. Each test attaches the widget with show before any
 * drag and counts listener calls in captured arrays. It checks the header's tip text after a
 * refresh starts and again after the matching completion call. A refresh still running, a list
 * made unrefreshable, or a list scrolled away from its top must not fire the listener again.
 */
package com.belrevio.ecloud.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pull-to-refresh of the chat history (older pages) and of the conversation list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullRefreshTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sends one gesture: the first y is ACTION_DOWN, the last ACTION_UP and any between
	 * ACTION_MOVE, all at x 100 with down time 0 and 16 ms apart. For example drag(v, 10, 40, 60,
	 * 60) sends DOWN at 10 (0 ms), MOVE at 40 (16), MOVE at 60 (32) and UP at 60 (48). Ending on a
	 * repeated y releases where the last move was. With a single value only a DOWN is sent.
	 */
	static void drag(View view, int... ys) {
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(0, i * 16L, action, 100, ys[i], 0);
			view.dispatchTouchEvent(e);
			// Hands the event back to MotionEvent's pool once it has been dispatched.
			e.recycle();
		}
	}

	/** Lists handle touches only while attached to a window. */
	static void show(View view) {
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		// Runs what attaching posted to the main looper, so the widget is laid out before a test
		// drags it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(View root, int id) {
		// Throws if id is not a TextView under root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void chatHistoryLoadsOlderPagesUntilTheFirstMessage() {
		PullToRefreshListView list = new PullToRefreshListView(context, null);
		list.setListViewAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// calls[0] counts onRefresh and calls[1] onListViewTouch; it is an array because the
		// anonymous listener can only capture effectively final locals.
		final int[] calls = new int[2];
		list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() { calls[0]++; }
			public void onListViewTouch() { calls[1]++; }
			public void onScrollStateChanged(AbsListView view, int scrollState) { }
		});
		show(list);

		drag(list, 10, 40, 60, 60); // too short: back to rest
		assertEquals(0, calls[0]);
		// A 450-pixel pull, from y 10 down to 460, is long enough to start exactly one refresh,
		// and two touch notifications are expected after the two gestures so far.
		drag(list, 10, 100, 460, 460);
		assertEquals(1, calls[0]);
		assertEquals(2, calls[1]);
		// The refreshing tip stays until onRefreshComplete resets it to the pull-down tip.
		assertEquals(context.getString(R.string.refreshing), text(list, R.id.head_tipsTextView));
		drag(list, 10, 100, 460, 460); // busy: no second load
		assertEquals(1, calls[0]);

		list.onRefreshComplete();
		assertEquals(context.getString(R.string.pulldown_refresh), text(list, R.id.head_tipsTextView));
		list.setRefreshable(false); // an empty older page: nothing more to load
		drag(list, 10, 100, 460, 460);
		assertEquals(1, calls[0]);
	}

	@Test
	public void conversationListRefreshesFromItsTopOnly() {
		NewPullToRefreshView view = new NewPullToRefreshView(context, null);
		ListView list = new ListView(context);
		// Forty rows give setSelection(20) a position to scroll to, away from the list's top.
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				java.util.Collections.nCopies(40, "row")));
		view.addView(list);
		// Called by hand, after the list is added, because a view built in code is never inflated
		// and so never gets this callback from the framework.
		view.onFinishInflate();
		final int[] refreshes = new int[1];
		view.setOnHeaderRefreshListener(new NewPullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(NewPullToRefreshView v) { refreshes[0]++; }
		});
		show(view);

		drag(view, 50, 80, 100, 100); // header only half out
		assertEquals(0, refreshes[0]);
		// Pulled from 50 to 460, the header comes fully out and the release starts one refresh;
		// the same drag repeated while it runs adds none.
		drag(view, 50, 80, 460, 460);
		assertEquals(1, refreshes[0]);
		assertEquals(context.getString(R.string.refreshing), text(view, R.id.pull_to_refresh_text));
		drag(view, 50, 80, 460, 460);
		assertEquals(1, refreshes[0]);

		view.onHeaderRefreshComplete();
		assertEquals(context.getString(R.string.pulldown_refresh), text(view, R.id.pull_to_refresh_text));
		// Completing the refresh also fills the last-updated line.
		assertTrue(text(view, R.id.pull_to_refresh_updated_at).length() > 0);
		list.setSelection(20); // scrolled down: a downward drag scrolls the list instead
		// Lets the selection's layout pass run before the next gesture.
		shadowOf(Looper.getMainLooper()).idle();
		drag(view, 50, 80, 460, 460);
		assertEquals(1, refreshes[0]);
	}
}
