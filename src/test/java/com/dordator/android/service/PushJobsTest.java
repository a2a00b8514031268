/*
 * Tests how the app receives pushes and polls for messages, using helpers that other tests can
 * also call. logIn drives the login screen. call and login reach the OA server over HTTP as
 * another client would. requests records the URLs of finished Volley requests. Launcher records
 * the icon badge the app writes, and push delivers an HMS pass-through message. The tests cover
 * sending the push token, notifications and unread counts, NoticeService polling with its alarms,
 * restarting that polling after boot, and the IM unread tab.
 */
package com.dordator.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.AppHost;
import com.dordator.android.R;
import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.utility.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Push, polling, notifications and badges on the OA stand-in and the HMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** The user logs in on the login screen (optionally ticking auto-login) and lands on the main screen. */
    public static MainActivity logIn(AppHost host, String user, String password, boolean auto) {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class);
        AppHost.type(login, R.id.et_username, user);
        AppHost.type(login, R.id.et_password, password);
        if (auto) {
            host.click(login, R.id.cb_auto_login);
        }
        host.click(login, R.id.bt_login);
        // Waits for MainActivity, so callers get the main screen only after the login has gone
        // through.
        return host.until(MainActivity.class);
    }

    /** Calls the OA stand-in as a client would; returns the JSON answer. */
    public static JsonObject call(String method, String path, String token, String body) throws Exception {
        // The path is appended to AppHost.standIns() as it is, so it is given without a leading
        // slash, e.g. "1.0/login".
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.standIns() + path).openConnection();
        c.setRequestMethod(method);
        // A null token sends no access_token header, as for the login call.
        if (token != null) {
            c.setRequestProperty("access_token", token);
        }
        if (body != null) {
            // setDoOutput must come before getOutputStream; with a null body nothing is written,
            // as for the GET calls.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException for an HTTP error status, so a failing call fails
        // the test instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as one token, and the answer
            // has to be a JSON object.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Logs in at the stand-in (a newer login of the same user ends the app's session). */
    public static JsonObject login(String user, String password) throws Exception {
        // The answer carries the access_token, user_id and device_token fields that the tests
        // read.
        return call("POST", "1.0/login", null, "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
    }

    /** URLs of the app's Volley requests that finish from now on. */
    static List<String> requests() {
        // A copy-on-write list lets the test stream it while the queue's listener may still be
        // adding URLs.
        List<String> done = new CopyOnWriteArrayList<>();
        // Only requests that finish after this call are recorded.
        HuaXiaMOAVolley.getRequestQueue().addRequestFinishedListener(r -> done.add(r.getUrl()));
        return done;
    }

    static boolean sent(List<String> done, String path) {
        // A substring match, so a path such as my/device_token matches the full request URL.
        return done.stream().anyMatch(u -> u.contains(path));
    }

    static SharedPreferences sp(Context app) {
        // The tests read the unread count, the stored push token and the logout flag from this
        // preference file.
        return app.getSharedPreferences("LJTH_SP", Context.MODE_PRIVATE);
    }

    /** The Huawei launcher's icon badge, as Utils.setBadgeNum sets it. */
    public static class Launcher extends ContentProvider {
        /**
         * The field is static so tests can read it after the app's provider call. Tests set it to
         * -1 first, so -1 means no badge was set.
         */
        static int badge = -1;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only change_badge records a value, taken from the badgenumber extra; every call
            // returns null.
            if ("change_badge".equals(method)) {
                badge = extras.getInt("badgenumber");
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** A pass-through message as HMS hands it to the app. */
    static void push(Context app, int tab, String title, String content) {
        // Tab 1 is used for mail pushes and tab 0 for chat in these tests.
        String json = "{\"tab\":" + tab + ",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}";
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_data", json.getBytes(StandardCharsets.UTF_8)));
        // Idling the main looper runs the receiver before push returns, so callers can check
        // counts and notifications right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager notifications(Context app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What Android 8+ asks of a notification before it shows or sounds it. */
    static void assertPostable(NotificationManager nm, Notification n) {
        assertNotNull("small icon", n.getSmallIcon());
        assertNotNull("channel", nm.getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void thePushTokenIsSentAtLoginOrTheStoredOneWithoutHms() throws Exception {
        AppHost host = new AppHost();
        List<String> done = requests();
        logIn(host, "wangfang", "wangfang123", false);
        assertTrue(host.run(() -> sent(done, "my/device_token"), 10000));
        // The HMS preferences hold the token the push client handed out, and the app must have
        // stored the same one under hw_decicetken.
        String token = host.app.getSharedPreferences("hms_push_standin", Context.MODE_PRIVATE).getString("token", null);
        assertEquals(token, sp(host.app).getString("hw_decicetken", null));
        // The server returns the token the app sent; this login also ends the app's session.
        JsonObject again = login("wangfang", "wangfang123");
        assertEquals(token, again.get("device_token").getAsString());
        host.end();

        // HMS does not connect (no app id): the stored token is sent
        call("PUT", "1.0/my/device_token", again.get("access_token").getAsString(), "{\"device_token\":\"none\"}");
        // Removing the HMS app id from the manifest metadata keeps HMS from connecting, so the app
        // has only its stored token to send.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName())
                .applicationInfo.metaData.remove("com.huawei.hms.client.appid");
        host = new AppHost();
        List<String> done2 = requests();
        logIn(host, "wangfang", "wangfang123", false);
        assertTrue(host.run(() -> sent(done2, "my/device_token"), 10000));
        assertEquals(token, login("wangfang", "wangfang123").get("device_token").getAsString());
        host.end();
    }

    @Test
    public void aPushIsNotifiedAndCountedAndItsTapOpensTheMessagesTab() throws Exception {
        AppHost host = new AppHost();
        // With count at zero, the app treats the process as new, with no screen started yet.
        HuaXiaMOAApplication.count = 0; // a new process: no screen started yet
        // Registers Launcher under the launcher authority so the app's badge calls reach it.
        Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
        Launcher.badge = -1;
        logIn(host, "liuyang", "liuyang123", true);
        NotificationManager nm = notifications(host.app);
        // Counts are checked against the stored value, since earlier logins may have left unread
        // messages.
        int before = sp(host.app).getInt("unReadCount", 0);

        // a screen is open: an alert without text, counted on the icon
        push(host.app, 1, "新邮件", "周报");
        // One foreground push raises both the stored count and the icon badge by one, e.g. from 2
        // to 3.
        assertEquals(before + 1, sp(host.app).getInt("unReadCount", 0));
        assertEquals(before + 1, Launcher.badge);
        assertPostable(nm, shadowOf(nm).getAllNotifications().get(0));
        // Ending the host leaves the app in the background for the next pushes.
        host.end();

        // in the background: a notification each (mail, then chat); the chat's tap opens the IM tab
        push(host.app, 1, "新邮件", "周报");
        push(host.app, 0, "李娜", "你好");
        // The two background pushes bring the badge to before plus three.
        assertEquals(before + 3, Launcher.badge);
        Notification chat = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "李娜".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals("你好", chat.extras.getString(Notification.EXTRA_TEXT));
        assertPostable(nm, chat);
        // Sent as a tap would send it; the first text on the screen that opens must be the IM
        // tab's title.
        chat.contentIntent.send();
        MainActivity main = host.until(MainActivity.class);
        assertEquals(main.getString(R.string.HX_name), AppHost.texts(main).get(0));
        host.end();
    }

    @Test
    public void anHmsNotificationTapCancelsIt() {
        AppHost host = new AppHost();
        push(host.app, 1, "新邮件", "周报");
        NotificationManager nm = notifications(host.app);
        // The push's notification id goes back in the click broadcast as pushNotifyId.
        int id = nm.getActiveNotifications()[0].getId();
        host.app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").setPackage(host.app.getPackageName())
                .putExtra("pushNotifyId", id).putExtra("pushMsg", "周报"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, nm.getActiveNotifications().length);
    }

    /** Runs NoticeService as Android does for a start intent, until it stops itself; then ends it. */
    static NoticeService poll(AppHost host, Intent start) {
        // Flags 0 and start id 1 stand for a first start command.
        ServiceController<NoticeService> c = Robolectric.buildService(NoticeService.class, start).create().startCommand(0, 1);
        // Waits up to ten seconds for stopSelf before the service is destroyed; the instance is
        // returned for later checks.
        assertTrue(host.run(() -> shadowOf(c.get()).isStoppedBySelf(), 10000));
        c.destroy();
        return c.get();
    }

    /** The app's latest request to start that service (fails when there is none). */
    static Intent started(AppHost host, Class<?> service) {
        List<Intent> all = new ArrayList<>(shadowOf(host.app).getAllStartedServices());
        // Scans from the end so the most recent start wins, skipping intents without a component.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getComponent() != null && all.get(i).getComponent().getClassName().equals(service.getName())) {
                return all.get(i);
            }
        }
        throw new AssertionError("no start of " + service.getSimpleName() + " in " + all);
    }

    static Set<String> texts(List<Notification> shown) {
        // A sorted set, so duplicate texts merge and order does not count when compared with the
        // expected set.
        return shown.stream().map(n -> n.extras.getString(Notification.EXTRA_TEXT)).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void noticeServicePollsEveryTwoMinutesAndStopsOnceLoggedOut() throws Exception {
        AppHost host = new AppHost();
        // This server login comes before the app's, so the app's login stays the newest and its
        // session stays valid.
        JsonObject own = login("chenjing", "chenjing123");
        Set<String> unread = new TreeSet<>();
        // Reads the messages since Utils.getMessageTime and collects their texts, the set the poll
        // should notify.
        for (JsonElement m : call("GET", "1.0/message/push?date=" + Utils.getMessageTime(),
                own.get("access_token").getAsString(), null).getAsJsonArray("Messages")) {
            unread.add(m.getAsJsonObject().get("message").getAsString());
        }
        assertTrue(unread.size() > 0);
        logIn(host, "chenjing", "chenjing123", false);
        // The app's start of NoticeService at login is kept so it can be replayed after the app is
        // ended.
        Intent start = started(host, NoticeService.class);
        int uid = own.get("user_id").getAsInt();
        host.end();
        NotificationManager nm = notifications(host.app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));

        long now = System.currentTimeMillis();
        poll(host, start);
        assertEquals(unread, texts(shadowOf(nm).getAllNotifications()));
        assertPostable(nm, shadowOf(nm).getAllNotifications().get(0));
        // The poll saves the time it has seen under a key per user id, and that time must be later
        // than the start time.
        String seen = sp(host.app).getString("sp_message_push_last_time" + uid, "");
        assertTrue(seen, seen.compareTo(Utils.getMessageTime()) > 0);
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The next poll is due two minutes on, with ten seconds of slack: between now+120000 and
        // now+130000 ms.
        assertTrue(next.getTriggerAtMs() >= now + 120000 && next.getTriggerAtMs() < now + 130000);
        assertTrue(next.isAllowWhileIdle());

        // the alarm starts it again: nothing new since the time it saw
        Intent again = shadowOf(next.operation).getSavedIntent();
        poll(host, again);
        // Nothing is new since the saved time, so the number of notifications stays the same.
        assertEquals(unread.size(), shadowOf(nm).getAllNotifications().size());

        // logged out (a newer login of the user): the poll marks it; started once more, it stops for good
        login("chenjing", "chenjing123");
        // The first poll after the logout only sets sp_is_login_out and still schedules an alarm.
        poll(host, again);
        assertTrue(sp(host.app).getBoolean("sp_is_login_out", false));
        assertNotNull(alarms.getNextScheduledAlarm());
        // Started again with the flag set, the service schedules nothing, so no alarm is left.
        poll(host, again);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void afterBootThePollingStartsAgainEvenWhereBackgroundStartsAreRefused() {
        AppHost host = new AppHost();
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        started(host, NoticeService.class);

        // Android 8+ refuses a background app's startService: the alarm starts it at once instead
        Context background = new ContextWrapper(host.app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        // The receiver is called directly with that context, so the refused start happens inside
        // onReceive.
        new BootBroadcastReceiver().onReceive(background, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertTrue(alarm.isAllowWhileIdle());
        // The alarm is due now or earlier, so it starts the service at once, and its intent names
        // NoticeService.
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis());
        assertEquals(NoticeService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theImUnreadCountShowsOnItsTabAndTheAppIcon() {
        AppHost host = new AppHost();
        Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
        Launcher.badge = -1;
        MainActivity main = logIn(host, "lina", "lina123", false);
        TextView unread = main.findViewById(R.id.tv_zx_unread);
        // Expected tab text per count, where null means the view is hidden: 7 reads "7", 120 is
        // capped at "99+", and 0 hides it.
        String[] shown = {"7", "99+", null};
        int[] counts = {7, 120, 0};
        for (int i = 0; i < counts.length; i++) {
            int n = counts[i];
            // The count arrives as a broadcast limited to the app's package, and idling the looper
            // lets the tab update before the checks.
            host.app.sendBroadcast(new Intent("com.im.ljth.im.unread").setPackage(host.app.getPackageName()).putExtra("unReadCount", n));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i] == null ? View.GONE : View.VISIBLE, unread.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], unread.getText().toString());
            }
            // The launcher badge and the stored count both take the raw number, so 120 stays 120
            // there.
            assertEquals(n, Launcher.badge);
            assertEquals(n, sp(host.app).getInt("unReadCount", 0));
        }
        host.end();
    }
}
