/*
 * Runs the chat-info functions end to end in the full app, logged in as user 101 through the login
 * screen. Other accounts connect over the IM transport as Client objects that send protocol
 * messages and receive pushes. Before each test the IM database is emptied, external storage is
 * mounted with free space, and the app is launched through AppHost up to the main screen. After
 * each test every Client is disconnected and the host is ended. Helpers open the chat info screen
 * with its extras, tap grid cells or shown text as a user would, wait on the main looper, upload
 * attachments and create groups as another user. The tests then check what the screens show, what
 * the database holds and what the other clients are pushed.
 */
package com.belrevio.ecloud.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.CheckBox;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.belrevio.ecloud.ChatBgSelectActivity;
import com.belrevio.ecloud.ChatSettingActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.communication.ImTransportTest.Client;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.incoming.InChat;
import com.belrevio.ecloud.communication.protocol.incoming.InGroup;
import com.belrevio.ecloud.communication.protocol.incoming.InUserStatus;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0021;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0047;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0061;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0067;
import com.belrevio.ecloud.im.activity.ChatBgPictureActivity;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.activity.ChatContentRecordActivity;
import com.belrevio.ecloud.im.activity.ChatInfoActivity;
import com.belrevio.ecloud.im.activity.ChatUpdataActivity;
import com.belrevio.ecloud.manager.IMManager;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.DatabaseHelper;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.FileUploader;
import com.belrevio.ecloud.im.msgcfa.FileMessageHelperActivity;
import com.belrevio.ecloud.im.msgcfa.ImageMessageListActivity;
import com.dordator.android.AppHost;
import com.dordator.android.R;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat info jobs (ecloud-jobs §2 D, 32–42) as 张伟 (101) in the app after the OA login, the screens
 * opened as the app opens them; the other members are driven through the IM transport.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatInfoControllerTest {
	/**
	 * Drives the app's activities and service; launched in logIn and ended in logOut.
	 */
	private AppHost host;
	/**
	 * The IM service's interface, for calls a test makes as user 101 without going through the UI.
	 */
	private ICommunicationService im;
	/**
	 * Every Client made by other, so that logOut can disconnect them all.
	 */
	private final List<Client> others = new ArrayList<Client>();

	@Before
	public void logIn() {
		// a new install (the IM database lives on across this class's runs of the app); its storage
		// mounted, with room for downloads
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("");
		// Deletes every row of each table apart from SQLite's own tables and android_metadata; the
		// schema stays.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite%' and name!='android_metadata'", null);
		while (c.moveToNext()) {
			db.execSQL("delete from " + c.getString(0));
		}
		c.close();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		host = new AppHost();
		host.launch();
		LoginActivity login = host.until(LoginActivity.class);
		AppHost.type(login, R.id.et_username, "zhangwei");
		AppHost.type(login, R.id.et_password, "zhangwei123");
		host.click(login, R.id.bt_login);
		host.until(MainActivity.class);
		// Login counts as finished only once the IM connection is up and the organisation
		// directory has a username for employee 105. The limit passed to host.run is 20000.
		assertTrue(host.run(() -> ECloudApp.i().isConnect()
				&& !OrganizationDAO.getInstance().getEmployee(105).getUsername().isEmpty(), 20000));
		// Binds directly on the host's running service rather than through bindService.
		im = ICommunicationService.Stub.asInterface(host.service.onBind(new Intent()));
	}

	@After
	public void logOut() {
		for (Client c : others) {
			c.messenger.disconnect();
		}
		host.end();
	}

	/** Another user logged in through the transport, as the OA app logs in (no IM password). */
	private Client other(String account) throws Exception {
		// The factory is a singleton: setUser and then initService(host.app) prepare the server
		// address for this account, and the Client connects to that ip and port.
		ECloudMessengerFactory access = ECloudMessengerFactory.getInstance();
		access.setUser(account);
		assertTrue(access.initService(host.app));
		Client c = new Client(access.getServiceip(), access.getServiceport());
		// Out0021 logs the account in, and the Client stays connected until logOut.
		c.call(new Out0021(account, "", "1.0"));
		others.add(c);
		return c;
	}

	/** The chat info screen as the chat screen's title button opens it. */
	private ChatInfoActivity info(String chatid, String subject, int chattype) {
		// Throughout these tests chattype 0 is used for one-to-one chats such as "102" and 1 for
		// groups.
		host.launch(new Intent().setClassName(host.app, "com.belrevio.ecloud.im.activity.ChatInfoActivity")
				.putExtra("chatid", chatid).putExtra("subject", subject).putExtra("chattype", chattype));
		ChatInfoActivity a = host.until(ChatInfoActivity.class);
		// A condition that is never true makes host.run simply run the app for 500 ms so the
		// screen can finish loading; the same idiom follows many taps below.
		host.run(() -> false, 500);
		return a;
	}

	/** Taps the member grid's cell of that item type (1 add, 2 delete mode) or member. */
	private void tapMember(Activity a, int itemtype, int userid) {
		GridView grid = a.findViewById(com.belrevio.ecloud.R.id.member_item_gv);
		for (int i = 0; i < grid.getCount(); i++) {
			ChatMemberModel m = (ChatMemberModel) grid.getItemAtPosition(i);
			// Item type 0 cells are matched by userid. Other types are matched on the type alone,
			// so the first such cell is the one tapped.
			if (m.getItemtype() == itemtype && (itemtype != 0 || m.getUserid() == userid)) {
				// getChildAt(i) is the cell for position i only while the grid shows from position
				// 0.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		// Listing the screen's texts in the failure shows what was there instead.
		throw new AssertionError("no cell " + itemtype + "/" + userid + " in " + AppHost.texts(a));
	}


	/** Taps the shown text on the screen (or the dialog over it) as a user does: its clickable view or list row. */
	private void press(Activity a, String text) {
		android.app.Dialog d = null;
		// Of the dialogs shown so far, keeps the last one that is still showing and belongs to
		// this screen: its context, unwrapped through ContextWrappers, is a itself or is not an
		// Activity at all. For example, a dialog built on a ContextThemeWrapper around a unwraps
		// to a and is chosen, while a dialog from a screen below is skipped.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			android.content.Context c = shown.getContext(); // not another screen's
			while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
				c = ((android.content.ContextWrapper) c).getBaseContext();
			}
			d = shown.isShowing() && (c == a || !(c instanceof Activity)) ? shown : d;
		}
		// Searches the chosen dialog, or the screen itself when no dialog matched.
		View v = find(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView(), text);
		// Walks up from the text view. The first clickable ancestor is clicked; a view whose
		// parent is an AdapterView is treated as an item, so the list's item click is sent with
		// its position and id. The clickable check comes first at every level.
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int i = list.getPositionForView(v);
				list.performItemClick(v, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// Also reached when the text is found but no ancestor is clickable or directly inside an
		// AdapterView.
		throw new AssertionError("no " + text + " in " + AppHost.texts(a));
	}

	private static View find(View v, String text) {
		// Searches depth first in child order, so the first match wins. Only shown TextViews
		// count, and EditTexts never do, so text a test typed into a search box cannot match. The
		// text must be equal after trimming.
		if (v.isShown() && v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits (the main looper running) for what the app stores, without starting the screens it asks for. */
	private static boolean stored(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Runs at most 100 rounds of a 100 ms sleep and a main-looper idle, about 10 seconds. It
		// returns the condition checked once more, so success in the last round still counts.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	/** A file the other user has put on the attachment server (as the chat screen uploads it): its key. */
	private String uploaded(File file, int type) throws Exception {
		// key[0] stays null if the upload fails, because onError only releases the latch.
		final String[] key = new String[1];
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		new FileUploader(new FileUploader.UploadListener() {
			public void onTransferred(int num) { }
			public void onCancel() { }
			public void onSuccess(String result) { key[0] = result; done.countDown(); }
			public void onError() { done.countDown(); }
		}, type, host.app).upload(null, file.getPath());
		// Waits up to 20 seconds for either callback. These tests pass type 0 for the picture and
		// 2 for the text file.
		assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
		return key[0];
	}

	private String group(Client creator, int creatorid, String name, int... members) throws Exception {
		// nanoTime gives each call a distinct group id, even for the same creator.
		String groupid = "g" + creatorid + "_" + System.nanoTime();
		// The creator's Client sends the create request, and result 0 is expected.
		InGroup g = (InGroup) creator.call(new Out0047(creatorid, groupid, name, 0, members));
		assertEquals(0, g.getResult());
		// Returns only after the group has reached user 101's local database, within a limit of
		// 10000.
		assertTrue(host.run(() -> ChatDAO.getInstance().getChat(groupid, 101) != null, 10000));
		return groupid;
	}

	@Test
	public void membersOfAGroupAndOfAOneToOneChat() throws Exception {
		// User 102 makes a group with 101 and 103, so the title's count is 3.
		String groupid = group(other("lina"), 102, "周报", 101, 103);
		Activity a = info(groupid, "周报", 1);
		host.show(a, "group-info");
		List<String> texts = AppHost.texts(a);
		assertEquals("聊天信息(3)", texts.get(1));
		assertTrue(texts.containsAll(List.of("张伟", "李娜", "王芳", "周报")));
		a.finish();
		a = info("102", "李娜", 0);
		host.show(a, "single-info");
		texts = AppHost.texts(a);
		assertTrue(texts.containsAll(List.of("张伟", "李娜")));
		// A one-to-one chat has no group-name row.
		assertFalse(texts.contains("群聊名称"));
	}

	@Test
	public void addingMembersMakesAOneToOneChatAGroupTheOthersSee() throws Exception {
		Client lina = other("lina"), wang = other("wangfang");
		// Item type 1 is the add cell, tapped here in the one-to-one chat with 102.
		tapMember(info("102", "李娜", 0), 1, 0);
		AddressBookActivity book = host.until(AddressBookActivity.class);
		AppHost.type(book, R.id.linkman_history_track_record_auto, "王芳"); // the address book's search
		((EditText) book.findViewById(R.id.linkman_history_track_record_auto)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(() -> false, 1000);
		press(book, "王芳");
		host.show(book, "add-member-picked");
		host.click(book, R.id.tv_commit);
		// Committing the pick makes a new group of 101, 102 and 103, and both other clients are
		// pushed the same group id.
		InGroup.Group g = ((InGroup) lina.next(IncomingMessage.PUSH_GROUP_CREATED)).getGroups().get(0);
		assertArrayEquals(new int[] {101, 102, 103}, g.members);
		assertEquals(g.groupid, ((InGroup) wang.next(IncomingMessage.PUSH_GROUP_CREATED)).getGroups().get(0).groupid);
		// stored is used rather than host.run so that the chat screen the app asks for stays
		// queued as an intent and can be read below.
		assertTrue(stored(() -> ChatDAO.getInstance().getChat(g.groupid, 101) != null
				&& shadowOf(host.app).peekNextStartedActivity() != null));
		Intent chat = shadowOf(host.app).getNextStartedActivity(); // the new group's chat opens
		assertEquals("com.belrevio.ecloud.im.activity.ChatActivity", chat.getComponent().getClassName());
		assertEquals(g.groupid, chat.getStringExtra("chatid"));
		assertEquals(1, chat.getIntExtra("chattype", 0));
	}

	@Test
	public void aRemovedMemberLeavesTheGroup() throws Exception {
		Client lina = other("lina"), wang = other("wangfang");
		// Created through the service as user 101, so 101 is the group's creator.
		String groupid = im.createChatGroup("项目组", new int[] {102, 103}); // 张伟's own group
		assertTrue(host.run(() -> ChatDAO.getInstance().getChat(groupid, 101) != null, 10000));
		Activity a = info(groupid, "项目组", 1);
		// Item type 2 switches the grid to delete mode, and the next tap on member 103 removes
		// that member.
		tapMember(a, 2, 0); // delete mode
		host.run(() -> false, 500);
		tapMember(a, 0, 103);
		assertTrue(host.run(() -> !AppHost.texts(a).contains("王芳"), 10000));
		assertEquals("聊天信息(2)", AppHost.texts(a).get(1));
		// The remaining member is pushed the new member list, and the removed member is pushed the
		// changed ids, {103}.
		InGroup.Group seen = ((InGroup) lina.next(IncomingMessage.PUSH_GROUP_MEMBERS)).getGroups().get(0);
		assertArrayEquals(new int[] {101, 102}, seen.members);
		assertArrayEquals(new int[] {103}, ((InGroup) wang.next(IncomingMessage.PUSH_GROUP_MEMBERS)).getGroups().get(0).changed);
		ArrayList<Integer> members = new ArrayList<Integer>();
		ChatDAO.getInstance().loadChatMemberID(groupid, members);
		assertFalse(members.contains(103));
	}

	@Test
	public void leavingAGroupClosesItHereAndTellsTheOthers() throws Exception {
		Client lina = other("lina");
		String groupid = group(lina, 102, "读书会", 101, 103);
		Activity a = info(groupid, "读书会", 1);
		host.click(a, com.belrevio.ecloud.R.id.quitButton);
		// Quitting asks for confirmation, and the confirm text is pressed in that dialog.
		press(a, "确定");
		assertTrue(host.run(a::isFinishing, 10000));
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("finish", false)); // the chat screen closes too
		assertEquals(null, ChatDAO.getInstance().getChat(groupid, 101));
		// The creator's push names 101 as changed and leaves 102 and 103 as members.
		InGroup.Group seen = ((InGroup) lina.next(IncomingMessage.PUSH_GROUP_MEMBERS)).getGroups().get(0);
		assertArrayEquals(new int[] {101}, seen.changed);
		assertArrayEquals(new int[] {102, 103}, seen.members);
	}

	@Test
	public void aRenamedGroupShowsItsNameHereAndToTheOthers() throws Exception {
		Client lina = other("lina");
		String groupid = group(lina, 102, "新群", 101);
		Activity a = info(groupid, "新群", 1);
		host.click(a, com.belrevio.ecloud.R.id.chat_group_rename);
		ChatUpdataActivity rename = host.until(ChatUpdataActivity.class);
		AppHost.type(rename, com.belrevio.ecloud.R.id.chat_name_et, "季度计划");
		// The rename screen's function button submits the typed name.
		host.click(rename, com.belrevio.ecloud.R.id.function_text_button);
		assertTrue(host.run(() -> host.top() == a, 10000)); // the new name handed back
		assertTrue(AppHost.texts(a).contains("季度计划"));
		assertEquals("季度计划", ChatDAO.getInstance().getChat(groupid, 101).getSubject());
		assertEquals("季度计划", ((InGroup) lina.next(IncomingMessage.PUSH_GROUP_RENAMED)).getGroups().get(0).name);
	}

	@Test
	public void aPinnedChatStaysPinnedUntilUnpinnedAndAMutedGroupKeepsNoOfflineMessages() throws Exception {
		Client lina = other("lina");
		String groupid = group(lina, 102, "值班", 101, 103);
		Activity a = info(groupid, "值班", 1);
		// Each click toggles the pin: stored as 1, then 0 again.
		host.click(a, com.belrevio.ecloud.R.id.top_status_view);
		assertEquals(1, ChatDAO.getInstance().getChat(groupid, 101).getIsTop());
		host.click(a, com.belrevio.ecloud.R.id.top_status_view);
		assertEquals(0, ChatDAO.getInstance().getChat(groupid, 101).getIsTop());

		host.click(a, com.belrevio.ecloud.R.id.hide_status_view);
		assertEquals(1, ChatDAO.getInstance().getHideStatus(groupid));
		im.clientExit(); // 张伟 goes offline, as the server tells the others
		// Reads status pushes until one says user 101 went offline (online type 0) and skips any
		// other status push, so the next message is sent while 101 is offline.
		for (InUserStatus seen = null; seen == null || seen.getUserids()[0] != 101 || seen.getOnlinetypes()[0] != 0; ) {
			seen = (InUserStatus) lina.next(IncomingMessage.PUSH_STATUS);
		}
		// Sent to the muted group while 101 is offline.
		assertEquals(0, lina.call(new Out0061(102, 1, groupid, 0, 0, 0, 0, 0, "", "", "今晚谁值班")).getResult());
		// Logs 101 back in through a bare Client rather than the app, so the test can check its
		// pushes directly.
		Client zhang = other("zhangwei");
		zhang.call(new Out0067(101, 100, null)); // any answer: what was kept for him came before it
		// None of the pushes received before that answer may be a chat message for the muted
		// group.
		for (IncomingMessage m : zhang.pushes) {
			assertFalse(m instanceof InChat && ((InChat) m).getChatid().equals(groupid));
		}
	}

	@Test
	public void aChatIsSavedAsACommonContactAndAGroupAsACommonGroup() throws Exception {
		String groupid = group(other("lina"), 102, "常用群", 101);
		Activity a = info("102", "李娜", 0);
		// In a one-to-one chat the toggle saves 102 as a favourite of 101; in a group it adds a
		// common-group entry.
		host.click(a, com.belrevio.ecloud.R.id.add_contact_status_view);
		assertTrue(OrganizationDAO.getInstance().isFavorite(101, 102));
		a.finish();
		a = info(groupid, "常用群", 1);
		host.click(a, com.belrevio.ecloud.R.id.add_contact_status_view);
		assertFalse(OrganizationDAO.getInstance().getCGroupIndexID(groupid, 101).isEmpty());
		a.finish();
		a = info(groupid, "常用群", 1); // shown as saved when opened again
		assertTrue(((android.widget.ToggleButton) a.findViewById(com.belrevio.ecloud.R.id.add_contact_status_view)).isChecked());
		// A third click, on the now checked toggle, removes the group entry again.
		host.click(a, com.belrevio.ecloud.R.id.add_contact_status_view);
		assertTrue(OrganizationDAO.getInstance().getCGroupIndexID(groupid, 101).isEmpty());
	}

	@Test
	public void aChatsHistoryIsShownSearchedAndAnEntryDeleted() throws Exception {
		Client lina = other("lina");
		// Three one-to-one messages go from 102 to 101, and the wait confirms all three are stored
		// before the history opens.
		for (String text : new String[] {"早上好", "十点开会", "会议室在三楼"}) {
			assertEquals(0, lina.call(new Out0061(102, 0, "101", 0, 0, 0, 0, 0, "", "", text)).getResult());
		}
		assertTrue(host.run(() -> ChatDAO.getInstance().getChatContentCount("102", 101, "") == 3, 10000));
		host.click(info("102", "李娜", 0), com.belrevio.ecloud.R.id.check_recode_view);
		ChatContentRecordActivity record = host.until(ChatContentRecordActivity.class);
		host.run(() -> false, 500);
		host.show(record, "history");
		assertTrue(AppHost.texts(record).containsAll(List.of("早上好", "十点开会", "会议室在三楼")));

		// The single-character search matches two of the three messages.
		AppHost.type(record, com.belrevio.ecloud.R.id.et_search, "会");
		host.run(() -> false, 500);
		List<String> found = AppHost.texts(record);
		assertTrue(found.containsAll(List.of("十点开会", "会议室在三楼")));
		assertFalse(found.contains("早上好"));

		ListView list = record.findViewById(com.belrevio.ecloud.R.id.lvChatContent);
		list.showContextMenuForChild(find(list, "十点开会")); // a long press on the message
		host.run(() -> false, 300);
		// Deletes from the context menu. Afterwards the filtered count for the deleted text is 0
		// and the unfiltered count drops from 3 to 2.
		press(record, "删除");
		host.run(() -> false, 500);
		assertFalse(AppHost.texts(record).contains("十点开会"));
		assertEquals(0, ChatDAO.getInstance().getChatContentCount("102", 101, "十点"));
		assertEquals(2, ChatDAO.getInstance().getChatContentCount("102", 101, ""));
	}

	@Test
	public void aClearedChatHasNoHistoryLeft() throws Exception {
		assertEquals(0, other("lina").call(new Out0061(102, 0, "101", 0, 0, 0, 0, 0, "", "", "收到请回复")).getResult());
		assertTrue(host.run(() -> ChatDAO.getInstance().getChatContentCount("102", 101, "") == 1, 10000));
		Activity a = info("102", "李娜", 0);
		host.click(a, com.belrevio.ecloud.R.id.delete_recode_view);
		// Clearing asks for confirmation before the history rows go.
		press(a, "确定");
		assertTrue(host.run(() -> ChatDAO.getInstance().getChatContentCount("102", 101, "") == 0, 10000));
		host.click(a, com.belrevio.ecloud.R.id.check_recode_view);
		ChatContentRecordActivity record = host.until(ChatContentRecordActivity.class);
		host.run(() -> false, 500);
		// The empty history screen shows exactly its back button, the chat's title, the search
		// hint and an empty-list notice.
		assertEquals(List.of("返回", "李娜", "[搜索]", "暂无聊天记录"), AppHost.texts(record));
	}

	@Test
	public void aChatsImagesAndFilesAreBrowsedDownloadedForwardedAndDeleted() throws Exception {
		// A 64×48 PNG of one colour and a short UTF-8 text file are written to the cache
		// directory, uploaded, and then sent by 102 as an image message and a file message.
		File picture = new File(host.app.getCacheDir(), "poster.png");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, 40));
		try (FileOutputStream out = new FileOutputStream(picture)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File report = new File(host.app.getCacheDir(), "report.txt");
		Files.write(report.toPath(), "本周完成三项".getBytes(StandardCharsets.UTF_8));
		Client lina = other("lina");
		lina.call(new Out0061(102, 0, "101", 1, 0, 0, 0, (int) picture.length(), "海报.png", uploaded(picture, 0), ""));
		lina.call(new Out0061(102, 0, "101", 4, 0, 0, 0, (int) report.length(), "周报.txt", uploaded(report, 2), "周报.txt"));
		// Both messages must be stored before the info screen opens.
		assertTrue(host.run(() -> ChatDAO.getInstance().getChatContentCount("102", 101, "") == 2, 10000));
		ChatInfoActivity a = info("102", "李娜", 0);

		// the picture was seen in the chat (its history), which fetched its preview
		host.click(a, com.belrevio.ecloud.R.id.check_recode_view);
		host.until(ChatContentRecordActivity.class);
		ArrayList<ChatContentModel> images = new ArrayList<ChatContentModel>();
		// Opening the history fetches the image preview. The loop reloads the image rows until the
		// first one has a non-empty attachment, which the forward check below compares against.
		assertTrue(host.run(() -> {
			images.clear();
			ChatDAO.getInstance().loadChatImageContents("102", 101, 0, images, new java.util.HashSet<Integer>());
			return !images.get(0).getAttachment().isEmpty();
		}, 10000));
		// Closes the history screen so the info screen is on top again.
		host.top().finish();
		host.click(a, com.belrevio.ecloud.R.id.rl_image);
		ImageMessageListActivity imageList = host.until(ImageMessageListActivity.class);
		host.run(() -> false, 500);
		host.show(imageList, "images");
		host.click(imageList, com.belrevio.ecloud.R.id.function_text_button); // 编辑
		host.run(() -> false, 300);
		ListView months = imageList.findViewById(com.belrevio.ecloud.R.id.gallery_list_gridview);
		CheckBox tick = months.getChildAt(0).findViewById(com.belrevio.ecloud.R.id.folder_list_item_check);
		// In edit mode, the first month's checkbox selects its pictures.
		tick.performClick();
		host.click(imageList, com.belrevio.ecloud.R.id.pic_preview); // 转发
		// Forwarding starts ForwardActivity with a batch_forward list whose first entry carries
		// the picture's attachment as value.
		Intent forward = shadowOf(host.app).getNextStartedActivity();
		assertEquals("com.belrevio.ecloud.im.activity.ForwardActivity", forward.getComponent().getClassName());
		assertEquals(images.get(0).getAttachment(), forwarded(forward).get("value"));
		host.click(imageList, com.belrevio.ecloud.R.id.pic_send); // 删除
		host.run(() -> false, 300);
		press(imageList, "删除");
		host.run(() -> false, 500);
		// Only the file message is left after the picture is deleted.
		assertEquals(1, ChatDAO.getInstance().getChatContentCount("102", 101, ""));
		assertTrue(AppHost.texts(imageList).size() < 5); // the month and its picture are gone
		imageList.finish();

		host.click(a, com.belrevio.ecloud.R.id.rl_file);
		FileMessageHelperActivity files = host.until(FileMessageHelperActivity.class);
		host.run(() -> false, 500);
		host.show(files, "files");
		press(files, "下载");
		// Downloading turns the row's button into the open button, and the stored file path then
		// holds the same bytes that were uploaded.
		assertTrue(host.run(() -> AppHost.texts(files).contains("打开"), 10000));
		String path = ChatDAO.getInstance().loadChatFile(101).get(0).getFilePath();
		assertEquals("本周完成三项", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		host.click(files, com.belrevio.ecloud.R.id.function_text_button); // 编辑
		host.run(() -> false, 300);
		press(files, "周报.txt");
		host.click(files, com.belrevio.ecloud.R.id.tv_forwarding);
		forward = shadowOf(host.app).getNextStartedActivity();
		// contentType 4 is the file forward, and the first entry carries the file's name.
		assertEquals(4, forward.getIntExtra("contentType", 0));
		assertEquals("周报.txt", forwarded(forward).get("name"));
		host.click(files, com.belrevio.ecloud.R.id.tv_delete);
		press(files, "删除");
		host.run(() -> false, 300);
		assertFalse(AppHost.texts(files).contains("周报.txt"));
		// After the delete, neither the list nor ChatDAO's file rows for 101 contain the file.
		assertTrue(ChatDAO.getInstance().loadChatFile(101).isEmpty());
	}

	@Test
	public void aChatsFileListKeepsFilesSentInOneSecondAndSearchesOnlyItsOwnFilesAfterADelete() throws Exception {
		File report = new File(host.app.getCacheDir(), "report.txt");
		Files.write(report.toPath(), "本周完成三项".getBytes(StandardCharsets.UTF_8));
		// One uploaded file serves all four messages under different names.
		String key = uploaded(report, 2);
		// 103's file arrives in a different chat, so the search at the end must not show it.
		other("wangfang").call(new Out0061(103, 0, "101", 4, 0, 0, 0, (int) report.length(), "名单.txt", key, "名单.txt"));
		Client lina = other("lina");
		// Sleeping 1000 − now % 1000 ms reaches the next whole second; for example, at a time
		// ending in 350 ms it sleeps 650.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000); // two files in one second, a third two seconds later
		lina.call(new Out0061(102, 0, "101", 4, 0, 0, 0, (int) report.length(), "周报.txt", key, "周报.txt"));
		lina.call(new Out0061(102, 0, "101", 4, 0, 0, 0, (int) report.length(), "合同.txt", key, "合同.txt"));
		Thread.sleep(2000);
		lina.call(new Out0061(102, 0, "101", 4, 0, 0, 0, (int) report.length(), "纪要.txt", key, "纪要.txt"));
		// Four file rows for 101, across both chats.
		assertTrue(host.run(() -> ChatDAO.getInstance().loadChatFile(101).size() == 4, 10000));
		ChatInfoActivity a = info("102", "李娜", 0);
		host.click(a, com.belrevio.ecloud.R.id.rl_file);
		FileMessageHelperActivity files = host.until(FileMessageHelperActivity.class);
		host.run(() -> false, 500);
		assertTrue(AppHost.texts(files).containsAll(List.of("周报.txt", "合同.txt", "纪要.txt")));
		press(files, "下载"); // the latest, 纪要.txt
		assertTrue(host.run(() -> AppHost.texts(files).contains("打开"), 10000));
		host.click(files, com.belrevio.ecloud.R.id.function_text_button); // 编辑
		host.run(() -> false, 300);
		// Selects the downloaded file in edit mode, then deletes it and confirms.
		press(files, "纪要.txt");
		host.click(files, com.belrevio.ecloud.R.id.tv_delete);
		press(files, "删除");
		host.run(() -> false, 300);
		// After the delete, searching "txt" must show only this chat's two remaining files and not
		// 103's.
		AppHost.type(files, com.belrevio.ecloud.R.id.et_search, "txt");
		host.run(() -> false, 300);
		assertFalse(AppHost.texts(files).contains("名单.txt"));
		assertTrue(AppHost.texts(files).containsAll(List.of("周报.txt", "合同.txt")));
	}

	@Test
	public void theChatBackgroundIsADefaultTileAnAlbumPictureOrAPhoto() throws Exception {
		IMManager.getInstance().launchChat(new String[] {"102"}); // 李娜's chat, its title button
		ChatActivity chat = host.until(ChatActivity.class);
		// The chat's title button opens its info screen, whose background row opens the settings.
		host.click(chat, com.belrevio.ecloud.R.id.function_button);
		ChatInfoActivity a = host.until(ChatInfoActivity.class);
		host.click(a, com.belrevio.ecloud.R.id.chat_bg_view);
		ChatSettingActivity setting = host.until(ChatSettingActivity.class);
		host.show(setting, "chat-background");
		host.click(setting, com.belrevio.ecloud.R.id.default_bg_layout);
		ChatBgSelectActivity tiles = host.until(ChatBgSelectActivity.class);
		// Choosing the first default tile returns to the chat. The middle pixel of the message
		// area must be that tile's colour, and the tile's name is stored under 101's key.
		host.click(tiles, com.belrevio.ecloud.R.id.default_chat_bg1);
		assertTrue(host.run(() -> host.top() == chat, 10000)); // back in the chat, behind its messages
		assertEquals(Color.rgb(0xe3, 0xf2, 0xe1), shown(chat.findViewById(com.belrevio.ecloud.R.id.chatRelativeLayout).getBackground()));
		assertEquals("chat_bg_default1", background());

		File picture = new File(host.app.getCacheDir(), "beach.jpg");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(20, 120, 200));
		try (FileOutputStream out = new FileOutputStream(picture)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		setting = (ChatSettingActivity) host.launch(new Intent(host.app, ChatSettingActivity.class));
		// A fresh settings screen must report the chosen tile as the current background.
		assertEquals(Color.rgb(0xe3, 0xf2, 0xe1), shown(ChatSettingActivity.getChatBackground())); // opening the screen again keeps it
		host.click(setting, com.belrevio.ecloud.R.id.album_bg_layout);
		host.run(() -> false, 300);
		Intent album = host.outside.get(host.outside.size() - 1); // the gallery app
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The gallery's answer is the picture's file URI, after which the app shows its confirm
		// screen.
		shadowOf(setting).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		ChatBgPictureActivity confirm = host.until(ChatBgPictureActivity.class);
		host.click(confirm, com.belrevio.ecloud.R.id.use_btn);
		assertTrue(host.run(setting::isFinishing, 10000));
		// The picture is kept under FileHelper.ecloud_album. JPEG is lossy, so the blue channel
		// only has to come within 8 of 200.
		assertTrue(background().startsWith(com.belrevio.ecloud.utils.FileHelper.ecloud_album));
		assertTrue(Math.abs(Color.blue(shown(ChatSettingActivity.getChatBackground())) - 200) < 8);

		// Recolours the same bitmap so the photo differs from the album picture.
		b.eraseColor(Color.rgb(230, 60, 60));
		setting = (ChatSettingActivity) host.launch(new Intent(host.app, ChatSettingActivity.class));
		host.click(setting, com.belrevio.ecloud.R.id.photo_bg_layout);
		host.run(() -> false, 300);
		Intent camera = host.outside.get(host.outside.size() - 1);
		// The camera request names its output file in EXTRA_OUTPUT. The test writes the red JPEG
		// there and returns RESULT_OK with no data, since the result is the file itself.
		android.net.Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) { // the camera writes it there
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
		confirm = host.until(ChatBgPictureActivity.class);
		host.click(confirm, com.belrevio.ecloud.R.id.use_btn);
		assertTrue(host.run(setting::isFinishing, 10000));
		// Red within 8 of 230 shows that the photo, not the album picture, is now the background.
		assertTrue(Math.abs(Color.red(shown(ChatSettingActivity.getChatBackground())) - 230) < 8);
	}

	/** The middle pixel of a chat background. */
	private static int shown(android.graphics.drawable.Drawable d) {
		// Draws the drawable into a 20×20 bitmap and reads pixel (10, 10); real pixels need the
		// NATIVE graphics mode this class runs in.
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 20, 20);
		d.draw(new android.graphics.Canvas(b));
		return b.getPixel(10, 10);
	}

	/** The background stored for 张伟, which the IM tab applies when the app starts again. */
	private String background() {
		// Reads preferences named by R.string.packagename in mode 0, under the key userid +
		// "chat_bg", for example "101chat_bg"; the result is null when nothing has been chosen.
		return host.app.getSharedPreferences(host.app.getString(com.belrevio.ecloud.R.string.packagename), 0)
				.getString(ECloudApp.i().getLoginInfo().getUserid() + "chat_bg", null);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> forwarded(Intent forward) {
		return ((ArrayList<HashMap<String, Object>>) forward.getSerializableExtra("batch_forward")).get(0);
	}
}
