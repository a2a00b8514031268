/*
 * Checks that a service account's chat loads only the rows for its pid and marks only those read,
 * and that tapping a news row starts the browser with that row's attachment link. The test writes
 * its rows straight into the app database, then drives the activity and checks the unread count
 * before and after opening it.
 */
package com.belrevio.ecloud.ec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.brower.BrowserActivity;
import com.belrevio.ecloud.store.ChatDAOTest;
import com.belrevio.ecloud.store.DatabaseHelper;
import com.belrevio.ecloud.store.PlatFormDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A service account's messages: opening them reads them, and a linked article opens in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatDAOTest.App.class)
public class PlatformChatActivityTest {

	@Test
	public void openingAServiceAccountReadsItsMessagesAndAnArticleOpensItsLink() {
		// Every seeded row uses userid 7, the same id set here on the signed-in user.
		ECloudApp.i().getLoginInfo().setUserid(7);
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("");
		// Both tables are emptied first, so rows left by other tests cannot change the counts
		// asserted below.
		db.delete("platform_chat", null, null);
		db.delete("platform_chat_attach", null, null);
		db.execSQL("insert into platform_chat(_id,userid,pid,newflag,msgtype,chattime,fromtoflag,content) values(1,7,88,1,'text',100,1,'欢迎')");
		db.execSQL("insert into platform_chat(_id,userid,pid,newflag,msgtype,chattime,fromtoflag,content) values(2,7,88,1,'news',200,1,'')");
		// Its msgid of 2 ties this attachment to the news row above.
		db.execSQL("insert into platform_chat_attach(msgid,attachname,attachlink) values(2,'本周新闻','http://127.0.0.1/news')");
		// This row belongs to a different pid, so opening pid 88 must leave it unread.
		db.execSQL("insert into platform_chat(_id,userid,pid,newflag,msgtype,chattime,fromtoflag,content) values(3,7,99,1,'text',300,1,'其他')");
		// All three rows are marked new for user 7, across both accounts.
		assertEquals(3, PlatFormDao.getInstance().getNewPlatformNews(7));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformChatActivity.class);
		intent.putExtra("pid", 88);
		intent.putExtra("subject", "新闻");
		PlatformChatActivity activity = Robolectric.buildActivity(PlatformChatActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.service_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Three new rows minus the two pid-88 rows read on opening leaves 1.
		assertEquals(1, PlatFormDao.getInstance().getNewPlatformNews(7)); // the other account's stays unread

		// The news row, with chattime 200, is expected at position 1.
		shadowOf(list).performItemClick(1);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1/news", browser.getStringExtra(BrowserActivity.EXTRA_URL));
	}
}
