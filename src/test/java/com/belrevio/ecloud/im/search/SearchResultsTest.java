/*
 * Robolectric test of SearchExpandableListViewAdapter inside a bare Activity, with two groups of
 * search hits: chats matched by name, then chats matched by message content. The children are
 * nested lists: children.get(group).get(child) holds every hit for one chat. A row with several
 * hits shows a count and, when clicked, opens SearchResultListActivity with all those hits and the
 * search key. A row with one hit opens ChatActivity with its chat id, and adds the content only
 * for a message hit. Each click's Intent is read back from the Activity's shadow.
 */
package com.belrevio.ecloud.im.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.model.ChatModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search hits of the conversation list: chats by name, and per chat the messages that matched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SearchResultsTest.App.class)
public class SearchResultsTest {
	/** ECloudApp without its start-up (service, image loader). */
	public static class App extends ECloudApp {
		/**
		 * The empty body with no super call keeps ECloudApp.onCreate from running when Robolectric
		 * creates the application.
		 */
		@Override
		public void onCreate() {
		}
	}

	/**
	 * Only chat id, subject and content are set; every other ChatModel field keeps its default.
	 */
	private static ChatModel hit(String chatid, String subject, String content) {
		ChatModel chat = new ChatModel();
		chat.setChatid(chatid);
		chat.setSubject(subject);
		chat.setContent(content);
		return chat;
	}

	/**
	 * Copies the varargs into an ArrayList, because the adapter's nested child lists are declared
	 * as ArrayList; Arrays.asList alone gives a fixed-size list of another class.
	 */
	private static ArrayList<ChatModel> chat(ChatModel... hits) {
		return new ArrayList<ChatModel>(Arrays.asList(hits));
	}

	@Test
	public void aChatWithSeveralHitsListsThemElseTheChatOpens() {
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		// Group titles by position: index 0 for name hits, index 1 for message hits, and the
		// children below must be added in that same order.
		List<String> groups = Arrays.asList("会话", "聊天记录");
		ArrayList<ArrayList<ChatModel>> byName = new ArrayList<ArrayList<ChatModel>>();
		byName.add(chat(hit("102", "报表组", "")));
		ArrayList<ArrayList<ChatModel>> byMessage = new ArrayList<ArrayList<ChatModel>>();
		byMessage.add(chat(hit("103", "王芳", "周报已发")));
		// Chat 104 gets two hits, which makes it the several-hits row at group 1, child 1.
		byMessage.add(chat(hit("104", "刘洋", "报表明天交"), hit("104", "刘洋", "报表收到")));
		ArrayList<ArrayList<ArrayList<ChatModel>>> children = new ArrayList<ArrayList<ArrayList<ChatModel>>>();
		children.add(byName);
		children.add(byMessage);
		ExpandableListView list = new ExpandableListView(screen);
		// "报" is the search key that is later passed to SearchResultListActivity as the "key"
		// extra.
		SearchExpandableListViewAdapter adapter = new SearchExpandableListViewAdapter(screen, groups, children, null,
				"报", list);

		assertEquals(2, adapter.getGroupCount());
		assertEquals("聊天记录", ((TextView) adapter.getGroupView(1, true, null, list).findViewById(R.id.tvGroupName))
				.getText().toString());

		// Child 1 of group 1 is chat 104, so the row shows the count of its two hits instead of a
		// message.
		View several = adapter.getChildView(1, 1, true, null, list);
		assertEquals("2条相关的聊天记录",
				((TextView) several.findViewById(R.id.tv_lastChatContent)).getText().toString());
		several.performClick();
		// getNextStartedActivity hands back and removes the oldest recorded Intent, so each click
		// is checked in turn.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchResultListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("models")).size());
		assertEquals("报", intent.getStringExtra("key"));

		// Child 0 of group 1 is chat 103, with a single hit, so the click goes straight to
		// ChatActivity carrying the matched content.
		adapter.getChildView(1, 0, false, null, list).performClick();
		intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("103", intent.getStringExtra("chatid"));
		assertEquals("周报已发", intent.getStringExtra("content"));

		// A name hit also opens the chat, but with no content extra.
		adapter.getChildView(0, 0, true, null, list).performClick();
		intent = shadowOf(screen).getNextStartedActivity();
		assertEquals("102", intent.getStringExtra("chatid"));
		assertFalse(intent.hasExtra("content"));
	}
}
