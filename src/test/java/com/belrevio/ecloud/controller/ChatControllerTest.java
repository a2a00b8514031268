/*
 * Runs IMChatController against a real CommunicationService bound in the same process. The chat
 * screen is replaced by Chat, which turns each screen callback into entries on blocking queues
 * that the tests poll with timeouts. Before each test, setUp starts ImServer, empties every table,
 * binds the service and logs in as user 101. open then makes a controller for one chat and loads
 * its first page. The tests follow a text message's send flag from display to the server's answer,
 * a send made before the service connects, and the paging of stored history from the newest
 * message back to the first.
 */
package com.belrevio.ecloud.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.Looper;
import android.widget.AbsListView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.IChatCallback;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.ILoginCallback;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.DatabaseHelper;
import com.belrevio.ecloud.ui.ChatScreen;

import imserver.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat controllers through the IM service against the IM stand-in, logged in as 张伟 (101). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatControllerTest.App.class)
public class ChatControllerTest {
	/** ECloudApp without its start-up; the test binds the service itself. */
	public static class App extends ECloudApp {
		/**
		 * There is no super.onCreate call, so none of ECloudApp's start-up runs; the Config
		 * annotation installs this class as the application.
		 */
		@Override
		public void onCreate() {
		}
	}

	/**
	 * The logged-in user's id, passed to initialize and used as the self id in every ChatDAO
	 * lookup here.
	 */
	static final int ME = 101;
	private Application app;
	private ICommunicationService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		service = logIn(app);
	}

	/** Empty tables, the service bound as Android would, logged in as zhangwei. */
	static ICommunicationService logIn(Application app) throws Exception {
		ImServer.start();
		SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase("");
		// Deletes the rows of every table in sqlite_master apart from SQLite's own tables and
		// android_metadata. The schema is kept, so each test starts with no chats or messages left
		// over from an earlier one.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite%' and name!='android_metadata'", null);
		while (c.moveToNext()) {
			db.execSQL("delete from " + c.getString(0));
		}
		c.close();
		// setupService creates the service and runs its onCreate. The binder from onBind is
		// registered with the shadow application, so a later bindService for CommunicationService,
		// such as the controller's, receives this same binder.
		CommunicationService communication = Robolectric.setupService(CommunicationService.class);
		IBinder binder = communication.onBind(new Intent(app, CommunicationService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), binder);
		// For a binder in the same process, asInterface returns the local Stub, so the calls below
		// run directly on the service.
		ICommunicationService service = ICommunicationService.Stub.asInterface(binder);
		// The callback is registered before login so its result cannot be missed; the poll waits
		// up to 15 seconds and expects 0.
		final BlockingQueue<Integer> login = new LinkedBlockingQueue<Integer>();
		service.registerLoginCallback(new ILoginCallback.Stub() {
			@Override
			public void onLogin(int result) {
				login.add(result);
			}
		});
		assertTrue(service.login("zhangwei", "zhangwei123"));
		assertEquals(Integer.valueOf(0), login.poll(15, TimeUnit.SECONDS));
		return service;
	}

	@Test
	public void aSentMessageIsStoredAsSendingAndTurnsSentOnTheServersAnswer() throws Exception {
		Chat screen = new Chat();
		IMChatController controller = open(screen, "102", 0);
		shadowOf(Looper.getMainLooper()).idle(); // the service connects
		assertTrue(screen.sendEnabled);

		controller.sendTextMessage("你好", 0, 0);
		// The message first appears through refreshListView type 3, and Chat reads its stored send
		// flag at that moment.
		ChatContentModel shown = screen.own.poll(5, TimeUnit.SECONDS);
		assertEquals("你好", shown.getContent());
		assertEquals(Integer.valueOf(1), screen.storedFlags.poll()); // stored as sending when shown
		assertEquals("你好", ChatDAO.getInstance().getChat("102", ME).getContent());

		// messageSent reports id:result. After the server answers the result is 0, and the stored
		// row's flag is then 0 too.
		assertEquals(shown.getId() + ":0", screen.sent.poll(10, TimeUnit.SECONDS));
		ChatContentModel stored = ChatDAO.getInstance().getChatContentModel(shown.getId());
		assertEquals(0, stored.getSendflag());
		assertTrue(stored.getMsgid() > 0);
		assertEquals(stored.getMsgid(), shown.getMsgid()); // receipts and revokes use the server's id
	}

	@Test
	public void aMessageSentBeforeTheServiceConnectsFails() throws Exception {
		Chat screen = new Chat();
		IMChatController controller = open(screen, "102", 0);
		// The main looper has not been idled since open, so the service connection has not been
		// delivered. The send is reported with result 2, and that is also the row's stored flag.
		controller.sendTextMessage("太早了", 0, 0);
		ChatContentModel shown = screen.own.poll(5, TimeUnit.SECONDS);
		assertEquals(shown.getId() + ":2", screen.sent.poll(5, TimeUnit.SECONDS));
		assertEquals(2, ChatDAO.getInstance().getChatContentModel(shown.getId()).getSendflag());
	}

	@Test
	public void theChatIsPagedFromTheNewestAndShowsEveryUnreadMessage() throws Exception {
		// Stores 25 incoming messages from user 103 with msgids 1–25, contents "1"–"25" and chat
		// times 1001–1025, so content order matches time order.
		for (int i = 1; i <= 25; i++) {
			ChatContentModel m = new ChatContentModel();
			m.setMsgid(i);
			m.setChatid("103");
			m.setUserid(103);
			m.setSelfid(ME);
			m.setFromToFlag(1);
			m.setContent(String.valueOf(i));
			m.setChattime(1000 + i);
			ChatDAO.getInstance().saveChatContent(m);
		}
		Chat screen = new Chat();
		IMChatController controller = open(screen, "103", 0);
		// The first page holds the 20 newest messages, 6 to 25. The next older page holds the
		// remaining 25 − 20 = 5 (1 to 5), and a third request gets an empty type-1 page.
		assertPage(screen, 0, "6", "25");
		controller.loadChatContent(0);
		assertPage(screen, 1, "1", "5");
		controller.loadChatContent(0);
		assertEquals(1, screen.pageTypes.poll(5, TimeUnit.SECONDS).intValue());
		assertTrue(screen.pages.poll().isEmpty()); // the start: the screen stops pulling

		// After resetContentId, asking for 25 unread makes the first page cover all 25 messages, 1
		// to 25.
		controller.resetContentId();
		controller.loadChatContent(25); // 25 unread: all of them on the first page
		assertPage(screen, 0, "1", "25");
	}

	/**
	 * Does not idle the main looper, so the service connection is still pending when it returns;
	 * tests that need the connection idle the looper themselves.
	 */
	private IMChatController open(Chat screen, String chatid, int chattype) {
		IMChatController controller = new IMChatController(app, screen);
		controller.initialize(ME, chatid, chattype, 0);
		controller.initChat();
		controller.loadChatContent(controller.getUnReadCount());
		return controller;
	}

	/**
	 * Polls the page type with a 5-second wait and then the page with none. This works because
	 * refreshListView queues the page before its type.
	 */
	private static void assertPage(Chat screen, int type, String first, String last) throws Exception {
		assertEquals(type, screen.pageTypes.poll(5, TimeUnit.SECONDS).intValue());
		List<ChatContentModel> page = screen.pages.poll();
		assertNotNull(page);
		assertEquals(first, page.get(0).getContent());
		assertEquals(last, page.get(page.size() - 1).getContent());
	}

	/** The chat screen as the controller drives it. */
	static class Chat implements ChatScreen {
		final BlockingQueue<Integer> pageTypes = new LinkedBlockingQueue<Integer>();
		final BlockingQueue<List<ChatContentModel>> pages = new LinkedBlockingQueue<List<ChatContentModel>>();
		final BlockingQueue<ChatContentModel> own = new LinkedBlockingQueue<ChatContentModel>();
		final BlockingQueue<Integer> storedFlags = new LinkedBlockingQueue<Integer>();
		final BlockingQueue<String> sent = new LinkedBlockingQueue<String>();
		/**
		 * volatile because setSendButtonEnable may run on a different thread from the test that
		 * reads the flag.
		 */
		volatile boolean sendEnabled;

		@Override
		public void refreshListView(int type, ArrayList<ChatContentModel> result) {
			if (type == 3) {
				for (ChatContentModel m : result) {
					storedFlags.add(ChatDAO.getInstance().getChatContentModel(m.getId()).getSendflag());
				}
				own.addAll(result);
			} else if (type < 2) {
				pages.add(result);
				pageTypes.add(type);
			}
		}

		@Override
		public void messageSent(int id, int result) {
			// Joined as id:result so that one assertEquals checks both values.
			sent.add(id + ":" + result);
		}

		@Override
		public void setSendButtonEnable() {
			sendEnabled = true;
		}

		/**
		 * The remaining callbacks are not used by these tests and do nothing.
		 */
		@Override public Object getUiScreen() { return null; }
		@Override public void onReadNotice(long msgid, String count) { }
		@Override public void onReadNoticeForSingle(long msgid) { }
		@Override public void updateListView() { }
		@Override public void notifyAdapterChanged() { }
		@Override public void notifyUserStatus(Map users) { }
		@Override public int getFirstChatTime() { return 0; }
		@Override public void YhbyChangedBg(int msgtype) { }
		@Override public void setYhbyView(int msgtype) { }
		@Override public void setBackButtonTitle(String title) { }
		@Override public void sendForwardMessage() { }
		@Override public void setSubject(String subject) { }
		@Override public void setFunctionButtonStatus(boolean enableflag) { }
		@Override public void setTopCallValid(boolean valid) { }
		@Override public void onListViewTouch() { }
		@Override public void onScrollStateChanged(AbsListView view, int scrollState) { }
	}

	/** An IChatCallback that hears nothing unless a test overrides it. */
	static class ChatCallback extends IChatCallback.Stub {
		@Override public void onMessageSent(int localId, int result, long msgid, int chattime) { }
		@Override public void onMessageArrived(String chatid) { }
		@Override public void onReadNotice(String chatid, long msgid, String count) { }
		@Override public void onReadNoticeForSingle(String chatid, long msgid) { }
		@Override public void onRevoked(String chatid, long msgid, int result) { }
		@Override public void onGroupCreated(int result, String groupid) { }
		@Override public void onGroupRenamed(int result, String groupid, String groupname) { }
		@Override public void onMembersAdded(int result, String groupid) { }
	}
}
