/*
 * Runs ChatDAO against a real SQLite database under Robolectric, with App keeping ECloudApp's
 * onCreate from running. Before each test clearTables empties every table, because ChatDAO and
 * OrganizationDAO are singletons whose rows would otherwise carry over from test to test. Tests
 * build rows through the chat and message helpers, which stamp every chat and message with ME.
 * They also use users, which stores employees in department 2 so their names and codes can be
 * looked up. Each test then asserts what ChatDAO's queries return for those rows.
 */
package com.belrevio.ecloud.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.collection.ChatFavoriteModel;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.model.Employee;
import com.belrevio.ecloud.model.UserDept;
import com.belrevio.ecloud.service.aidl.ChatSysModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The conversation and message rules the IM screens and the service rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatDAOTest.App.class)
public class ChatDAOTest {
	/** ECloudApp without its start-up (service, image loader): only what the DAOs use. */
	public static class App extends ECloudApp {
		/**
		 * super.onCreate() is not called, so none of ECloudApp's own onCreate work runs in these
		 * tests.
		 */
		@Override
		public void onCreate() {
		}
	}

	/**
	 * The logged-in user that every chat and message belongs to; the tests use 8 for another user
	 * whose rows must not show up.
	 */
	static final int ME = 7;
	private final ChatDAO dao = ChatDAO.getInstance();

	/** The DAOs are singletons over one database, so every test starts from empty tables. */
	static void clearTables() {
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("");
		// Only user tables are listed: SQLite's own tables and Android's android_metadata are
		// skipped. Rows are deleted rather than tables dropped, so the schema stays for the next
		// test.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite%' and name!='android_metadata'", null);
		while (c.moveToNext()) {
			db.execSQL("delete from " + c.getString(0));
		}
		c.close();
	}

	/** Users of department 2, stored as the organisation download stores them. */
	static void users(Object... idCodeName) {
		ArrayList<Employee> users = new ArrayList<Employee>();
		ArrayList<UserDept> links = new ArrayList<UserDept>();
		for (int i = 0; i < idCodeName.length; i += 3) {
			Employee e = new Employee();
			e.setUserid((Integer) idCodeName[i]);
			e.setUsercode((String) idCodeName[i + 1]);
			e.setUsername((String) idCodeName[i + 2]);
			users.add(e);
			UserDept link = new UserDept();
			link.setUserid(e.getUserid());
			link.setDeptid(2);
			// Update type 1 is the same value the department tests use for a stored department;
			// each user gets one link, and every link points to department 2.
			link.setUpdatetype(1);
			links.add(link);
		}
		// Employees are saved before their department links.
		OrganizationDAO.getInstance().saveEmployees(users);
		OrganizationDAO.getInstance().saveDeptUsers(links);
	}

	@Before
	public void setUp() {
		clearTables();
	}

	/**
	 * Saves a chat of the logged-in user with the given unread count; in these tests single chats
	 * use the other user's id as chatid with type 0, and groups use type 1.
	 */
	private ChatModel chat(String chatid, int chattype, String subject, String content, int time, int unread) {
		ChatModel chat = new ChatModel();
		chat.setChatid(chatid);
		chat.setUserid(ME);
		chat.setChattype(chattype);
		chat.setSubject(subject);
		chat.setContent(content);
		chat.setChattime(time);
		dao.saveChat(chat, unread);
		return chat;
	}

	private ChatContentModel message(String chatid, long msgid, int sender, String text, int time) {
		ChatContentModel m = new ChatContentModel();
		m.setChatid(chatid);
		m.setMsgid(msgid);
		m.setUserid(sender);
		m.setSelfid(ME);
		m.setContent(text);
		m.setChattime(time);
		// Flag 2 marks a message the user sent, 1 one received from sender.
		m.setFromToFlag(sender == ME ? 2 : 1);
		dao.saveChatContent(m);
		return m;
	}

	/**
	 * Chat ids in list order, so an assertEquals on the result checks the order too.
	 */
	private static List<String> ids(List<ChatModel> chats) {
		ArrayList<String> ids = new ArrayList<String>();
		for (ChatModel c : chats) {
			ids.add(c.getChatid());
		}
		return ids;
	}

	@Test
	public void recentChatsShowPinnedFirstThenNewestWithUnreadCounts() {
		users(101, "zhangwei", "张伟");
		chat("101", 0, "", "hi", 100, 2);
		chat("g1", 1, "项目组", "ok", 300, 0);
		chat("g2", 1, "旧群", "bye", 200, 1);
		chat("g3", 1, "removed", "x", 400, 3);
		ChatModel other = new ChatModel();
		other.setChatid("g9");
		other.setUserid(8);
		other.setChattime(500);
		// Owned by user 8, so loadRecentChat for ME must leave g9 out even though it is the
		// newest.
		dao.saveChat(other, 0);
		dao.setTop("101");
		// g3 is hidden from the list, although its chat time of 400 would otherwise place it
		// second.
		dao.removeChat("g3", ME);

		ArrayList<ChatModel> list = new ArrayList<ChatModel>();
		dao.loadRecentChat(ME, "", list);
		// 101 is pinned, so it leads despite its time of 100; g1 (300) and g2 (200) follow, newest
		// first.
		assertEquals(Arrays.asList("101", "g1", "g2"), ids(list));
		// The single chat was saved with an empty subject; the name comes from the employee with
		// id 101.
		assertEquals("张伟", list.get(0).getSubject());
		assertEquals(2, list.get(0).getUnReadCount());
		assertEquals(3, list.get(1).getGrouptype()); // no group_type stored: an ordinary chat
		// 2 from 101 plus 1 from g2; g3's 3 no longer counts once it is removed, and g9 belongs to
		// user 8.
		assertEquals(3, dao.getUnreaderMessageCount(String.valueOf(ME)));

		chat("g3", 1, "", "back", 600, 1); // a new message shows a removed chat again
		list.clear();
		dao.loadRecentChat(ME, "", list);
		assertEquals(Arrays.asList("101", "g3", "g1", "g2"), ids(list));
		// Saving with an empty subject keeps the stored one.
		assertEquals("removed", list.get(1).getSubject());
		// The count is the new 1, not 3 + 1.
		assertEquals(1, list.get(1).getUnReadCount());
	}

	@Test
	public void searchFindsChatsByNameMemberOrCodeAndMessagesByText() {
		users(101, "zhangwei", "张伟", 102, "lina", "李娜");
		chat("101", 0, "", "hi", 100, 0);
		chat("g1", 1, "项目组", "ok", 300, 0);
		chat("g2", 1, "周会", "x", 200, 0);
		ChatMemberModel lina = new ChatMemberModel();
		lina.setUserid(102);
		dao.saveChatMembers("g2", Arrays.asList(lina));
		message("g1", 1, 101, "明天开会", 250);
		message("g1", 2, 101, "好的", 260);

		ArrayList<ChatModel> list = new ArrayList<ChatModel>();
		// The keyword filters by subject: "项目" matches only g1's.
		dao.loadRecentChat(ME, "项目", list);
		assertEquals(Arrays.asList("g1"), ids(list));
		dao.searchConversation(ME, "李娜", list);
		// The list is not cleared between calls. Each search appends, and a chat already in the
		// list is not added again, so two calls still give g1 then g2, with g2 found through its
		// member 102.
		dao.searchConversation(ME, "李娜", list);
		assertEquals(Arrays.asList("g1", "g2"), ids(list));
		// The code fragment "zhang" matches user 101's code and adds single chat 101 at the end.
		dao.searchConversationByUsercode(ME, "zhang", list);
		assertEquals(Arrays.asList("g1", "g2", "101"), ids(list));

		list.clear();
		// Each row stands for one matching message: it carries the chat's subject but the
		// message's own text and time (250), not the chat's content and time of 300.
		dao.searchConversationContent(ME, "开会", list);
		assertEquals(1, list.size());
		assertEquals("g1", list.get(0).getChatid());
		assertEquals("项目组", list.get(0).getSubject());
		assertEquals("明天开会", list.get(0).getContent());
		assertEquals(250, list.get(0).getChattime());
	}

	@Test
	public void markingReadClearsCountsAfterReportingTheNewestMessage() {
		chat("g1", 1, "项目组", "b", 300, 2);
		chat("101", 0, "", "c", 100, 1);
		message("g1", 11, 101, "a", 290);
		message("g1", 12, 101, "b", 300);

		List<ChatSysModel> unread = dao.getUnreadChatIds(ME);
		assertEquals(2, unread.size());
		// The test does not rely on the order of the rows, so g1 is picked by id.
		ChatSysModel g1 = "g1".equals(unread.get(0).getChatid()) ? unread.get(0) : unread.get(1);
		// 12 is the msgid of g1's newest message (time 300), not the older 11.
		assertEquals(12, g1.getMsgid());

		dao.clearUnread("g1", ME);
		assertEquals(0, dao.getUnreadCount("g1", ME));
		// Only 101's single unread message is left.
		assertEquals(1, dao.getUnreaderMessageCount(String.valueOf(ME)));
		dao.markAllRead(String.valueOf(ME));
		assertEquals(0, dao.getUnreaderMessageCount(String.valueOf(ME)));
		assertTrue(dao.getUnreadChatIds(ME).isEmpty());
	}

	@Test
	public void groupMembersAreReplacedAndNamedFromTheOrganisation() {
		users(101, "zhangwei", "张伟");
		ChatMemberModel a = new ChatMemberModel();
		a.setUserid(101);
		a.setUsername("old name");
		ChatMemberModel b = new ChatMemberModel();
		b.setUserid(103);
		b.setUsername("王芳");
		dao.saveChatMembers("g1", Arrays.asList(a, b));
		// The stored name "old name" gives way to the organisation's name for 101, while 103,
		// unknown to the organisation, keeps its own. Each name is followed by the separator, the
		// last one too.
		assertEquals("张伟、王芳、", dao.getChatMemberName("g1"));
		ArrayList<Integer> ids = new ArrayList<Integer>();
		dao.loadChatMemberID("g1", ids);
		assertEquals(Arrays.asList(101, 103), ids);

		// Saving again replaces the member list rather than adding to it.
		dao.saveChatMembers("g1", Arrays.asList(b));
		assertEquals(1, dao.loadChatMember("g1").size());
		// A group with no members gives an empty string, not null.
		assertEquals("", dao.getChatMemberName("g2"));

		chat("f1", 2, "部门群", "", 1, 0);
		assertEquals("部门群", dao.getFGroupName("f1"));
		// The fixed group's name from saveFGroup replaces the chat subject; members 103 and 101
		// are stored with 103 as creator.
		dao.saveFGroup("f1", "人力资源部", 103, 5, Arrays.asList(103, 101));
		assertEquals("人力资源部", dao.getFGroupName("f1"));
		ArrayList<ChatMemberModel> fixed = new ArrayList<ChatMemberModel>();
		dao.loadFGroupMember("f1", fixed);
		assertEquals(103, fixed.get(0).getUserid()); // the creator first
		// The name for 101 is taken from the organisation.
		assertEquals("张伟", fixed.get(1).getUsername());
	}

	@Test
	public void messagesAreStoredOnceAndPagedOldestFirst() {
		chat("101", 0, "", "", 0, 0);
		message("101", 5, 101, "one", 1000);
		// A second save with msgid 5 returns -1 and stores nothing: the older page below holds
		// only "one" and "two".
		assertEquals(-1, dao.saveChatContent(message("101", 5, 101, "again", 1001)));
		message("101", 6, 101, "two", 1100);
		// Msgid 0 marks a message not yet sent; saving gives each such message its own msgid.
		ChatContentModel sending1 = message("101", 0, ME, "three", 2000);
		ChatContentModel sending2 = message("101", 0, ME, "four", 2001);
		assertNotEquals(sending1.getMsgid(), sending2.getMsgid());
		// Once sent, the row found by its local id carries the server's msgid, 99.
		dao.updateSendResult(sending2.getId(), 99, 2002, 0);
		assertEquals(99, dao.getChatContentModel(sending2.getId()).getMsgid());

		// A start id of 0 means from the newest; the newest two come back oldest first.
		ArrayList<ChatContentModel> page = dao.loadChatContents("101", ME, 0, 2);
		assertEquals("three", page.get(0).getContent());
		assertEquals("four", page.get(1).getContent());
		assertFalse(page.get(0).getChatdate().isEmpty());
		assertEquals("", page.get(1).getChatdate()); // within five minutes of the one before
		// Passing the first row's id pages back to the rows before it, "one" and "two", again
		// oldest first.
		ArrayList<ChatContentModel> older = dao.loadChatContents("101", ME, page.get(0).getId(), 10);
		assertEquals(2, older.size());
		assertEquals("one", older.get(0).getContent());

		dao.deleteChatContent("101", sending2.getId());
		// Deleting the chat's latest message sets the chat's content back to the message before
		// it.
		assertEquals("three", dao.getChat("101", ME).getContent());
	}

	@Test
	public void collectionsFilterByTypeAndKeyword() {
		ChatContentModel text = message("g1", 21, 101, "会议纪要", 100);
		ChatContentModel image = message("101", 22, 101, "", 200);
		// The type and attachment name are set after the message is stored, so only the collected
		// copy has them.
		image.setContenttype(1);
		image.setAttachmentName("photo.jpg");
		dao.saveCollectionChat(text, ME);
		int imageId = dao.saveCollectionChat(image, ME);
		// Collections are per user: 21 is collected for ME, not for user 8.
		assertTrue(dao.isExistCollectMsgId(21, ME));
		assertFalse(dao.isExistCollectMsgId(21, 8));

		ArrayList<ChatFavoriteModel> list = new ArrayList<ChatFavoriteModel>();
		// Type 1 keeps only the image; its file name comes from the attachment name.
		dao.loadCollection(ME, 1, "", 0, 20, list);
		assertEquals(1, list.size());
		assertEquals("photo.jpg", list.get(0).getFileName());
		list.clear();
		// Type -1 takes every type; the keyword matches the text message's content.
		dao.loadCollection(ME, -1, "纪要", 0, 20, list);
		// The text message came from chat g1.
		assertEquals("1", list.get(0).getIsgroup());
		// A null keyword does not filter.
		assertEquals(2, dao.getCollectionCount(ME, -1, null));

		dao.deleteCollectionContent(imageId);
		// An empty keyword counts the same as null.
		assertEquals(1, dao.getCollectionCount(ME, -1, ""));
		assertEquals(null, dao.getCollection(imageId));
	}

	@Test
	public void oneCallRowBecomesTheSingleChatWithItsSender() {
		// The login info is set to ME, the user that the y1 chat and its message belong to.
		ECloudApp.i().getLoginInfo().setUserid(ME);
		users(104, "liuyang", "刘洋");
		ChatModel yhwy = new ChatModel();
		yhwy.setChatid("y1");
		yhwy.setUserid(ME);
		// A type 7 chat created by user 104, with one unread message from 104.
		yhwy.setChattype(7);
		yhwy.setCreatorid(104);
		yhwy.setContent("请回复");
		yhwy.setChattime(500);
		dao.saveChat(yhwy, 1);
		message("y1", 31, 104, "请回复", 500);
		// Same type, but no creator and no messages.
		chat("nobody", 7, "", "", 1, 0);

		// With nothing to move, the migration returns false.
		assertFalse(dao.migrateYHWY("nobody"));
		assertTrue(dao.migrateYHWY("y1"));
		// y1 is gone; its unread count, its message and its sender become single chat 104, named
		// from the organisation.
		assertEquals(null, dao.getChat("y1", ME));
		ChatModel single = dao.getChat("104", ME);
		assertEquals("刘洋", single.getSubject());
		assertEquals(1, single.getUnReadCount());
		assertEquals("请回复", dao.loadChatContents("104", ME, 0, 10).get(0).getContent());
	}
}
