/*
 * Tests the messages tab, its search, the to-do and to-read screen, and the sync at login against
 * the OA server whose base URL is the oa.base.url system property. Each test reaches the main
 * screen through toMain and logs in as its own user. What the app shows and stores is compared
 * with what the server answers through oa, which calls it with the token the app saved at login.
 * Messages stored on the device are read through the app's DAOs. The touch helpers build
 * MotionEvents by hand for taps, slides and pulls, and drawn keeps drawing frames so drawer slides
 * move.
 */
package com.dordator.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.AppHost;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.Message;
import com.dordator.android.R;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.activity.ToDoToReadActivity;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.dbDao.MessageOperateDao;
import com.dordator.android.dbDao.MessageSearchHistoryDao;
import com.dordator.android.dbDao.SettingDao;
import com.dordator.android.model.MessageReminder;
import com.dordator.android.model.Setting;
import com.dordator.android.utility.MessageUtil;
import com.dordator.android.view.SlidingViewItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/** Messages tab, to-do / to-read from the launcher on the OA stand-in; each user's own data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageJobsTest {

    /** Splash (its ad skipped as a user does) → Login typed as a user does → Main. */
    public static MainActivity toMain(AppHost host, String user, boolean autoLogin) {
        host.launch();
        // Login is the screen after the splash unless auto login is on, so skipAd waits for it and
        // skips an ad shown first.
        LoginActivity login = (LoginActivity) skipAd(host, LoginActivity.class);
        AppHost.type(login, R.id.et_username, user);
        AppHost.type(login, R.id.et_password, user + "123");
        // Tapping the box before the login request flips auto login, so the next launch can log in
        // by itself.
        if (autoLogin) {
            host.click(login, R.id.cb_auto_login);
        }
        host.click(login, R.id.bt_login);
        return host.until(MainActivity.class);
    }

    /** Runs the start until the screen after the splash; a splash ad on the way is skipped. */
    public static Activity skipAd(AppHost host, Class<? extends Activity> next) {
        // && binds tighter than ||: the wait ends when the expected screen is on top, or when the
        // top screen has a skip button that is shown, within 20 s.
        host.run(() -> next.isInstance(host.top()) || host.top().findViewById(R.id.bt_skip) != null
                && host.top().findViewById(R.id.bt_skip).isShown(), 20000);
        // Only when the wait stopped for the ad is the skip button tapped; until then takes the
        // app on to the expected screen.
        if (!next.isInstance(host.top())) {
            host.click(host.top(), R.id.bt_skip);
        }
        return host.until(next);
    }

    /** The stand-in's answer to the app's own session (its token in LoginDao). */
    public static JsonObject oa(AppHost host, String method, String path) {
        try {
            // The path is appended to the base URL as given, so the base must end with a slash for
            // paths like 1.0/message.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("oa.base.url") + path).openConnection();
            c.setRequestMethod(method);
            // The token the app stored at login makes each call act as the user currently logged
            // in on the device.
            c.setRequestProperty("access_token", new LoginDao(host.app).getToken());
            try (InputStream in = c.getInputStream()) {
                // With \A as delimiter the scanner returns the whole body as one token, which is
                // parsed as a JSON object.
                return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // HttpURLConnection throws an IOException from getInputStream for an error status, so
            // a failing call ends the test here too.
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject serverMessage(AppHost host, int id) {
        // An empty date asks for the full message list; the message with the id is returned, or
        // null when the server no longer has it.
        for (JsonElement m : oa(host, "GET", "1.0/message?date=").getAsJsonArray("message")) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    public static Message local(AppHost host, int id) {
        // Only the current user's messages stored on the device are searched; null means the
        // message is not stored there.
        for (Message m : new MessageOperateDao(host.app).getMessages(LoginInfo.getCurrentUserID(host.app))) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.head_tv_title)).getText().toString();
    }

    /** The message list's row showing that title (a shown SlidingViewItem). */
    private static SlidingViewItem row(AppHost host, Activity a, String title) {
        // The wait does not fail by itself; a title that never shows ends in the AssertionError
        // below, which lists what was on screen.
        host.run(() -> AppHost.texts(a).contains(title), 5000);
        ListView list = ((PullToRefreshBase<ListView>) a.findViewById(R.id.listView)).getRefreshableView();
        // Only the list's current child views are searched, so a row scrolled off screen is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // The instanceof check skips header views and other rows that are not sliding items.
            if (v instanceof SlidingViewItem && title.equals(((TextView) v.findViewById(R.id.slide_item_tv_content)).getText().toString())) {
                return (SlidingViewItem) v;
            }
        }
        throw new AssertionError("no row " + title + " in " + AppHost.texts(a));
    }

    private static void touch(View v, int action, float x, long down) {
        // Every event of one gesture shares its down time; y is the view's vertical middle.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // Each event goes back to the MotionEvent pool once the view has handled it.
        e.recycle();
    }

    /** A finger's tap on the row: down then up at its middle. */
    private static void tap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, down);
        // Down and up at the same point with no move between them make a click, not a slide.
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, down);
    }

    /** Runs the app while the screen draws its frames (a drawer's slide), until done. */
    private static boolean drawn(AppHost host, Activity a, BooleanSupplier done) {
        // A 1x1 bitmap is enough for a canvas: drawing the window is what moves a drawer's slide,
        // not what ends up on the bitmap.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return host.run(() -> {
            a.getWindow().getDecorView().draw(frame);
            return done.getAsBoolean();
        }, 5000);
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(View list) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // y runs from 10 to 610 in steps of 30: a down at 10, 19 moves from 40 to 580, an up at
        // 610, so the finger travels 600 px down.
        for (int y = 10; y <= 610; y += 30) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A finger at the list's end pulling it up and letting go. */
    private static void pullUp(AppHost host, PullToRefreshBase<ExpandableListView> refresh) {
        ExpandableListView rows = refresh.getRefreshableView();
        // Scrolls to the last row and waits for it, since a pull up only starts at the list's end.
        rows.setSelection(rows.getCount() - 1);
        host.run(() -> rows.getLastVisiblePosition() == rows.getCount() - 1, 2000);
        long down = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        for (int y = 10; y <= 610; y += 30) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The same 600 px as pull, mirrored from the bottom: from height - 10 up to height -
            // 610.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, refresh.getHeight() - y, 0);
            refresh.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static boolean unreadShown(SlidingViewItem row) {
        // A row counts as unread when its badge is visible.
        return row.findViewById(R.id.slide_item_badge_count).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theFirstTabListsTheServersMessagesWithTheUnreadCountInTheTitle() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "zhangwei", false);
        int unread = 0;
        List<String> titles = new ArrayList<>();
        // Unread adds 1 for each message with is_read 0: three messages read 1, 0 and 0 make 2,
        // and the title must read the first-tab title followed by (2).
        for (JsonElement m : oa(host, "GET", "1.0/message?date=").getAsJsonArray("message")) {
            titles.add(m.getAsJsonObject().get("title").getAsString());
            unread += 1 - m.getAsJsonObject().get("is_read").getAsInt();
        }
        // With nothing unread the title carries no count in brackets.
        String expected = main.getString(R.string.first_title) + (unread > 0 ? "(" + unread + ")" : "");
        assertTrue(host.run(() -> expected.equals(title(main)), 5000));
        ListView list = ((PullToRefreshBase<ListView>) main.findViewById(R.id.listView)).getRefreshableView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Only MessageReminder items are messages; other items the list holds are skipped.
            if (list.getItemAtPosition(i) instanceof MessageReminder) {
                shown.add(((MessageReminder) list.getItemAtPosition(i)).title);
            }
        }
        // The list must show the server's messages in the server's order.
        assertEquals(titles, shown);
        host.show(main, "messages");
    }

    @Test
    public void aKeywordSearchShowsTheMatchingMessagesAndIsKeptInTheHistory() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "zhangwei", false);
        // Waits until the message list has loaded before opening the search.
        row(host, main, "周例会安排");
        host.click(main, R.id.fl_edit_search);
        AppHost.type(main, R.id.search_et_input, "报销");
        ((EditText) main.findViewById(R.id.search_et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both messages whose titles contain the keyword are shown, and an unrelated one is not.
        assertTrue(host.run(() -> AppHost.texts(main).contains("刘洋的差旅报销") && AppHost.texts(main).contains("李娜的设备采购报销"), 5000));
        assertFalse(AppHost.texts(main).contains("周例会安排"));
        host.show(main, "search");
        // the history: a tap on the kept keyword searches again and counts it
        host.click(main, R.id.search_cancel);
        host.click(main, R.id.fl_edit_search);
        host.run(() -> AppHost.texts(main).contains("报销"), 3000);
        ListView history = main.findViewById(R.id.msg_search_history_listView);
        // Tapping the first history row searches for its keyword again.
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertTrue(host.run(() -> AppHost.texts(main).contains("刘洋的差旅报销"), 5000));
        int uid = LoginInfo.getCurrentUserID(host.app);
        // The typed search and the search from the history each count once, making 2.
        assertEquals(2, new MessageSearchHistoryDao(host.app).querySearchKeyWordExist(uid, "报销").count);
    }

    @Test
    public void aPcOnlyMessageShowsTheDialogFromTheListAndTheSearch() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "wangfang", false);
        // 98 without mobile=1: PC only, from the list and from the search
        tap(row(host, main, "信息技术部报销审批"));
        // The dialog's text is the app's PC-only string, and no message screen is opened.
        assertEquals(main.getString(R.string.ToDoToRead_PC), ((TextView) AppHost.dialog(main).findViewById(R.id.tv_dialog_content)).getText().toString());
        AppHost.dialog(main).dismiss();
        host.click(main, R.id.fl_edit_search);
        AppHost.type(main, R.id.search_et_input, "审批");
        ((EditText) main.findViewById(R.id.search_et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(() -> AppHost.texts(main).contains("信息技术部报销审批"), 5000);
        android.widget.ExpandableListView result = main.findViewById(R.id.msg_search_result_listView);
        // The second child view of the result list, position 1, is tapped.
        result.performItemClick(result.getChildAt(1), 1, 0);
        assertNotNull(AppHost.dialog(main));
        // The tap showed a dialog instead of opening another screen.
        assertTrue(main == host.top());
        AppHost.dialog(main).dismiss();
    }

    @Test
    public void aMessageOpensInTheWebScreenAndTurnsReadOnTheServerAndInTheList() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "zhangwei", false);
        SlidingViewItem item = row(host, main, "周例会安排");
        // The title holds the unread count before the message is opened.
        String before = title(main);
        assertTrue(unreadShown(item));
        tap(item);
        HtmlViewActivity web = host.until(HtmlViewActivity.class);
        // the extras of the list
        JsonObject m = serverMessage(host, 6);
        // The web screen gets its address, message id, module id and title from the tapped row.
        assertEquals(m.get("goto_url").getAsString(), web.getIntent().getStringExtra("gotoURL"));
        assertEquals(6, web.getIntent().getIntExtra("notificationID", 0));
        assertEquals(4, web.getIntent().getIntExtra("bizModuleID", 0));
        assertEquals("周例会安排", web.getIntent().getStringExtra("title"));
        assertEquals("会议", title(web));
        // Opening the message marks it read on the server within 5 s.
        assertTrue(host.run(() -> serverMessage(host, 6).get("is_read").getAsInt() == 1, 5000));
        web.onBackPressed();
        host.until(MainActivity.class);
        // After going back, the local message is read and its row's badge is hidden.
        assertTrue(host.run(() -> local(host, 6).is_read == 1 && !unreadShown(row(host, main, "周例会安排")), 5000));
        // The unread count in the title dropped, so the title changed.
        assertFalse(before.equals(title(main)));
    }

    @Test
    public void aLongPressMarksAllMessagesReadOnTheServerAndInTheList() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "liuyang", false);
        SlidingViewItem item = row(host, main, "新员工培训通知");
        // Only a down event: the finger stays on the row while the app runs, which makes a long
        // press and its menu.
        touch(item, MotionEvent.ACTION_DOWN, 10, SystemClock.uptimeMillis());
        host.run(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 3000);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first menu item is the mark-all-read action.
        assertEquals(main.getString(R.string.text_allRead), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        // The title without a count means nothing is unread.
        assertTrue(host.run(() -> main.getString(R.string.first_title).equals(title(main)), 5000));
        // Every message is read both on the server and on the device.
        for (JsonElement m : oa(host, "GET", "1.0/message?date=").getAsJsonArray("message")) {
            assertEquals(1, m.getAsJsonObject().get("is_read").getAsInt());
            assertEquals(1, local(host, m.getAsJsonObject().get("id").getAsInt()).is_read);
        }
    }

    @Test
    public void theSlideButtonDeletesTheMessageOnTheServerAndFromTheList() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "liuyang", false);
        SlidingViewItem item = row(host, main, "请假申请已批准");
        long down = SystemClock.uptimeMillis();
        // The finger goes down 10 px from the row's right edge.
        touch(item, MotionEvent.ACTION_DOWN, item.getWidth() - 10, down);
        // Moves in 40 px steps leftwards down to x > 0, then lifts at 0, dragging the row to the
        // left.
        for (int x = item.getWidth() - 40; x > 0; x -= 40) {
            touch(item, MotionEvent.ACTION_MOVE, x, down);
        }
        touch(item, MotionEvent.ACTION_UP, 0, down);
        host.run(() -> false, 500);
        // A positive scrollX means the row's content moved aside and uncovered its delete button.
        assertTrue(item.getScrollX() > 0);
        item.findViewById(R.id.delete).performClick();
        assertTrue(host.run(() -> !AppHost.texts(main).contains("请假申请已批准"), 5000));
        // The deleted message is gone from the server's list and from the device.
        assertEquals(null, serverMessage(host, 14));
        assertEquals(null, local(host, 14));
    }

    @Test
    public void aModuleSwitchedOffInTheDrawerIsSavedOnTheServerAndLocally() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "chenjing", false);
        // the drawer lists the modules the login stored (it reads them again when the tab comes back)
        host.click(main, R.id.ll_main_two);
        // Waits until the workbench tab has stored the desktop modules locally.
        host.run(() -> !new DesktopDao(host.app).queryDesktops().isEmpty(), 5000);
        host.click(main, R.id.ll_main_one);
        // The header's right button opens the module drawer.
        host.click(main, R.id.head_bt_right);
        DrawerLayout drawer = main.findViewById(R.id.dl_work);
        // The drawer only slides while frames are drawn.
        assertTrue(drawn(host, main, () -> drawer.isDrawerOpen(Gravity.RIGHT)));
        host.show(main, "message-settings");
        ListView modules = main.findViewById(R.id.sliding_right_listView);
        assertTrue(host.run(() -> AppHost.texts(main).contains("新闻"), 3000));
        // The index of the row named as the module is kept, the last one if several match; -1
        // remains when none does.
        int news = -1;
        for (int i = 0; i < modules.getChildCount(); i++) {
            TextView name = modules.getChildAt(i).findViewById(R.id.item_name);
            news = name != null && name.getText().toString().equals("新闻") ? i : news;
        }
        // Tapping the module's row switches it off.
        modules.performItemClick(modules.getChildAt(news), news, news);
        main.close();
        // The drawer must slide shut before the check on the server.
        assertTrue(drawn(host, main, () -> !drawer.isDrawerVisible(Gravity.RIGHT)));
        // The server's disabled list must be exactly [6]; on failure the screen's texts are
        // printed.
        assertTrue(AppHost.texts(main).toString(), host.run(() -> oa(host, "GET", "1.0/my/settings").getAsJsonArray("disabled_modules").toString().equals("[6]"), 5000));
        host.run(() -> !new SettingDao(host.app).getSettings().isEmpty(), 3000);
        List<Setting> saved = new SettingDao(host.app).getSettings();
        // Exactly one setting is stored on the device: module 6, switched off.
        assertEquals(1, saved.size());
        assertEquals(6, saved.get(0).bizModuleID);
        assertEquals(0, saved.get(0).isOpen);
    }

    @Test
    public void theToDoAndToReadListsShowLocalPagesByDateWithUnreadBadgesAndPullForNewer() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "lina", false);
        host.run(() -> AppHost.texts(main).contains("项目立项审批"), 5000);
        ListView list = ((PullToRefreshBase<ListView>) main.findViewById(R.id.listView)).getRefreshableView();
        // The to-do header row is the parent of the name text; tapping it opens the to-do and
        // to-read screen.
        View header = ((View) main.findViewById(R.id.slide_item_tv_name).getParent());
        list.performItemClick(header, list.getPositionForView(header), 0);
        ToDoToReadActivity todo = host.until(ToDoToReadActivity.class);
        int uid = LoginInfo.getCurrentUserID(host.app);
        // The date of the first to-do on page 1 with pages of 10, as the app reads it, must show
        // as a date heading.
        String day = MessageUtil.getToDoMessageDatas(host.app, 1, uid, 1, 10).get(0).getMsg_Date();
        assertTrue(host.run(() -> AppHost.texts(todo).contains("项目立项审批") && AppHost.texts(todo).contains(day), 5000));
        // The to-do tab's label carries the server's count of unread to-dos.
        assertTrue(AppHost.texts(todo).contains(badge(todo, R.string.ToDoToRead_tv_todo, unread(host, 1))));
        host.show(todo, "todo");
        host.click(todo, R.id.tv_toread);
        assertTrue(host.run(() -> AppHost.texts(todo).contains("关于年度计划的通知"), 5000));
        // read elsewhere: a pull brings the change and the badge follows it
        oa(host, "PUT", "1.0/message/read?id=8");
        // Pulls the list in the to-read fragment, which fetches the change.
        for (Fragment f : todo.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentToRead) {
                pull(f.getView().findViewById(R.id.listView));
            }
        }
        // The pull updates the local message and the to-read badge, whose count is read again from
        // the server.
        assertTrue(host.run(() -> local(host, 8).is_read == 1
                && AppHost.texts(todo).contains(badge(todo, R.string.ToDoToRead_tv_toread, unread(host, 3))), 5000));
        host.show(todo, "toread");
    }

    @Test
    public void aToDoOpenedAndLeftWithoutSubmittingKeepsTheNextPullUpFromRepeatingRows() {
        AppHost host = new AppHost();
        MainActivity main = toMain(host, "lina", false);
        host.run(() -> AppHost.texts(main).contains("项目立项审批"), 5000);
        ListView list = ((PullToRefreshBase<ListView>) main.findViewById(R.id.listView)).getRefreshableView();
        View header = ((View) main.findViewById(R.id.slide_item_tv_name).getParent());
        list.performItemClick(header, list.getPositionForView(header), 0);
        ToDoToReadActivity todo = host.until(ToDoToReadActivity.class);
        assertTrue(host.run(() -> AppHost.texts(todo).contains("项目立项审批"), 5000));
        // 24 newer to-dos without a sender came in: with 项目立项审批 three pages of ten
        for (int i = 1; i <= 24; i++) {
            Message m = new Message();
            m.id = 100 + i;
            m.toUserID = LoginInfo.getCurrentUserID(host.app);
            m.typeID = 1;
            m.todo_type = 1;
            m.goto_mode = 1;
            // Each added to-do is i seconds older than now, in the format yyyyMMddHHmmss, so
            // number 1 is the newest.
            m.update_time = LocalDateTime.now().minusSeconds(i).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            m.title = "资产盘点 " + i;
            // Written straight into the local database, not through the server.
            DatabaseHelper.getInstance(host.app).getRuntimeExceptionDao(Message.class).create(m);
        }
        PullToRefreshBase<ExpandableListView> refresh = todo.findViewById(R.id.listView);
        ExpandableListView rows = refresh.getRefreshableView();
        // Rows shown minus group headers gives the to-dos shown: 12 rows under 2 date headers make
        // 10.
        IntSupplier shown = () -> rows.getCount() - rows.getExpandableListAdapter().getGroupCount();
        // A pull down reloads the first page of 10.
        pull(refresh);
        assertTrue(host.run(() -> shown.getAsInt() == 10, 5000));
        // none of page one has a sender, so 项目立项审批's sender shows on no row
        assertFalse(AppHost.texts(todo).contains("张伟"));
        // A pull up adds the second page, making 20.
        pullUp(host, refresh);
        assertTrue(host.run(() -> shown.getAsInt() == 20, 5000));
        // opened and left without submitting
        rows.setSelection(0);
        host.run(() -> rows.getFirstVisiblePosition() == 0, 2000);
        // Position 1 is the first to-do under the top date header at position 0.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        host.until(HtmlViewActivity.class).onBackPressed();
        host.until(ToDoToReadActivity.class);
        pullUp(host, refresh);
        host.run(() -> false, 500);
        // The third page adds the last 5, making 25 with none repeated: the 24 added and the one
        // from before.
        assertEquals(25, shown.getAsInt());
    }

    /** Unread messages of a list (1 to-do, 3 to-read) on the stand-in. */
    public static int unread(AppHost host, int list) {
        int n = 0;
        for (JsonElement m : oa(host, "GET", "1.0/message?date=").getAsJsonArray("message")) {
            JsonObject o = m.getAsJsonObject();
            // A message counts when its typeID is the list's number and it is unread.
            n += o.get("typeID").getAsInt() == list && o.get("is_read").getAsInt() == 0 ? 1 : 0;
        }
        return n;
    }

    public static String badge(Activity a, int name, int count) {
        // A count of 3 gives the label followed by (3); 0 gives the label alone.
        return a.getString(name) + (count > 0 ? "(" + count + ")" : "");
    }

    @Test
    public void allToDosAreFetchedAtLoginAndSyncedAtAnAutoLoginLaunch() {
        AppHost host = new AppHost();
        // this device fetched lina's messages up to now before, then its local messages were cleared
        host.app.getSharedPreferences("LJTH_SP", 0).edit().putString("msg_push_time2", "29991231000000").commit();
        MainActivity main = toMain(host, "lina", true);
        host.run(() -> false, 1000);
        List<Integer> todos = new ArrayList<>(), local = new ArrayList<>();
        for (JsonElement m : oa(host, "GET", "1.0/message/gettodolistall").getAsJsonArray("message")) {
            todos.add(m.getAsJsonObject().get("id").getAsInt());
        }
        for (Message m : new MessageOperateDao(host.app).getMessages(LoginInfo.getCurrentUserID(host.app))) {
            local.add(m.id);
        }
        // Both lists must hold the same ids in the same order.
        assertEquals(todos, local);
        // The first run ends before the second launch.
        host.end();
        // changed elsewhere; the next launch logs in by itself and syncs before Main
        oa(host, "PUT", "1.0/message/read?id=8");
        AppHost again = new AppHost();
        again.launch();
        // Auto login takes the launch from the splash to the main screen without the login form.
        skipAd(again, MainActivity.class);
        // The launch's sync left no message waiting on the server.
        assertEquals(0, oa(again, "GET", "1.0/message/getsyncmessage").getAsJsonArray("message").size());
        // The flag is false after the launch.
        assertFalse(again.app.getSharedPreferences("LJTH_SP", 0).getBoolean("isAllToDo", true));
        LoginInfo me = new LoginDao(again.app).getCurrentUser();
        me.isAutoLogin = 0; // the OA database outlives the test: the next launch shows the login screen
        new LoginDao(again.app).update(me);
    }
}
