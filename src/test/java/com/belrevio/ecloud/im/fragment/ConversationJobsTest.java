/*
 * Tests the conversation list end to end. Each test starts the app through AppHost, logs in with
 * imTab and opens the IM tab. Other users act through Peer, a real messenger client connected to
 * the same IM service whose pushes are collected in a queue. Static helpers read the screen the
 * way a user sees it: texts gathers the visible texts of the activity and of its front dialog, and
 * tap climbs to a clickable view or a list row. The rows, row and at helpers read the conversation
 * list, and started waits for the next launched activity without creating it. Several helpers are
 * public and static so other test classes, such as MeJobsTest, can reuse them.
 */
package com.belrevio.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.impl.ECloudMessenger;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0021;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0061;
import com.dordator.android.AppHost;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.search.SearchResultListActivity;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The conversation list (ConversationFragment, the OA app's IM tab): jobs 7-12. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationJobsTest {

    /** Another person's IM client, driven through the transport. */
    public static final class Peer implements ECloudMessenger.Listener {
        /**
         * The messenger is created in the field initialiser with this object as its listener, so
         * every push it receives goes to onPush.
         */
        final ECloudMessenger messenger = new ECloudMessenger(this);
        public final BlockingQueue<IncomingMessage> pushes = new LinkedBlockingQueue<>();
        /**
         * The user id sent as the sender in each message from say.
         */
        final int id;

        public Peer(String account, int id) throws Exception {
            this.id = id;
            ECloudMessengerFactory access = ECloudMessengerFactory.getInstance();
            // Holding the shared factory's lock keeps setUser, initService and connect together
            // against any other code that locks the same object. Without it, another caller could
            // change the account between these steps, and the peer would connect to the wrong
            // address.
            synchronized (access) {
                access.setUser(account);
                assertTrue(access.initService(ECloudApp.i()));
                messenger.connect(access.getServiceip(), access.getServiceport());
            }
            // Logs in with Out0021 and an empty password. A result of 0 means the server accepted
            // the login.
            assertEquals(0, call(new Out0021(account, "", "1.0")).getResult());
        }

        /**
         * Sends the request and blocks for up to 10 seconds for its answer, which the messenger's
         * callback puts on a fresh queue. If no answer arrives, assertNotNull fails the test
         * instead of letting it hang.
         */
        public IncomingMessage call(OutgoingMessage request) throws InterruptedException {
            BlockingQueue<IncomingMessage> answer = new LinkedBlockingQueue<>();
            messenger.send(request, answer::add);
            IncomingMessage m = answer.poll(10, TimeUnit.SECONDS);
            assertNotNull(m);
            return m;
        }

        public void say(String to, String text) throws InterruptedException {
            // Sends a text to the user id given as to. Apart from the sender, the recipient and
            // the text, every field is zero or empty, and result 0 means the server took the
            // message.
            assertEquals(0, call(new Out0061(id, 0, to, 0, 0, 0, 0, 0, "", "", text)).getResult());
        }

        public void close() {
            messenger.disconnect();
        }

        public void onPush(IncomingMessage push) {
            pushes.add(push);
        }

        public void onDisconnected(boolean kicked) {
        }
    }

    /** Splash, the OA login as that person, then the main screen's IM tab once IM has answered. */
    public static MainActivity imTab(AppHost host, String user, String password) {
        // Clearing these static fields keeps values set by a test that ran earlier in the same JVM
        // from reaching this launch.
        com.dordator.android.app.GlobalPamas.filePaths = null; // a new process: no share left by an earlier test's run
        com.dordator.android.app.GlobalPamas.SCHEME = null;
        host.launch();
        LoginActivity login = host.until(LoginActivity.class);
        AppHost.type(login, com.dordator.android.R.id.et_username, user);
        AppHost.type(login, com.dordator.android.R.id.et_password, password);
        host.click(login, com.dordator.android.R.id.bt_login);
        MainActivity main = host.until(MainActivity.class);
        // Waits up to 15 seconds for the IM connection attempt to finish. It then opens the IM tab
        // and runs the app for half a second so the list can fill.
        assertTrue("IM login", host.run(() -> !ECloudApp.i().isConnecting(), 15000));
        host.click(main, com.dordator.android.R.id.ll_main_im);
        host.run(() -> false, 500);
        return main;
    }

    /** The dialog in front: the activity's, else the latest one showing (dialogs made with a context have no owner). */
    static Dialog dialog(Activity a) {
        Dialog d = AppHost.dialog(a);
        List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Used only when the activity has no dialog of its own. It scans the shown dialogs from
        // the newest backwards and stops at the first one still showing, and returns null if none
        // is.
        for (int i = shown.size() - 1; d == null && i >= 0; i--) {
            d = shown.get(i).isShowing() ? shown.get(i) : null;
        }
        return d;
    }

    /** What the user sees: the screen's texts and its dialog's. */
    public static List<String> texts(Activity a) {
        List<String> texts = AppHost.texts(a);
        Dialog d = dialog(a);
        // The dialog's texts are added only when it is not the activity's own dialog, the one that
        // AppHost.dialog returns.
        if (d != null && AppHost.dialog(a) == null) {
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Runs the app until the screen shows the text. */
    public static void shows(AppHost host, Activity a, String text) {
        assertTrue(text + " in " + texts(a), host.run(() -> texts(a).contains(text), 10000));
    }

    /** The shown view (of the activity or its dialog) with that text, for a click. */
    public static View text(Activity a, String text) {
        Dialog d = dialog(a);
        // The dialog is searched first, so a matching text in front wins over the same text on the
        // screen behind it.
        View v = d == null ? null : find(d.getWindow().getDecorView(), text);
        return v != null ? v : find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // A view that is not shown is skipped, along with everything under it.
        if (!v.isShown()) {
            return null;
        }
        // Edit fields are excluded, so text typed into a search box never counts as the label to
        // click.
        if (v instanceof TextView && !(v instanceof android.widget.EditText) && text.equals(((TextView) v).getText().toString())) {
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

    /** Taps the view with that text as a user does: its nearest clickable view (itself or a parent). */
    public static void tap(AppHost host, Activity a, String text) {
        shows(host, a, text);
        View v = text(a, text);
        assertNotNull(text + " in " + texts(a), v);
        // Climbs until it reaches a view with a click listener, a direct child of a ListView, or a
        // view whose parent is not a View. List rows have no click listener of their own, so they
        // are clicked through their list.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            // This branch runs when the climb stopped at a list row without a click listener. The
            // item click goes to the list's listener with that row's position and the adapter's id
            // for it.
            ListView list = (ListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    /** Long-presses the conversation row showing that text. */
    public static void press(Activity main, String text) {
        View row = row(main, text);
        ListView list = main.findViewById(R.id.lv_conversation);
        int position = list.getPositionForView(row);
        // Calls the list's long-click listener directly, passing the row's position as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
    }

    /** The conversation rows shown, top down, each as its texts. */
    public static List<List<String>> rows(Activity main) {
        ListView list = main.findViewById(R.id.lv_conversation);
        List<List<String>> rows = new ArrayList<>();
        // When the list's last item is on screen, the last child is left out. For example, with 5
        // children and the last position showing, only 4 rows are read.
        for (int i = 0; i < list.getChildCount() - (list.getLastVisiblePosition() == list.getCount() - 1 ? 1 : 0); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The place of the row showing that text, -1 if none does. */
    static int at(List<List<String>> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void collect(View v, List<String> out) {
        // Only the view's own VISIBLE flag is checked, not its parents'. This differs from find,
        // which uses isShown.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The row showing that text. */
    public static View row(Activity main, String text) {
        ListView list = main.findViewById(R.id.lv_conversation);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the rows that are shown, so a mismatch can be seen at once.
        throw new AssertionError("no row " + text + " in " + rows(main));
    }

    /** The activity the app starts next (taken, not run). */
    public static Intent started(AppHost host, String className) {
        // Polls for up to 10 seconds, draining the main looper and sleeping 20 ms each round.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            // A matching intent is taken off Robolectric's queue of started activities and
            // returned; the activity itself is never created.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                return shadowOf(host.app).getNextStartedActivity();
            } else if (next != null) {
                // When some other intent is queued first, a zero-time host run is made before the
                // next poll.
                host.run(() -> true, 0);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("not started: " + className);
    }

    /** The resource a row's state image was set from. */
    static int state(View row) {
        // The state icon is identified by the resource id its drawable was created from, as
        // Robolectric's shadow records it.
        return shadowOf(((ImageView) row.findViewById(R.id.ivLeaveIco)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theListFollowsArrivingChatsWithUnreadCountsAndTheirSendersOnlineState() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "zhangwei", "zhangwei123");
        Peer lina = new Peer("lina", 102), wang = new Peer("wangfang", 103);
        try {
            // Reads this chat's unread count before the test's messages arrive. The row must later
            // show that count plus two; for example, 3 before means 5 after.
            int unread = com.belrevio.ecloud.store.ChatDAO.getInstance().getUnreadCount("102", 101);
            // The nanoTime suffixes keep the texts unique across runs that share the server and
            // the database.
            String first = "下午开会 " + System.nanoTime(), second = "收到 " + System.nanoTime(), third = "几点? " + System.nanoTime();
            lina.say("101", first);
            shows(host, main, first);
            host.run(() -> false, 1100); // chat times are in seconds
            wang.say("101", second);
            shows(host, main, second);
            host.run(() -> false, 1100);
            lina.say("101", third);
            shows(host, main, third);
            host.run(() -> false, 500);
            host.show(main, "im-list");
            List<List<String>> rows = rows(main);
            // newest first (other tests' chats may stand in the list too)
            assertTrue(rows.toString(), rows.get(at(rows, third)).containsAll(List.of(String.valueOf(unread + 2), "李娜", third)));
            // The first sender's row counts both of its new unread messages on top of the earlier
            // count, and the second sender's chat sits directly below it.
            assertTrue(rows.toString(), rows.get(at(rows, third) + 1).containsAll(List.of("王芳", second)));
            assertTrue(state(row(main, third)) != R.drawable.state_offline);
            // Once the first peer disconnects, its row's state icon must change to the offline
            // drawable within 10 seconds.
            lina.close();
            assertTrue(host.run(() -> state(row(main, third)) == R.drawable.state_offline, 10000));
        } finally {
            // The finally block disconnects both peers even when an assertion fails partway
            // through.
            lina.close();
            wang.close();
        }
    }

    @Test
    public void searchFindsChatsByNameAndMessagesByTheirText() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "zhangwei", "zhangwei123");
        Peer lina = new Peer("lina", 102);
        // A unique key, so the search matches exactly the two messages sent here.
        String key = "报表" + System.nanoTime();
        try {
            lina.say("101", key + "明天交");
            lina.say("101", "周五前 " + key);
            shows(host, main, "周五前 " + key);
        } finally {
            lina.close();
        }
        // Opens the search box and types the key. The list must then show a summary row that
        // counts the two matching messages.
        host.click(main, R.id.search_default_layout);
        AppHost.type(main, R.id.et_search, key);
        shows(host, main, "2条相关的聊天记录");
        assertTrue(AppHost.texts(main).contains("聊天记录"));
        tap(host, main, "2条相关的聊天记录");
        Activity hits = host.until(SearchResultListActivity.class);
        shows(host, hits, "共2条与" + key + "相关的记录");
        ListView list = hits.findViewById(R.id.lv_search_list);
        // Tapping the first hit must start a chat intent for the sender's id 102, with a message
        // containing the key as its content extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = started(host, ChatActivity.class.getName());
        assertEquals("102", chat.getStringExtra("chatid"));
        assertTrue(chat.getStringExtra("content").contains(key));

        // The results screen is finished inside a host run. A search by the person's name then
        // finds the conversation, which opens as a single chat with chattype 0.
        host.run(() -> { hits.finish(); return true; }, 0);
        host.until(MainActivity.class);
        AppHost.type(main, R.id.et_search, "李娜");
        shows(host, main, "会话");
        tap(host, main, "李娜");
        assertEquals(0, started(host, ChatActivity.class.getName()).getIntExtra("chattype", -1));
    }

    @Test
    public void aChatIsPinnedUnpinnedDeletedAndAllIsMarkedRead() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "zhangwei", "zhangwei123");
        Peer lina = new Peer("lina", 102), wang = new Peer("wangfang", 103);
        try {
            String mine = "置顶我 " + System.nanoTime(), other = "后来的 " + System.nanoTime();
            lina.say("101", mine);
            shows(host, main, mine);
            host.run(() -> false, 1100); // chat times are in seconds
            wang.say("101", other);
            shows(host, main, other);
            // Before any pinning, the chat with the later message sits above the earlier one.
            assertTrue(at(rows(main), other) < at(rows(main), mine));

            // The earlier chat is pinned. It must move to the top and stay there even after a
            // newer message arrives in the other chat.
            press(main, mine);
            tap(host, main, "置顶");
            assertTrue(host.run(() -> rows(main).get(0).contains(mine), 10000));
            host.run(() -> false, 1100);
            wang.say("101", other + "!");
            shows(host, main, other + "!");
            assertTrue(rows(main).toString(), rows(main).get(0).contains(mine));

            // Unpinning returns the chat to time order, below the chat that has the newer message.
            press(main, mine);
            tap(host, main, "取消置顶");
            assertTrue(host.run(() -> at(rows(main), other + "!") < at(rows(main), mine), 10000));

            press(main, other + "!");
            tap(host, main, "标为已读");
            assertTrue(host.run(() -> !AppHost.texts(main).contains("全部标为已读"), 10000));
            // Marking the chat read from its long-press menu must leave user 101 with no unread
            // messages in the store.
            assertEquals(0, com.belrevio.ecloud.store.ChatDAO.getInstance().getUnreaderMessageCount("101"));

            // After the chat is deleted, a new message from the same peer must bring it back into
            // the list.
            press(main, mine);
            tap(host, main, "删除");
            assertTrue(host.run(() -> !AppHost.texts(main).contains(mine), 10000));
            lina.say("101", "还在吗");
            shows(host, main, "还在吗");
        } finally {
            lina.close();
            wang.close();
        }
    }

    @Test
    public void theOfflinePushSwitchTurnsTheServersPushOffAndOn() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "lina", "lina123");
        View button = main.findViewById(R.id.btn_offline_set);
        // Waits up to 10 seconds for the offline-push button to be shown before using it.
        assertTrue(host.run(button::isShown, 10000));
        // Runs two rounds. Each round reads the server's current state, flips it through the
        // dialog, checks the confirmation text and the new state on the server, and then dismisses
        // the dialog. If the state starts as on, the first round turns it off and the second turns
        // it on again.
        for (String now : new String[] {"off", "on"}) {
            String before = push("lina");
            host.click(main, R.id.btn_offline_set);
            tap(host, main, "on".equals(before) ? "关闭" : "开启");
            shows(host, main, "on".equals(before) ? "已关闭离线消息推送" : "已开启离线消息推送");
            assertEquals("on".equals(before) ? "off" : "on", push("lina"));
            tap(host, main, "确定");
        }
    }

    /** The offline-push state the IM HTTP stand-in keeps for the user. */
    static String push(String usercode) throws Exception {
        // Reads the user's push state as JSON from the HTTP server's push/status endpoint and
        // returns its status field. The test compares that field with "on".
        java.net.URL url = new java.net.URL(stub.imhttp.ImHttpServer.URL + "/push/status?usercode=" + usercode);
        try (java.io.InputStream in = url.openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("status");
        }
    }

    @Test
    public void thePlusButtonStartsASingleOrAGroupChatWithThePeoplePicked() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "zhangwei", "zhangwei123");
        host.click(main, R.id.function_button);
        Activity picker = host.until(AddressBookActivity.class);
        host.run(() -> false, 1000);
        System.out.println(AppHost.texts(picker));
        tap(host, picker, "李娜");
        // Committing one picked person must start a single chat with chattype 0, that person's id
        // as chatid and their name as subject.
        host.click(picker, com.dordator.android.R.id.tv_commit);
        Intent single = started(host, ChatActivity.class.getName());
        assertEquals("102", single.getStringExtra("chatid"));
        assertEquals(0, single.getIntExtra("chattype", -1));
        assertEquals("李娜", single.getStringExtra("subject"));

        host.run(() -> false, 500);
        host.click(main, R.id.function_button);
        picker = host.until(AddressBookActivity.class);
        host.run(() -> false, 1000);
        tap(host, picker, "李娜");
        android.widget.EditText search = picker.findViewById(com.dordator.android.R.id.linkman_history_track_record_auto);
        // A touch-down on the search field before typing, followed by the keyboard's search
        // action, runs the picker's own search path.
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        search.setText("王芳");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shows(host, picker, "王芳");
        tap(host, picker, "王芳");
        host.click(picker, com.dordator.android.R.id.tv_commit);
        // Two picked people plus the user make a group chat with chattype 1. Its subject joins the
        // three names with the 、 separator, the user's name first.
        Intent group = started(host, ChatActivity.class.getName());
        assertEquals(1, group.getIntExtra("chattype", -1));
        assertEquals("张伟、李娜、王芳", group.getStringExtra("subject"));
        host.until(MainActivity.class);
        // The new group must then appear in the conversation list under that subject.
        shows(host, main, "张伟、李娜、王芳");
    }

    @Test
    public void theSpecialRowsOpenTheirScreens() throws Exception {
        int me = 104; // liuyang
        com.belrevio.ecloud.store.ChatDAO dao = com.belrevio.ecloud.store.ChatDAO.getInstance();
        // Chat times are in seconds. Each saved row takes the next second, which fixes their order
        // in the list.
        int now = (int) (System.currentTimeMillis() / 1000);
        // Rows for user 104 are written straight into the store before login, so they are already
        // in the list when the IM tab opens.
        String[][] special = { // chatid, chattype, grouptype, subject, creator
            {"s1", "5", "3", "日程提醒", "0"}, {"0000000000000000000", "1", "1", "平台群组", "0"},
            {"p0", "1", "0", "服务平台", "0"}, {"1387201386", "0", "5", "热点新闻", "0"}, {"y1", "7", "3", "陈静的留言", "105"}};
        for (String[] r : special) {
            com.belrevio.ecloud.model.ChatModel chat = dao.getChatModel(r[0], me);
            chat.setChattype(Integer.parseInt(r[1]));
            chat.setGrouptype(Integer.parseInt(r[2]));
            chat.setSubject(r[3]);
            chat.setCreatorid(Integer.parseInt(r[4]));
            chat.setContent(r[3]);
            chat.setChattime(now++);
            dao.saveChat(chat, 0);
        }
        com.belrevio.ecloud.model.Broadcast broadcast = new com.belrevio.ecloud.model.Broadcast();
        broadcast.SendUser = "105";
        broadcast.Title = "放假通知";
        broadcast.Content = "国庆放假七天";
        broadcast.SendTime = now;
        // Saving a broadcast for the same user gives the list its broadcast row, which is clicked
        // later.
        dao.saveBroadcast(broadcast, me);

        AppHost host = new AppHost();
        MainActivity main = imTab(host, "liuyang", "liuyang123");
        shows(host, main, "放假通知");
        String[][] opens = {
            {"日程提醒", "com.belrevio.ecloud.schedule.activity.ScheduleListActivity"},
            {"平台群组", "com.belrevio.ecloud.ec.activity.PlatformGroupActivity"},
            {"服务平台", "com.belrevio.ecloud.ec.activity.PlatformChatListActivity"},
            {"热点新闻", "com.belrevio.ecloud.ec.activity.PlatformChatActivity"},
            {"系统广播", "com.belrevio.ecloud.im.activity.BroadcastActivity"},
            {"陈静的留言", ChatActivity.class.getName()}};
        // Each row is clicked through the list and must start its own screen. started takes the
        // intent without running that screen.
        for (String[] open : opens) {
            ListView list = main.findViewById(R.id.lv_conversation);
            View row = row(main, open[0]);
            list.performItemClick(row, list.getPositionForView(row), 0);
            Intent intent = started(host, open[1]);
            if (open[0].equals("热点新闻")) {
                // The news row's numeric chatid, 1387201386, is passed on as the int extra pid.
                assertEquals(1387201386, intent.getIntExtra("pid", 0));
            } else if (open[0].equals("平台群组")) {
                assertEquals("0000000000", intent.getStringExtra("pid"));
            } else if (open[0].equals("陈静的留言")) {
                assertEquals("105", intent.getStringExtra("chatid")); // now the single chat with the sender
            }
        }
        shows(host, main, "陈静");
    }
}
