/*
 * Drives meeting creation and joining end to end under Robolectric, and checks that the Zoom SDK's
 * meeting service reports event 1. A user logs in through AppHost and starts a meeting in one of
 * three ways: by picking a contact in the address book, by an IM broadcast, or by opening a
 * meeting link. The helpers are shared across tests. One subscribes to meeting events before the
 * click that starts a meeting, one finds the custom alert dialog by its message, and one finds a
 * view by its exact text in a view tree. Another counts a user's meetings through the server API,
 * so a before and after count proves the meeting was stored for the invitee.
 */
package com.dordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.AppHost;
import com.dordator.android.R;
import com.dordator.android.utility.Constants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.sdk.ZoomSDK;

import static com.dordator.android.service.PushJobsTest.call;
import static com.dordator.android.service.PushJobsTest.logIn;
import static com.dordator.android.service.PushJobsTest.login;

/** Meetings on the OA stand-in's meeting host and the Zoom stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    /** The Zoom stand-in's meeting events from now on (1 connecting: the SDK took the start or join). */
    static List<Integer> zoomEvents() {
        // A copy-on-write list lets the listener append while a polling lambda iterates it without
        // a ConcurrentModificationException. The listener stays registered, so later events in the
        // same test keep arriving.
        List<Integer> events = new CopyOnWriteArrayList<>();
        ZoomSDK.getInstance().getMeetingService().addListener((event, error, internal) -> events.add(event));
        return events;
    }

    /** The showing dialog with that message (a CustomAlertDialog has no owner activity to find it by). */
    static Dialog dialog(String message) {
        // Robolectric lists every dialog shown so far, dismissed ones included, so isShowing
        // filters them out. The first match wins, and null means none is up yet, which callers use
        // as a polling condition.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs without this content view give null and are skipped.
            TextView content = d.findViewById(R.id.tv_dialog_content);
            if (d.isShowing() && content != null && message.equals(content.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /** The view showing that text, under v. */
    static View find(View v, String text) {
        // Depth-first and pre-order: a node is tested before its children, and only an exact
        // whole-text match counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Today's meetings the user is in, as the stand-in lists them. */
    static int meetingsOf(String user, String password) throws Exception {
        // Logs in fresh for a token, so the count comes from the server's data and does not depend
        // on the app's session.
        String token = login(user, password).get("access_token").getAsString();
        // The length of the data array is the count: for example, 2 before and 3 after a test
        // means one new meeting lists the invitee.
        return call("GET", "cp/meeting/message", token, null).getAsJsonArray("data").size();
    }

    /** The meeting was created: "enter now?" -> OK starts it through the Zoom SDK and the screen closes. */
    static void enterCreatedMeeting(AppHost host, Activity screen, List<Integer> events) {
        String ask = screen.getString(R.string.zoom_isJoin);
        // Waits up to 10 s for the creation answer and the prompt. dialog is called again on the
        // next line because the lambda's result is not kept.
        assertTrue(host.run(() -> dialog(ask) != null, 10000));
        dialog(ask).findViewById(R.id.neutralButton).performClick();
        assertTrue(host.run(() -> events.contains(1), 5000));
        // Starting the meeting closes the screen that asked.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMeetingWithThePeoplePickedIsCreatedAndStarted() throws Exception {
        // Taken first so that the final assertion checks an increase of one rather than an
        // absolute number.
        int before = meetingsOf("lina", "lina123");
        AppHost host = new AppHost();
        MainActivity main = logIn(host, "zhangwei", "zhangwei123", false);
        List<Integer> events = zoomEvents();
        // PASS_ADDRESSBOOK set to PASS_V_ZOOM opens the address book in the mode where confirming
        // the picked people creates a meeting, as the rest of the test shows.
        main.startActivity(new Intent(main, AddressBookActivity.class).putExtra(Constants.PASS_ADDRESSBOOK, Constants.PASS_V_ZOOM));
        AddressBookActivity book = host.until(AddressBookActivity.class);
        // The condition never holds, so this is a plain one-second wait for the contact list to
        // fill.
        host.run(() -> false, 1000);
        View person = find(book.getWindow().getDecorView(), "李娜");
        // The matched text sits inside a row layout, so the loop climbs to the ListView's direct
        // child, which is the row that takes the click.
        while (!(person.getParent() instanceof ListView)) {
            person = (View) person.getParent();
        }
        person.performClick();
        TextView commit = book.findViewById(R.id.tv_commit);
        // The commit label gains the picked count, for example the OK text followed by (1) after
        // one pick, which shows the selection registered.
        assertTrue(host.run(() -> commit.getText().toString().equals(book.getString(R.string.text_ok) + "(1)"), 3000));
        host.click(book, R.id.tv_commit);
        enterCreatedMeeting(host, book, events);
        host.end();
        assertEquals(before + 1, meetingsOf("lina", "lina123"));
    }

    @Test
    public void aMeetingAskedForFromAnImChatIsCreatedWithItsMembers() throws Exception {
        int before = meetingsOf("wangfang", "wangfang123");
        AppHost host = new AppHost();
        logIn(host, "lina", "lina123", false);
        List<Integer> events = zoomEvents();
        ArrayList<Integer> members = new ArrayList<>();
        members.add(103); // wangfang's IM id
        // The app listens for this broadcast action, carrying member ids and a chat id, and
        // answers by opening FloatActivity.
        host.app.sendBroadcast(new Intent("com.im.ljth.netmeeting.action").putIntegerArrayListExtra("userids", members)
                .putExtra("chatid", "g1"));
        FloatActivity meeting = host.until(FloatActivity.class);
        enterCreatedMeeting(host, meeting, events);
        host.end();
        assertEquals(before + 1, meetingsOf("wangfang", "wangfang123"));
    }

    @Test
    public void aZoomLinkJoinsAfterAskingANameOrStartsForTheLoggedInUser() throws Exception {
        AppHost host = new AppHost();
        // Creates a meeting on the server without a token. The answer supplies the meeting id, and
        // the uid and token used later in the start link.
        JsonObject created = call("POST", "cloud/api/then", null, "{\"creator\":\"liuyang\",\"attend\":\"chenjing\"}");
        String id = created.get("meeting_id").getAsString();

        // nobody logged in: the login screen asks for a name to join with
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("moa://message/zoom?action=join&id=" + id))
                .setClass(host.app, WelcomeActivity.class));
        // With no saved user, the join link ends on the login screen with a name prompt. dialog is
        // read without polling, so the prompt must already be up when until returns.
        LoginActivity login = host.until(LoginActivity.class);
        // Subscribed only after launch; the join is triggered by the button click below.
        List<Integer> events = zoomEvents();
        String ask = login.getString(R.string.text_etMeetingName);
        Dialog name = dialog(ask);
        ((TextView) name.findViewById(R.id.et_message)).setText("访客");
        name.findViewById(R.id.neutralButton).performClick();
        assertTrue(host.run(() -> events.contains(1), 5000));

        // logged in (auto-login): the start link opens the main screen and starts the meeting as its host
        events.clear();
        AppHost.type(login, R.id.et_username, "liuyang");
        AppHost.type(login, R.id.et_password, "liuyang123");
        // Ticking auto-login saves the account, so the next launch skips the login screen.
        host.click(login, R.id.cb_auto_login);
        host.click(login, R.id.bt_login);
        host.until(MainActivity.class);
        host.end();
        // A new host acts as a fresh launch that uses the saved auto-login.
        host = new AppHost();
        // The start link carries the creator's uid and token from the creation answer. After
        // auto-login reaches MainActivity, the meeting starts with this user as host.
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("moa://message/zoom?action=start&id=" + id + "&uid="
                + created.get("uid").getAsString() + "&token=" + created.get("token").getAsString())).setClass(host.app, WelcomeActivity.class));
        host.until(MainActivity.class);
        assertTrue(host.run(() -> events.contains(1), 5000));
        host.end();
    }
}
