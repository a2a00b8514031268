/*
 * Tests the IM module's Me page and the screens reached from it: common contacts, the
 * organisation, system broadcasts, broadcast chats, flight photos, schedules, service accounts,
 * fonts and language. Before each test, logIn launches the IM through ImStart, logs in as user 103
 * and waits until the connection is up and the organisation data has loaded. After each test,
 * logOut disconnects every client made by other and ends the host. Other users act through
 * ImTransportTest's Client over the same IM service. The private helpers drive lists as a user
 * would: tick, contextMenu and longPress each find a shown row by its text and fail with the
 * screen's texts if none matches.
 */
package com.belrevio.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.communication.ImTransportTest.Client;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.communication.protocol.incoming.InChat;
import com.belrevio.ecloud.communication.protocol.incoming.InGroup;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0021;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0047;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0061;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0063;
import com.belrevio.ecloud.FontSettingActivity;
import com.belrevio.ecloud.FontSizeSettingActivity;
import com.belrevio.ecloud.IMMainActivity;
import com.belrevio.ecloud.controller.IMOrganizationController;
import com.belrevio.ecloud.ImStart;
import com.belrevio.ecloud.LanguageSettingActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.UserInfoActivity;
import com.belrevio.ecloud.ec.activity.PlatformChatActivity;
import com.belrevio.ecloud.ec.activity.ServiceCodeActivity;
import com.belrevio.ecloud.im.activity.BroadcastActivity;
import com.belrevio.ecloud.im.activity.BroadcastChatActivity;
import com.belrevio.ecloud.im.activity.BroadcastListActivity;
import com.belrevio.ecloud.im.activity.BroadcastViewActivity;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.activity.ChatInfoActivity;
import com.belrevio.ecloud.im.activity.ContactActivity;
import com.belrevio.ecloud.im.activity.ContactSelectActivity;
import com.belrevio.ecloud.im.activity.FileHelperActivity;
import com.belrevio.ecloud.im.activity.FlyActivity;
import com.belrevio.ecloud.im.multimage.GalleryActivity;
import com.belrevio.ecloud.controller.MmtfController;
import com.belrevio.ecloud.model.FlyModel;
import com.belrevio.ecloud.schedule.activity.ScheduleListActivity;
import com.belrevio.ecloud.store.MmtfDAO;
import com.belrevio.ecloud.store.ScheduleDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.MmtfHttpUtil;
import com.belrevio.ecloud.model.ConfigInfo;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.store.PlatFormDao;
import com.dordator.android.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The "me" jobs of the IM module (ecloud-jobs §2 E, 43–51) as 王芳 (103) from the IM's own start (its
 * launcher entry, login and main screen, on a phone set to Chinese), each screen opened from its tab
 * or the Me page as the app opens it; other people act through the IM transport.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest {
	private AppHost host;
	private IMMainActivity main;
	/**
	 * Holds the clients opened by other, so logOut can disconnect each one after the test.
	 */
	private final List<Client> others = new ArrayList<Client>();

	@Before
	public void logIn() {
		host = new AppHost();
		main = ImStart.logIn(host, ImStart.launch(host), "wangfang", "wangfang123");
		// Login counts as ready only when the connection is up and employee 105's username is
		// loaded, which shows the organisation data has arrived. The wait lasts up to 20 seconds.
		assertTrue(host.run(() -> ECloudApp.i().isConnect()
				&& !OrganizationDAO.getInstance().getEmployee(105).getUsername().isEmpty(), 20000));
	}

	@After
	public void logOut() {
		for (Client c : others) {
			c.messenger.disconnect();
		}
		host.end();
	}

	/** Another user logged in through the IM transport, as the OA app logs in (no IM password). */
	private Client other(String account) {
		try {
			ECloudMessengerFactory access = ECloudMessengerFactory.getInstance();
			// setUser and initService point the shared factory at this account's server address. A
			// new Client then connects there.
			access.setUser(account);
			assertTrue(access.initService(host.app));
			Client c = new Client(access.getServiceip(), access.getServiceport());
			// Logs in with an empty password. A result of 0 means the server accepted the login.
			assertEquals(0, c.call(new Out0021(account, "", "1.0")).getResult());
			others.add(c);
			return c;
		} catch (Exception e) {
			// Any exception is turned into a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** The main screen's Me tab. */
	private IMMainActivity me() {
		host.click(main, R.id.im_more_tab);
		// Runs the app for 300 ms so the tab switch is done before the caller reads the screen.
		host.run(() -> false, 300);
		return main;
	}

	/**
	 * Finishes the activity and waits up to 5 seconds for an instance of the given type to be on
	 * top. It returns the finished activity, not the new top one.
	 */
	private <T extends android.app.Activity> T back(T a, Class<?> to) {
		a.finish();
		host.run(() -> to.isInstance(host.top()), 5000);
		return a;
	}


	/** Ticks the shown row of that name in a picker list. */
	private void tick(android.app.Activity a, int list, String name) {
		// Gives the list 200 ms to lay out its rows. Only the children currently on screen are
		// searched.
		host.run(() -> false, 200);
		ListView rows = a.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			android.view.View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) {
				// The row's check box is clicked, not the row itself.
				row.findViewById(R.id.chk).performClick();
				return;
			}
		}
		throw new AssertionError("no " + name + " in " + AppHost.texts(a));
	}

	/**
	 * Long-presses the shown row with that text and picks the item of its context menu (a dialog over
	 * the window, not over the activity).
	 */
	private void contextMenu(android.app.Activity a, int list, String row, String item) {
		host.run(() -> false, 200);
		ListView rows = a.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ArrayList<android.view.View> hits = new ArrayList<>();
			rows.getChildAt(i).findViewsWithText(hits, row, android.view.View.FIND_VIEWS_WITH_TEXT);
			// A row is used only if it contains the text and its context menu actually opened. The
			// menu is a dialog, so its list is read from the latest dialog, and the first item
			// whose label equals the given item is clicked.
			if (!hits.isEmpty() && rows.showContextMenuForChild(rows.getChildAt(i))) {
				ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
				for (int j = 0; j < menu.getCount(); j++) {
					if (item.equals(menu.getItemAtPosition(j).toString())) {
						// A null view is enough here; the dialog's item listener gets j as both
						// the position and the id.
						menu.performItemClick(null, j, j);
						host.run(() -> false, 300);
						return;
					}
				}
			}
		}
		throw new AssertionError("no " + row + "/" + item + " in " + AppHost.texts(a));
	}

	@Test
	public void commonContactsArePickedListedOpenedAndDeleted() throws Exception {
		IMMainActivity me = me();
		host.press(me, "常用联系人");
		ContactActivity contacts = host.until(ContactActivity.class);
		assertTrue(AppHost.texts(contacts).contains(contacts.getString(R.string.contact_null_lable)));
		host.click(contacts, R.id.function_button);
		ContactSelectActivity picker = host.until(ContactSelectActivity.class);
		host.press(picker, "总公司");
		host.press(picker, "信息技术部");
		tick(picker, R.id.lvContactView, "张伟");
		tick(picker, R.id.lvContactView, "陈静");
		host.click(picker, R.id.function_text_button);
		host.until(ContactActivity.class);
		assertTrue(host.run(() -> AppHost.texts(contacts).containsAll(List.of("张伟", "陈静")), 5000));
		assertTrue(OrganizationDAO.getInstance().isFavorite(103, 101));

		host.press(contacts, "陈静");
		// Tapping a common contact starts a single chat, with chattype 0 and the person's id 105
		// as chatid.
		Intent chat = shadowOf(host.app).getNextStartedActivity();
		assertEquals("105", chat.getStringExtra("chatid"));
		assertEquals(0, chat.getIntExtra("chattype", -1));

		contextMenu(contacts, R.id.contacts_list_lv, "张伟", contacts.getString(R.string.delete_favorite_lable));
		// After one favourite is deleted, the screen's texts are exactly the header texts and the
		// one remaining contact.
		assertEquals(List.of("返回", "常用联系人", "陈静"), AppHost.texts(contacts));
		assertFalse(OrganizationDAO.getInstance().isFavorite(103, 101));

		// a group 刘洋 made with her, saved as a common group on its chat info screen, on the contacts tab
		InGroup made = (InGroup) other("liuyang").call(new Out0047(104, "g104common", "项目组", 0, new int[] { 103 }));
		// The other user's Out0047 request makes a group whose member list holds user 103. The
		// InGroup answer must report result 0.
		assertEquals(0, made.getResult());
		back(contacts, IMMainActivity.class);
		host.click(main, R.id.im_chat_tab);
		assertTrue(host.run(() -> AppHost.texts(main).contains("项目组"), 5000));
		host.press(main, "项目组");
		ChatActivity group = host.until(ChatActivity.class);
		host.click(group, R.id.function_button);
		// The status view on the chat info screen saves the group. Going back twice then returns
		// through the chat to the main screen.
		host.click(host.until(ChatInfoActivity.class), R.id.add_contact_status_view);
		back(host.top(), ChatActivity.class);
		back(group, IMMainActivity.class);
		host.click(main, R.id.im_contact_tab);
		assertTrue(host.run(() -> AppHost.texts(main).containsAll(List.of("项目组", "陈静")), 5000));
		host.press(main, "项目组");
		// The saved group opens as a group chat, with chattype 1 and the group's id as chatid.
		chat = shadowOf(host.app).getNextStartedActivity();
		assertEquals("g104common", chat.getStringExtra("chatid"));
		assertEquals(1, chat.getIntExtra("chattype", -1));
		// Deleting the group and the remaining favourite from their context menus leaves the
		// contacts tab showing its empty label.
		contextMenu(main, R.id.contacts_list_lv, "项目组", main.getString(R.string.delete_group_lable));
		contextMenu(main, R.id.contacts_list_lv, "陈静", main.getString(R.string.delete_favorite_lable));
		assertTrue(AppHost.texts(main).contains(main.getString(R.string.contact_null_lable)));
	}

	/** Whether the shown row with that name draws its person in grey (offline). */
	private static boolean grey(android.app.Activity a, String name) {
		// Finds the shown row by its dept-name text and samples the centre pixel of its icon.
		// Equal red, green and blue values mean grey.
		ListView rows = a.findViewById(R.id.lv_deptview);
		for (int i = 0; i < rows.getChildCount(); i++) {
			android.view.View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_dept_name)).getText().toString())) {
				android.graphics.Bitmap icon = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) row
						.findViewById(R.id.iv_dept_icon)).getDrawable()).getBitmap();
				int c = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
				return android.graphics.Color.red(c) == android.graphics.Color.green(c) && android.graphics.Color.green(c) == android.graphics.Color.blue(c);
			}
		}
		throw new AssertionError("no " + name + " in " + AppHost.texts(a));
	}

	/** Types into the organisation tab's search field (the conversations tab has one too). */
	private void search(String text) {
		// Both tabs sit in the fragment container and each has its own et_search field, so only
		// the field under the shown tab is set.
		ViewGroup tabs = main.findViewById(R.id.fragment_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).isShown()) {
				EditText field = tabs.getChildAt(i).findViewById(R.id.et_search);
				field.requestFocus();
				field.setText(text);
			}
		}
	}

	/** Long-presses the shown row with that name (the list's long-press listener). */
	private void longPress(android.app.Activity a, int list, String name) {
		host.run(() -> false, 200);
		ListView rows = a.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ArrayList<android.view.View> hits = new ArrayList<>();
			rows.getChildAt(i).findViewsWithText(hits, name, android.view.View.FIND_VIEWS_WITH_TEXT);
			if (!hits.isEmpty()) {
				// Child i of the list is at adapter position first visible plus i, and that is the
				// position the listener expects. For example, the third child with the list
				// scrolled to position 4 is position 6.
				int position = rows.getFirstVisiblePosition() + i;
				rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(i), position, position);
				host.run(() -> false, 300);
				return;
			}
		}
		throw new AssertionError("no " + name + " in " + AppHost.texts(a));
	}

	@Test
	public void theOrganisationIsBrowsedAndSearchedShowsWhoIsOnlineKeepsFavouritesAndOpensAChat() throws Exception {
		IMMainActivity org = main;
		host.click(org, R.id.im_dept_tab);
		host.press(org, "总公司");
		assertTrue(host.run(() -> AppHost.texts(org).containsAll(List.of("陈静", "信息技术部")), 2000)); // 人力资源部 lies below the fold
		search("刘");
		assertTrue(host.run(() -> AppHost.texts(org).containsAll(List.of("刘洋", "人力资源部")), 5000));
		// The person shows grey until a client logs in as them. The icon must then lose its grey
		// within 5 seconds.
		assertTrue(grey(org, "刘洋"));
		other("liuyang");
		assertTrue(host.run(() -> !grey(org, "刘洋"), 5000));

		longPress(org, R.id.lv_deptview, "刘洋");
		host.press(org, org.getString(R.string.add_contant_person));
		assertTrue(host.run(() -> AppHost.dialog(org) == null, 5000)); // the server took it
		assertTrue(OrganizationDAO.getInstance().isFavorite(103, 104));
		host.press(org, "刘洋");
		Intent chat = shadowOf(host.app).getNextStartedActivity();
		assertEquals("104", chat.getStringExtra("chatid"));
		assertEquals("刘洋", chat.getStringExtra("subject"));

		search("");
		// The common-contact group's label carries its count in brackets. It reads (1) after one
		// favourite is added and (0) after it is removed.
		host.press(org, org.getString(R.string.common_contact) + "(1)");
		longPress(org, R.id.lv_deptview, "刘洋");
		host.press(org, org.getString(R.string.cancel_add_contant_person));
		assertTrue(host.run(() -> AppHost.texts(org).contains(org.getString(R.string.common_contact) + "(0)"), 5000));
		assertFalse(OrganizationDAO.getInstance().isFavorite(103, 104));
		// closed, the organisation gives the service back
		org.finish();
		// Checks that no bound connection has a class name starting with the controller's. That
		// check also covers any nested or anonymous classes inside it.
		assertTrue(host.run(() -> shadowOf(host.app).getBoundServiceConnections().stream()
				.noneMatch(c -> c.getClass().getName().startsWith(IMOrganizationController.class.getName())), 5000));
	}

	/** The administration's system broadcast (0x4D; no class of the app sends it). */
	private static OutgoingMessage systemBroadcast(int sender, String title, String body, int... users) {
		return new OutgoingMessage() {
			public byte[] encode() {
				// The frame holds a short total length, the short type, an int transaction id and
				// an int sender. Each text follows as a short byte length and its UTF-8 bytes,
				// then a short user count and one int per user. Anything longer than the 1024-byte
				// buffer throws BufferOverflowException.
				java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(1024);
				b.putShort((short) 0).putShort((short) 0x4D).putInt(transactionId).putInt(sender);
				for (String text : new String[] { title, body }) {
					byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
					b.putShort((short) bytes.length).put(bytes);
				}
				b.putShort((short) users.length);
				for (int u : users) {
					b.putInt(u);
				}
				// The length is written last, at offset 0, as the final position, so it counts the
				// whole frame including itself. For example, a 12-byte title, a 12-byte body and
				// one user give 2+2+4+4+14+14+2+4 = 46.
				b.putShort(0, (short) b.position());
				// Only the bytes that were written are returned, not the whole buffer.
				return java.util.Arrays.copyOf(b.array(), b.position());
			}
		};
	}

	@Test
	public void systemBroadcastsAreListedFromTheConversationsReadOneByOneAndDeleted() throws Exception {
		Client chenjing = other("chenjing");
		// Two broadcasts for user 103 are sent from another client. Both must be stored, yet only
		// one notification is shown.
		assertEquals(0, chenjing.call(systemBroadcast(105, "放假通知", "国庆放假七天", 103)).getResult());
		assertEquals(0, chenjing.call(systemBroadcast(105, "新版网站", "http://portal.example/news", 103)).getResult());
		assertTrue(host.run(() -> ChatDAO.getInstance().getBroadcastCount(103) == 2, 5000));
		android.app.NotificationManager notes = (android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notes).getAllNotifications().size());

		host.click(main, R.id.im_chat_tab);
		assertTrue(host.run(() -> AppHost.texts(main).containsAll(List.of("系统广播", "新版网站")), 5000));
		host.press(main, "系统广播");
		BroadcastActivity list = host.until(BroadcastActivity.class);
		assertTrue(host.run(() -> AppHost.texts(list).containsAll(List.of("新版网站", "放假通知", "陈静")), 5000));
		host.press(list, "放假通知");
		BroadcastViewActivity view = host.until(BroadcastViewActivity.class);
		assertTrue(AppHost.texts(view).containsAll(List.of("放假通知", "国庆放假七天")));
		// Opening one broadcast clears the notification and leaves one broadcast unread.
		assertEquals(0, shadowOf(notes).getAllNotifications().size());
		assertEquals(1, ChatDAO.getInstance().getNewBroadcastCount(103));
		back(view, BroadcastActivity.class);
		host.press(list, "新版网站");
		// Pressing the second broadcast hands an intent to an outside app, which the host records,
		// with the broadcast's body as its data. That press also leaves no new broadcasts.
		assertTrue(host.run(() -> !host.outside.isEmpty(), 2000));
		assertEquals("http://portal.example/news", host.outside.get(host.outside.size() - 1).getDataString());
		assertEquals(0, ChatDAO.getInstance().getNewBroadcastCount(103));

		// Deleting one broadcast from its context menu, then the rest through the options menu and
		// its confirmation, empties the stored broadcasts.
		contextMenu(list, R.id.lvBroadcast, "放假通知", list.getString(R.string.delete_lable));
		assertFalse(AppHost.texts(list).contains("放假通知"));
		assertEquals(1, ChatDAO.getInstance().getBroadcastCount(103));
		shadowOf(list).clickMenuItem(R.id.menu_delete_all);
		host.press(list, list.getString(R.string.ok));
		assertTrue(host.run(() -> !AppHost.texts(list).contains("新版网站"), 2000));
		assertEquals(0, ChatDAO.getInstance().getBroadcastCount(103));
	}

	@Test
	public void aBroadcastGoesToEachChosenPersonAndTheirAnswersAreFollowed() throws Exception {
		Client zhangwei = other("zhangwei"), lina = other("lina");
		IMMainActivity me = me();
		host.press(me, "一呼万应");
		BroadcastListActivity list = host.until(BroadcastListActivity.class);
		host.click(list, R.id.new_broadcast_btn);
		ContactSelectActivity picker = host.until(ContactSelectActivity.class);
		host.press(picker, "总公司");
		host.press(picker, "信息技术部");
		tick(picker, R.id.lvContactView, "张伟");
		tick(picker, R.id.lvContactView, "李娜");
		host.click(picker, R.id.function_text_button);
		BroadcastChatActivity chat = host.until(BroadcastChatActivity.class);
		assertTrue(AppHost.texts(chat).contains("接收人: 张伟、李娜"));
		AppHost.type(chat, R.id.et_message, "明早九点开会");
		host.click(chat, R.id.send_btn);
		// After the message is sent to the two picked people, the reply counter must show that
		// none of the two has answered.
		assertTrue(host.run(() -> AppHost.texts(chat).contains("0/2 人回复"), 5000));
		for (Client receiver : List.of(zhangwei, lina)) {
			// Each receiver must get the text as a chat push from user 103 and acknowledges it
			// with Out0063 and the message id. No answer to the acknowledgement is awaited.
			InChat got = (InChat) receiver.next(IncomingMessage.PUSH_CHAT);
			assertEquals("明早九点开会", got.getMessage());
			assertEquals("103", got.getChatid());
			receiver.messenger.send(new Out0063(receiver.messenger.getUserid(), got.getMsgid()), null); // stored
		}

		// One receiver replies in the single chat to 103, so the counter must move to one of two.
		// Pressing the message and then that person opens their chat.
		assertEquals(0, zhangwei.call(new Out0061(101, 0, "103", 0, 0, 0, 0, 0, "", "", "收到")).getResult());
		assertTrue(host.run(() -> AppHost.texts(chat).contains("1/2 人回复"), 5000));
		host.press(chat, "明早九点开会");
		host.press(chat, "张伟");
		Intent open = shadowOf(host.app).getNextStartedActivity();
		assertEquals("101", open.getStringExtra("chatid"));
		back(chat, BroadcastListActivity.class);
		assertTrue(host.run(() -> AppHost.texts(list).containsAll(List.of("张伟、李娜", "明早九点开会")), 5000));
	}

	/** A photo of a flight, written as a JPEG into dir. */
	private static String photo(String dir, String name, int colour) {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(120, 90, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		// Fills a 120 by 90 bitmap with one colour and writes it through ImageUtil under dir with
		// the given name. The path it returns is what the test uses.
		return ImageUtil.compressImages(b, dir, name);
	}

	@Test
	public void flightPhotosAreUploadedAndVerifiedAndABrokenOffUploadResumes() throws Exception {
		// an earlier upload broken off halfway: its record as the upload left it, half the bytes on the server
		String sent = photo(FileHelper.mmtf_image, "wangfang_1.jpg", android.graphics.Color.BLUE);
		long length = new java.io.File(sent).length();
		// A proxy listener whose every method returns null, because the test only uses the values
		// the HTTP calls return.
		MmtfHttpUtil http = new MmtfHttpUtil((MmtfHttpUtil.MmtfUploadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MmtfHttpUtil.MmtfUploadListener.class }, (p, method, args) -> null));
		// The token is requested with the file's length and its MD5 as computed by MmtfController,
		// inside the JSON that describes the flight.
		String token = http.getToken("{\"flightdate\":\"2024-05-01\",\"flightno\":\"CZ3101\",\"boardingno\":\"12\",\"filelength\":"
				+ length + ",\"filemd5\":\"" + MmtfController.fileMD5(sent) + "\",\"filename\":\"wangfang_1.jpg\"}", host.app);
		assertEquals("10003", http.upload(host.app, length / 2, token, sent, 0));
		FlyModel earlier = new FlyModel();
		earlier.setUserid(103);
		earlier.setUsercode("wangfang");
		earlier.setDate("2024-05-01");
		earlier.setFlyNum("CZ3101");
		earlier.setAirport("CAN");
		earlier.setLoginNum("12");
		// This record, with status 3, an image at status 1 and the token above, must show in the
		// list as failed. Pressing it resumes the upload, after which the record's status becomes
		// 2.
		earlier.setStatus(3);
		FlyModel.FlyImage image = earlier.new FlyImage();
		image.setSrcPath(sent);
		image.setDestPath(sent);
		image.setImgName("wangfang_1.jpg");
		image.setToken(token);
		image.setStatus(1);
		earlier.getImages().add(image);
		MmtfDAO.getInstance().saveMmtf(earlier);

		IMMainActivity me = me();
		host.press(me, "航班照片");
		FlyActivity fly = host.until(FlyActivity.class);
		host.settle(fly);
		assertTrue(AppHost.texts(fly).containsAll(List.of("2024-05-01/CZ3101/CAN/12", "上传失败")));
		host.press(fly, "2024-05-01/CZ3101/CAN/12");
		assertTrue(host.run(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(2, MmtfDAO.getInstance().queryMmtf(103).get(0).getStatus());

		// a new one: its photo picked, its flight typed
		String picked = photo(host.app.getCacheDir().getPath(), "boarding.jpg", android.graphics.Color.RED);
		((GridView) fly.findViewById(R.id.image_item_gv)).performItemClick(null, 0, 0);
		// Clicking the first grid cell must start the gallery. Its result is fed back by hand,
		// with the picked path under the paths extra.
		Intent gallery = shadowOf(host.app).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		shadowOf(fly).receiveResult(gallery, android.app.Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("paths", new ArrayList<String>(List.of(picked))));
		AppHost.type(fly, R.id.fly_num_view, "CA1501");
		AppHost.type(fly, R.id.airport_view, "PEK");
		AppHost.type(fly, R.id.board_num_view, "8");
		// Toasts are reset so the earlier success message cannot satisfy the next wait.
		ShadowToast.reset();
		host.click(fly, R.id.send_btn);
		assertTrue(host.run(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		host.settle(fly);
		assertTrue(AppHost.texts(fly).stream().anyMatch(t -> t.endsWith("/CA1501/PEK/8")));
		List<FlyModel> records = MmtfDAO.getInstance().queryMmtf(103);
		assertEquals(2, records.size());
		// Both records, the resumed one and the new one, must end at status 2.
		assertEquals(List.of(2, 2), List.of(records.get(0).getStatus(), records.get(1).getStatus()));
	}

	/** The notifications shown with that title. */
	private long notified(String title) {
		android.app.NotificationManager nm = (android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Counts the notifications whose title extra equals the given title.
		return shadowOf(nm).getAllNotifications().stream()
				.filter(n -> title.equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))).count();
	}

	@Test
	public void aNewScheduleRemindsAtItsTimeUntilItsReminderIsTurnedOff() throws Exception {
		// ScheduleDAO sets alarms through the Application it was made in (an earlier run's, when ImStart ran first)
		org.robolectric.util.ReflectionHelpers.setField(ScheduleDAO.getInstance(), "context", host.app);
		IMMainActivity me = me();
		host.press(me, "日程");
		ScheduleListActivity list = host.until(ScheduleListActivity.class);
		host.click(list, R.id.function_button);
		android.app.Dialog form = AppHost.dialog(list);
		((android.widget.EditText) form.findViewById(R.id.reminder_title_et)).setText("周会");
		((android.widget.EditText) form.findViewById(R.id.content_et)).setText("三楼会议室");
		host.press(list, "确定");
		assertTrue(host.run(() -> AppHost.texts(list).containsAll(List.of("周会", "开始时")), 5000));
		// The alarm set for the new schedule is fired by hand through its PendingIntent. It must
		// post exactly one notification titled with the schedule's name.
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(android.app.AlarmManager) host.app.getSystemService(android.content.Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		alarm.operation.send();
		assertTrue(host.run(() -> notified("周会") == 1, 3000));

		host.press(list, "周会");
		host.press(list, list.getString(R.string.reminder_notice_lable));
		// The reminder is turned off in the schedule's dialog. After the notifications are
		// cleared, firing the same alarm again must post none.
		host.press(list, "不提醒");
		assertTrue(host.run(() -> AppHost.texts(list).contains("不提醒"), 2000));
		((android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancelAll();
		alarm.operation.send();
		host.run(() -> false, 500);
		assertEquals(0, notified("周会"));
	}

	@Test
	public void theMePageShowsTheUserAndOpensMyDetailsAndTheMenusScreens() {
		IMMainActivity me = me();
		// The Me page's texts in screen order, ending with the four tab labels.
		assertEquals(List.of("我", "王芳", "常用联系人", "热点", "日程", "文件助手", "服务号", "一呼万应", "航班照片", "会话", "组织", "联系人", "我"),
				AppHost.texts(me));
		host.click(me, R.id.user_view);
		UserInfoActivity info = host.until(UserInfoActivity.class);
		host.settle(info);
		assertTrue(AppHost.texts(info).containsAll(List.of("王芳", "wangfang", "女", "人力资源部", "经理", "13800000103")));
		back(info, IMMainActivity.class);
		host.press(me, "文件助手");
		host.until(FileHelperActivity.class);
	}

	@Test
	public void hotAndTheServiceAccountsShowWhatTheImServerHolds() {
		// Waits until the server's two service accounts are stored for user 103 before opening the
		// list.
		assertTrue(host.run(() -> PlatFormDao.getInstance().getServices(103).size() == 2, 10000));
		IMMainActivity me = me();
		host.press(me, "服务号");
		ServiceCodeActivity services = host.until(ServiceCodeActivity.class);
		assertTrue(AppHost.texts(services).containsAll(List.of("热点", "公司新闻与热点话题", "IT服务台", "系统通知与办公支持")));
		back(services, IMMainActivity.class);
		host.press(me, "热点");
		PlatformChatActivity hot = host.until(PlatformChatActivity.class);
		// The news entry must open the platform chat for pid 1387201386 and show only that
		// account's messages.
		assertEquals(1387201386, hot.getIntent().getIntExtra("pid", 0));
		List<String> shown = AppHost.texts(hot);
		assertTrue(shown.toString(), shown.containsAll(List.of("公司新闻与热点话题", "公司年会将于本月28日在总部举行", "新版移动办公系统今日上线")));
		assertFalse(shown.contains("周六凌晨2点至4点邮件系统维护")); // the other account's
	}

	@Test
	public void theChosenFontAndSizeAreKeptAndDrawTheChatsTexts() throws Exception {
		IMMainActivity me = me();
		host.click(me, R.id.user_view);
		UserInfoActivity info = host.until(UserInfoActivity.class);
		host.click(info, R.id.font_layout);
		host.press(host.until(FontSettingActivity.class), "serif");
		back(host.top(), UserInfoActivity.class);
		host.click(info, R.id.font_size_layout);
		host.press(host.until(FontSizeSettingActivity.class), "超大");
		ConfigInfo stored = new ConfigInfo();
		OrganizationDAO.getInstance().loadConfigInfo(103, stored);
		// The serif font is stored as 1 and the largest size as 4 in the user's config.
		assertEquals(1, stored.getFont());
		assertEquals(4, stored.getFontSize());

		// a text from 刘洋, seen in his chat
		assertEquals(0, other("liuyang").call(new Out0061(104, 0, "103", 0, 0, 0, 0, 0, "", "", "字体测试")).getResult());
		// Two backs return through the user info screen to the main screen, where the other user's
		// text then shows in the list.
		back(host.top(), UserInfoActivity.class);
		back(info, IMMainActivity.class);
		host.click(main, R.id.im_chat_tab);
		assertTrue(host.run(() -> AppHost.texts(main).contains("字体测试"), 5000));
		host.press(main, "字体测试");
		ChatActivity chat = host.until(ChatActivity.class);
		assertTrue(host.run(() -> AppHost.texts(chat).contains("字体测试"), 5000));
		TextView text = (TextView) ConversationJobsTest.text(chat, "字体测试");
		// Font size 4 draws chat texts at 29 sp, compared in pixels through the scaled density.
		// For example, at a scaled density of 2 the expected size is 58.
		assertEquals(29 * info.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
		assertEquals(Typeface.create(Typeface.SERIF, Typeface.NORMAL), text.getTypeface());
	}

	@Test
	public void englishIsChosenForTheImAndStaysWhenItsMainScreenStartsAgain() {
		IMMainActivity me = me();
		host.click(me, R.id.user_view);
		UserInfoActivity info = host.until(UserInfoActivity.class);
		host.click(info, R.id.language_bg_layout);
		LanguageSettingActivity language = host.until(LanguageSettingActivity.class);
		host.press(language, "English");
		host.press(language, "保存");
		IMMainActivity again = host.until(IMMainActivity.class);
		// Saving the language starts the main screen again as a new activity, which must still
		// show English.
		assertTrue(again != main);
		host.click(again, R.id.im_more_tab);
		host.settle(again);
		assertTrue(AppHost.texts(again).containsAll(List.of("Wang Fang", "Chats", "Organization", "Contacts", "Me")));
		// The chosen language is kept in the app's preferences under lang_select_index, with
		// English at index 1.
		assertEquals(1, host.app.getSharedPreferences(host.app.getString(R.string.packagename), 0).getInt("lang_select_index", 0));
	}
}
