/*
 * Drives the contacts tab end to end under Robolectric, as a logged-in user would use it. Each
 * test logs in through the splash and login screens, opens the contacts tab, and acts through
 * taps, swipes, a sensor event and key presses, then checks the texts shown. visit walks only the
 * views on screen, and both texts and click are built on it. texts adds the latest dialog's texts,
 * found by dialog, to the activity's own. click taps a visible text's list row or nearest
 * clickable ancestor. deliver passes a finished screen's result back by hand, and sent reads the
 * intents the host does not follow. GlobalPamas holds static state, so it is reset before and
 * after every test.
 */
package com.dordator.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.AppHost;
import com.dordator.android.R;
import com.dordator.android.activity.ContactsDetailsActivity;
import com.dordator.android.activity.IconBGActivity;
import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.app.GlobalPamas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** Contacts jobs from the contacts tab, as a logged-in user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactJobsTest {

    /** Each run of the app starts with the process-wide state these screens use as declared (AppHost keeps GlobalPamas). */
    @Before
    @After
    public void freshContactState() {
        // These fields are static and outlive a single test in the same JVM, so values a previous
        // test left would otherwise reach the screens of the next one.
        GlobalPamas.changeId = GlobalPamas.change_common = GlobalPamas.deptID = GlobalPamas.scroll_position = GlobalPamas.ZxMaxNum = 0;
        // These two ids are reset to -1 rather than 0, apart from the fields above.
        GlobalPamas.deptParentID = GlobalPamas.userDeptID = -1;
        GlobalPamas.is_search_on = GlobalPamas.AB_IS_SLT_USER = false;
        GlobalPamas.addressBook = GlobalPamas.oa = GlobalPamas.transmit = GlobalPamas.key = "";
        // New lists rather than cleared ones, so a list still referenced by a screen from a
        // previous test is not shared with the next.
        GlobalPamas.ids = new ArrayList<>();
        GlobalPamas.names = new ArrayList<>();
        GlobalPamas.userNames = new ArrayList<>();
        GlobalPamas.listNoCheck = null;
        GlobalPamas.filePaths = null;
        GlobalPamas.SCHEME = null;
        GlobalPamas.Notification_TAG = false;
    }

    /** Splash → Login (user, password user+"123") → Main, with the first address book sync. */
    static MainActivity login(AppHost host, String user) {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class);
        AppHost.type(login, R.id.et_username, user);
        AppHost.type(login, R.id.et_password, user + "123");
        host.click(login, R.id.bt_login);
        MainActivity main = host.until(MainActivity.class);
        // The condition is never true, so run keeps the app going for the full 1000 ms, which
        // leaves time for the first address book sync before tests read any list.
        host.run(() -> false, 1000);
        return main;
    }

    /** What the screen and its dialog show (AppHost.texts finds no dialog: the app's dialogs have no owner activity). */
    static List<String> texts(Activity a) {
        // Copied into a new list so the dialog's texts added below do not change the list AppHost
        // returned.
        List<String> out = new ArrayList<>(AppHost.texts(a));
        Dialog d = dialog(a);
        if (d != null) {
            // ArrayList.add always returns true, so the check always answers false and visit never
            // stops early; every shown TextView in the dialog, at any depth, has its text
            // collected.
            visit(d.getWindow().getDecorView(), v -> v instanceof TextView && !out.add(((TextView) v).getText().toString()));
        }
        return out;
    }

    /** The latest dialog showing over the activity, null when none. */
    static Dialog dialog(Activity a) {
        // Shadow dialogs are kept in the order they were shown, so walking from the end finds the
        // newest first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            // A dialog's context is often a wrapper around the activity, for example a themed one,
            // so wrappers are peeled until an Activity or a plain context is reached.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // Dismissed dialogs stay in the shadow list, so only one still showing and owned by
            // this very activity instance counts.
            if (shown.get(i).isShowing() && c == a) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps what shows the text: a list row (its own listener, else the list's), else the nearest clickable view. */
    static void click(View root, String text) {
        // A one-element array lets the lambda below record the match.
        View[] hit = {null};
        // Matches the first TextView, in depth-first order, whose whole text equals the given text
        // and which has some area on screen; the assignment inside is always non-null, so the walk
        // stops at that view.
        visit(root, v -> hit[0] == null && v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && v.getGlobalVisibleRect(new Rect()) && (hit[0] = v) != null);
        assertNotNull("nothing shows " + text, hit[0]);
        // Climbs from the matched text through its ancestors until one can take the tap.
        for (View v = hit[0]; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A list row with no listener of its own is tapped through the list, with the position
            // and item id its adapter reports, so the list's item listener runs as for a real tap.
            if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int p = list.getPositionForView(v);
                list.performItemClick(v, p, list.getItemIdAtPosition(p));
                return;
            }
            // Otherwise the nearest clickable ancestor gets the click; if no ancestor qualifies
            // the call returns without tapping anything.
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    /**
     * Looks only inside an open dialog when there is one, so a text behind a dialog cannot be
     * tapped by mistake.
     */
    static void click(Activity a, String text) {
        Dialog d = dialog(a);
        click(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView(), text);
    }

    /**
     * Callback for visit: returning true stops the walk.
     */
    interface Check {
        boolean on(View v);
    }

    /**
     * Depth-first, parent before children; returns true once the walk should stop.
     */
    static boolean visit(View v, Check check) {
        // A hidden view is never passed to the check, and neither are its children, and it returns
        // false so siblings are still visited; a shown view the check accepts returns true.
        if (!v.isShown() || check.on(v)) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The first child subtree that stops the walk stops it for all ancestors too.
                if (visit(((ViewGroup) v).getChildAt(i), check)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Android hands the result of a finished activity to the one that started it for a result. */
    static void deliver(Activity caller, Activity finished) {
        // The finished activity's own intent is passed as the request so Robolectric can match it
        // to the caller's start-for-result call and hand over its result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The implicit intent the last tap sent (the host only follows the app's own screens). */
    static Intent sent(AppHost host) {
        // Each call takes the next started intent off the shadow's queue, so consecutive calls
        // read consecutive launches; a tap that started nothing fails the assertion.
        Intent i = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    @Test
    public void browseByDepartmentListDrawerAndShake() {
        AppHost host = new AppHost();
        MainActivity main = login(host, "zhangwei");
        // The workbench tab is opened before contacts, so the drawer swipe further down starts
        // from the state that tab leaves.
        host.click(main, R.id.ll_main_two);
        host.click(main, R.id.ll_main_three);
        // The contact list loads after the tab switch, so the app runs for half a second before
        // the list is read.
        host.run(() -> false, 500);
        assertTrue(texts(main).containsAll(List.of("信息技术部", "张伟", "李娜")));
        // Tapping the user's department shows the level above it: the parent with a member and its
        // departments, the user's own and a sibling.
        click(main, "信息技术部");
        host.run(() -> false, 300);
        assertTrue(texts(main).containsAll(List.of("总公司", "陈静", "信息技术部", "人力资源部")));
        click(main, "人力资源部");
        host.run(() -> false, 300);
        assertTrue(texts(main).containsAll(List.of("王芳", "刘洋")));
        assertFalse(texts(main).contains("李娜"));

        // the department drawer: a swipe from the right edge, though the workbench tab locked it
        DrawerLayout drawer = main.findViewById(R.id.dl_work);
        // The swipe runs along the vertical middle of the drawer layout.
        int w = drawer.getWidth(), y = drawer.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The finger goes down 2 px inside the right edge, where the drawer's edge drag begins.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 2, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 40 px to the left, 16 ms apart, carry the finger 400 px in 160 ms; the
            // up event at 200 ms ends 2 px further on, at w - 402.
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, w - 2 - i * 40, y, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w - 402, y, 0));
        host.run(() -> false, 800);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // The tap is limited to the drawer's list, so the same text shown in the main list is not
        // the one hit.
        click(main.findViewById(R.id.sliding_contact_listView), "总公司");
        // the drawer slides shut frame by frame (Robolectric draws no frames)
        assertTrue(host.run(() -> {
            // Each computeScroll call moves the closing drawer one step along its scroller, since
            // no frames are drawn to move it.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.RIGHT);
        }, 2000));
        assertTrue(texts(main).containsAll(List.of("总公司", "陈静")));

        // shaking the phone goes back to the user's own department
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // One accelerometer reading of 20 m/s² along x, about twice gravity, counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20, 0, 0}).build());
        host.run(() -> false, 300);
        assertTrue(texts(main).containsAll(List.of("信息技术部", "张伟", "李娜")));
    }

    @Test
    public void searchContactsAndPickFromHistory() {
        AppHost host = new AppHost();
        MainActivity main = login(host, "zhangwei");
        host.click(main, R.id.ll_main_three);
        host.run(() -> false, 300);
        EditText search = main.findViewById(R.id.linkman_history_track_record_auto);
        // Touching the empty field first puts the search box into use before text is typed.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppHost.type(main, R.id.linkman_history_track_record_auto, "王");
        // Acts as the keyboard's search key, which runs the search for the typed text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(() -> false, 300);
        assertTrue(texts(main).contains("王芳"));
        // The results replace the department list, so a member of the user's own department who
        // does not match is gone.
        assertFalse(texts(main).contains("张伟"));

        // Cancelling brings the department list back.
        host.click(main, R.id.linkman_history_track_record_quexiao_button);
        host.run(() -> false, 300);
        assertTrue(texts(main).contains("张伟"));
        // Touching the field again shows the search history, where the keyword typed above is now
        // a row that can be tapped.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.run(() -> false, 300);
        click(main, "王");
        host.run(() -> false, 300);
        assertTrue(texts(main).contains("王芳"));
        click(main, "王芳");
        assertTrue(texts(host.until(ContactsDetailsActivity.class)).contains("人事经理"));
    }

    @Test
    public void frequentContactsSyncAndAreTakenOutAndPutBack() {
        AppHost host = new AppHost();
        MainActivity main = login(host, "wangfang");
        host.click(main, R.id.ll_main_three);
        host.run(() -> false, 300);
        host.click(main, R.id.linkman_radiobuttton_common);
        // Waits up to 5 s for the frequent-contact list to sync; the user is not in their own
        // list.
        host.run(() -> texts(main).contains("刘洋"), 5000);
        assertFalse(texts(main).contains("王芳"));

        click(main, "刘洋");
        ContactsDetailsActivity details = host.until(ContactsDetailsActivity.class);
        // The contact is already frequent, so the toggle removes it and the dialog says so.
        host.click(details, R.id.contact_collect);
        host.run(() -> dialog(details) != null, 5000);
        assertTrue(texts(details).contains("已取消常用联系人"));
        click(details, "确定");
        // Back is sent as a key to the details screen, which then finishes.
        details.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        host.run(() -> host.top() == main, 2000);
        // Delivers the details screen's result to the main screen by hand, so the frequent list is
        // reloaded without the removed contact.
        deliver(main, details);
        host.run(() -> false, 300);
        assertFalse(texts(main).contains("刘洋"));

        host.click(main, R.id.linkman_radiobtn_all);
        host.run(() -> false, 300);
        click(main, "刘洋");
        ContactsDetailsActivity again = host.until(ContactsDetailsActivity.class);
        host.click(again, R.id.contact_collect);
        host.run(() -> dialog(again) != null, 5000);
        assertTrue(texts(again).contains("已加为常用联系人"));
        click(again, "确定");
        again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        host.run(() -> host.top() == main, 2000);
        // No result is delivered this time; switching back to the frequent list reloads it with
        // the contact added again.
        host.click(main, R.id.linkman_radiobuttton_common);
        assertTrue(host.run(() -> texts(main).contains("刘洋"), 5000));
    }

    /** The phone's contacts provider, as far as saving a contact uses it: rows kept, none found by number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance created by setupContentProvider
         * stored.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the requested columns, so a lookup by number finds no existing
            // contact and the app goes on to insert one.
            return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The new row's id is the number of rows stored so far, so the first insert returns
            // the given uri with /1 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Nothing is deleted; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void contactDetailsAndWhatCanBeDoneThere() {
        AppHost host = new AppHost();
        MainActivity main = login(host, "zhangwei");
        host.click(main, R.id.ll_main_three);
        host.run(() -> false, 300);
        // calling from the list row
        visit(main.findViewById(R.id.fl_main), v -> v.getId() == R.id.iv_call_phone && v.performClick());
        host.run(() -> false, 100);
        // The call is confirmed in a dialog before the dial intent is sent.
        click(main, "确定");
        assertEquals("tel:13800000001", sent(host).getDataString());

        // found by the search: the list shows the results, not her department
        EditText search = main.findViewById(R.id.linkman_history_track_record_auto);
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppHost.type(main, R.id.linkman_history_track_record_auto, "王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(() -> false, 300);
        click(main, "王芳");
        ContactsDetailsActivity details = host.until(ContactsDetailsActivity.class);
        host.run(() -> false, 500);
        // Waiting half a second lets the details screen load before its name, title, department
        // path, phone and e-mail are checked.
        assertTrue(texts(details).containsAll(List.of("王芳", "人事经理", "总公司>人力资源部", "13800000003", "wangfang@corp.example")));

        // The call button first shows a confirmation dialog naming the number.
        host.click(details, R.id.contact_call);
        assertTrue(texts(details).contains("拨打:13800000003"));
        host.run(() -> false, 100);
        click(details, "确定");
        Intent call = sent(host);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
        host.click(details, R.id.contact_message);
        assertEquals("smsto:13800000003", sent(host).getDataString());

        // The chat button opens a chat screen of another app, passing the contact's id as the chat
        // id extra.
        host.click(details, R.id.contact_send_zxmessage_button);
        Intent chat = sent(host);
        assertEquals("com.belrevio.ecloud.im.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("103", chat.getStringExtra("chatid"));

        // Registers PhoneBook under the contacts authority, so the app's save lands in its rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        host.click(details, R.id.linkman_personal_save_phone_button);
        assertTrue(texts(details).contains("已保存到手机通讯录"));
        host.run(() -> false, 100);
        // Saving writes separate data rows, so the name and the number are looked for in any row
        // rather than in the same one.
        assertTrue(PhoneBook.rows.stream().anyMatch(r -> "王芳".equals(r.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))));
        assertTrue(PhoneBook.rows.stream().anyMatch(r -> "13800000003".equals(r.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))));
        click(details, "确定");

        // A long press on the e-mail opens a popup whose copy button puts it on the clipboard.
        details.findViewById(R.id.linkman_personal_email).performLongClick();
        View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popup_copy_button).performClick();
        ClipboardManager clip = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wangfang@corp.example", clip.getPrimaryClip().getItemAt(0).getText().toString());

        host.click(details, R.id.contact_icon);
        IconBGActivity icon = host.until(IconBGActivity.class);
        ImageView big = icon.findViewById(R.id.image);
        // The large photo loads after the screen opens, so the test waits for a bitmap 320 px
        // wide.
        assertTrue(host.run(() -> ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 320, 5000));
        // Tapping the large photo closes that screen and returns to the details.
        icon.findViewById(R.id.image).performClick();
        host.run(() -> host.top() == details, 2000);

        // the running main screen (singleTask) shows her department; back from there leaves the app
        host.click(details, R.id.contact_dept);
        assertTrue(host.run(details::isDestroyed, 5000));
        host.run(() -> false, 500);
        assertTrue(host.top() == main);
        assertTrue(texts(main).containsAll(List.of("人力资源部", "王芳", "刘洋")));
        // Back on the main screen does not just finish it: a home intent is sent, leaving the app.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(sent(host).hasCategory(Intent.CATEGORY_HOME));
    }
}
