/*
 * Drives the IM session end to end through the app under Robolectric: each test builds an AppHost,
 * logs a user in either through the OA app's IM tab (imTab) or the IM's own LoginActivity
 * (ImStart.launch and logIn), and then checks screens, toasts and stored state. A second user is
 * played by a Peer from ConversationJobsTest, which sends chats and queues what it receives.
 * System properties such as im.banned, im.max.sessions and im.upgrade.* are set just before the
 * step whose outcome they change, and each is cleared in a finally block so that the following
 * tests start without it.
 */
package com.belrevio.ecloud;

import static com.belrevio.ecloud.im.fragment.ConversationJobsTest.imTab;
import static com.belrevio.ecloud.im.fragment.ConversationJobsTest.shows;
import static com.belrevio.ecloud.im.fragment.ConversationJobsTest.tap;
import static com.belrevio.ecloud.im.fragment.ConversationJobsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.incoming.InUserStatus;
import com.belrevio.ecloud.im.fragment.ConversationJobsTest.Peer;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.dordator.android.AppHost;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.activity.MySetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The IM session as the OA app and the IM module's own screens drive it: jobs 1-6. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionJobsTest {

    /**
     * The chat is sent while liuyang is offline, so it can only reach him through the login the OA
     * app makes, and the IM tab's badge must match the unread count in the store.
     */
    @Test
    public void theOaLoginLogsIntoImAndTheTabShowsWhatCameMeanwhileWithItsBadge() throws Exception {
        // The nanoTime suffix makes the text unique, so shows() cannot match a message left over
        // from an earlier test.
        String text = "早上好 " + System.nanoTime();
        // Peer ids are user ids: lina is 102, and the chat goes to "104", the id that the
        // assertion on getUserid later confirms for liuyang.
        Peer lina = new Peer("lina", 102);
        try {
            lina.say("104", text); // liuyang is offline
        } finally {
            // Closing in finally ends lina's connection even if say throws, so it doesn't stay
            // logged in for later tests.
            lina.close();
        }
        AppHost host = new AppHost();
        // imTab logs liuyang in through the OA app and opens its IM tab, which must log into IM on
        // its own.
        MainActivity main = imTab(host, "liuyang", "liuyang123");
        assertTrue(ECloudApp.i().isConnect());
        assertEquals(104, ECloudApp.i().getLoginInfo().getUserid());
        shows(host, main, text);
        TextView badge = main.findViewById(com.dordator.android.R.id.tv_zx_unread);
        // The badge is compared with ChatDAO's count for "104" rather than a fixed 1, so messages
        // already unread from earlier tests don't break it.
        assertEquals(String.valueOf(ChatDAO.getInstance().getUnreaderMessageCount("104")), badge.getText().toString());
        assertTrue(badge.isShown());
    }

    /**
     * The login checks fields in order: an empty user name gives the first toast, an empty
     * password the second, and only a filled form reaches the server.
     */
    @Test
    public void theImLoginScreenChecksItsFieldsAndThePasswordAndRemembersIt() {
        AppHost host = new AppHost();
        LoginActivity login = ImStart.launch(host);
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.username_edit)); // as Android reports the focused field
        host.click(login, R.id.signin_button);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        AppHost.type(login, R.id.username_edit, "zhangwei");
        host.click(login, R.id.signin_button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        AppHost.type(login, R.id.password_edit, "wrong");
        host.click(login, R.id.signin_button);
        // The wrong-password answer comes back from the server asynchronously, so the toast is
        // polled for up to 15 s instead of read at once.
        assertTrue(host.run(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 15000));
        host.show(login, "im-login-refused");

        ((CheckBox) login.findViewById(R.id.savepwd)).setChecked(true);
        // With savepwd checked, a successful login stores the password; once the main screen is
        // up, the login screen has finished and been destroyed.
        ImStart.logIn(host, login, "zhangwei", "zhangwei123");
        assertTrue(login.isDestroyed());

        // the next start of the app reads the last login (ECloudApp.onCreate), and the screen offers it
        OrganizationDAO.getInstance().loadLastLoginInfo(ECloudApp.i().getLoginInfo());
        // The fresh launch must prefill both fields and the checkbox from the login info just
        // reloaded into ECloudApp.
        login = ImStart.launch(host);
        assertEquals("zhangwei", ((EditText) login.findViewById(R.id.username_edit)).getText().toString());
        assertEquals("zhangwei123", ((EditText) login.findViewById(R.id.password_edit)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.savepwd)).isChecked());
    }

    /**
     * Walks the relogin paths: being kicked by a login elsewhere, a banned account, a server at
     * its session limit, and a final successful retry.
     */
    @Test
    public void aLoginElsewhereABanAndAnOverloadedServerAreShownAndTheUserLogsInAgain() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "wangfang", "wangfang123");
        // Logging a Peer in as wangfang (103) while the app holds that account makes the server
        // kick the app, which opens LoginDialogActivity.
        Peer elsewhere = new Peer("wangfang", 103);
        try {
            LoginDialogActivity dialog = host.until(LoginDialogActivity.class);
            host.show(dialog, "im-relogin");
            tap(host, dialog, "重新登录");
            host.until(MainActivity.class);
            // Tapping 重新登录 reconnects asynchronously, so the connection flag is polled for up to
            // 10 s before the network warning is checked.
            assertTrue(host.run(() -> ECloudApp.i().isConnect(), 10000));
            assertFalse(main.findViewById(R.id.net_warn_layout).isShown());

            // A new Peer login kicks the app a second time, and the main screen now also shows the
            // kicked text.
            elsewhere = new Peer("wangfang", 103);
            dialog = host.until(LoginDialogActivity.class);
            shows(host, main, "您的帐号已在其他地方登录");
            // im.banned is set before the tap, so this retry is refused and the dialog shows the
            // 没有权限 toast.
            System.setProperty("im.banned", "wangfang");
            tap(host, dialog, "重新登录");
            assertTrue(host.run(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // 退出 leaves the dialog without logging in; the main screen then shows the ban text and
            // offers its own 重新登录.
            tap(host, dialog, "退出");
            host.until(MainActivity.class);
            shows(host, main, "账号已被禁用");
            host.show(main, "im-banned");

            System.clearProperty("im.banned");
            System.setProperty("im.max.sessions", "1"); // the other session is online
            // This 重新登录 is the main screen's own, which the ban text brought up; with a limit of
            // one session the retry gets the busy text.
            tap(host, main, "重新登录");
            shows(host, main, "服务器繁忙，请稍后登录");
            host.show(main, "im-busy");

            System.clearProperty("im.max.sessions");
            // With both properties cleared, the retry succeeds only once the app is connected and
            // the warning bar is hidden again.
            tap(host, main, "重新登录");
            assertTrue(host.run(() -> ECloudApp.i().isConnect() && !main.findViewById(R.id.net_warn_layout).isShown(), 10000));
        } finally {
            // Repeated here because a failed assertion would skip the earlier clears and leave the
            // account banned or capped for other tests.
            System.clearProperty("im.banned");
            System.clearProperty("im.max.sessions");
            elsewhere.close();
        }
    }

    @Test
    public void aNewerVersionStopsTheLoginAndTheUpgradeIsDownloadedForTheInstaller() throws Exception {
        // With version 2.00.000 announced and the upgrade URL pointing at the HTTP server's
        // android.txt, the login must stop and ask for an upgrade.
        System.setProperty("im.upgrade.version", "2.00.000");
        System.setProperty("im.upgrade.url", stub.imhttp.ImHttpServer.URL + "/android.txt");
        // as on a device, the shared storage is where the app's folder was first placed (an earlier test)
        ShadowEnvironment.setExternalStorageDirectory(new File(FileHelper.ecloud_root).getParentFile().toPath());
        try {
            AppHost host = new AppHost();
            MainActivity main = imTab(host, "chenjing", "chenjing123");
            // Not connected: the announced newer version ended the login before a session was
            // made.
            assertFalse(ECloudApp.i().isConnect());
            shows(host, main, "有新版本，升级后才能使用");
            host.show(main, "im-needs-upgrade");
            tap(host, main, "升级");
            UpgradeActivity upgrade = host.until(UpgradeActivity.class);
            shows(host, upgrade, "发现新版本：2.00.000");
            // The page texts are joined and polled for up to 10 s, since 更新内容 appears only after
            // the upgrade page has loaded it.
            assertTrue(host.run(() -> String.join("", texts(upgrade)).contains("更新内容"), 10000));
            host.show(upgrade, "im-upgrade");

            host.click(upgrade, R.id.upgrade_btn);
            Intent download;
            // Robolectric records started services instead of running them; the loop skips the
            // other recorded starts until it reaches the download intent.
            while (!"com.wanda.ecloud.im.downloadapp".equals((download = shadowOf(host.app).getNextStartedService()).getAction())) {
            }
            // The download intent is handed to host.service's onStartCommand by hand, since
            // nothing else would run it.
            host.service.onStartCommand(download, 0, 1);
            Intent install = null;
            // Polls every 50 ms for up to 10 s for the next started activity, which the finished
            // download should start for the installer.
            for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                install = shadowOf(host.app).getNextStartedActivity();
            }
            // This is the MIME type Android gives a package archive, so the intent targets the
            // package installer.
            assertEquals("application/vnd.android.package-archive", install.getType());
            // the installer reads the download through a content link it is let read
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Reading the saved ecloud.apk and comparing it byte for byte with the content link's
            // stream proves that the link serves exactly the downloaded file.
            byte[] apk = Files.readAllBytes(new File(FileHelper.ecloud_root + "ecloud.apk").toPath());
            assertTrue(apk.length > 0);
            try (InputStream in = host.app.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }
        } finally {
            System.clearProperty("im.upgrade.version");
            System.clearProperty("im.upgrade.url");
        }
    }

    /**
     * The launch extras upgradever and upgradeurl make LoginActivity show the newer version, here
     * as 和讯2.00.000, and offer 升级.
     */
    @Test
    public void theImLoginScreenHandedANewerVersionOffersItsDownload() throws Exception {
        AppHost host = new AppHost();
        Activity login = host.launch(new Intent(host.app, LoginActivity.class).putExtra("upgradever", "2.00.000")
                .putExtra("upgradeurl", stub.imhttp.ImHttpServer.URL + "/android.txt"));
        shows(host, login, "和讯2.00.000");
        tap(host, login, "升级");
        // what came is no archive signed as this app: it is not handed to the installer
        assertTrue(host.run(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * Covers two OA-side effects on IM: the settings' clear-cache entry drops stored chats, and
     * ending the main screen sends the user offline.
     */
    @Test
    public void theOaSettingsClearTheImCacheAndTheOaLogoutEndsTheImSession() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "zhangwei", "zhangwei123");
        Peer lina = new Peer("lina", 102);
        try {
            String text = "清缓存前 " + System.nanoTime();
            lina.say("101", text);
            shows(host, main, text);
            host.click(main, com.dordator.android.R.id.ll_main_me);
            // The condition is never true, so this waits the full 500 ms and lets the Me page
            // settle before its settings button is clicked.
            host.run(() -> false, 500);
            host.click(main, com.dordator.android.R.id.bt_set);
            MySetActivity settings = host.until(MySetActivity.class);
            host.click(settings, com.dordator.android.R.id.clearZX);
            assertEquals("和讯缓存已清除", ShadowToast.getTextOfLatestToast());
            // The lambda calls finish and returns true, so with a 0 ms limit the host runs it once
            // and returns.
            host.run(() -> { settings.finish(); return true; }, 0);
            host.until(MainActivity.class);
            host.click(main, com.dordator.android.R.id.ll_main_im);
            // Back on the IM tab, the chat shown before the clear must disappear within 10 s.
            assertTrue(host.run(() -> !texts(main).contains(text), 10000));

            // Emptying lina's queue first means only pushes sent after the logout are examined.
            lina.pushes.clear();
            host.end(); // the main screen ends: the OA app logs out of IM
            // Each poll waits up to 10 s; the loop returns on the first status push for user 101
            // and requires its online type to be 0, and it fails once no push arrives within 10 s.
            for (IncomingMessage m; (m = lina.pushes.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (m instanceof InUserStatus && ((InUserStatus) m).getUserids()[0] == 101) {
                    assertEquals(0, ((InUserStatus) m).getOnlinetypes()[0]);
                    return;
                }
            }
            throw new AssertionError("no offline status");
        } finally {
            lina.close();
        }
    }

    /**
     * A relogin requested by broadcast reruns the organisation sync, and the header must show each
     * of its three steps before returning to its title.
     */
    @Test
    public void theHeaderShowsTheOrganisationSyncStepByStep() {
        AppHost host = new AppHost();
        MainActivity main = imTab(host, "lina", "lina123");
        TextView tip = main.findViewById(R.id.top_tip_tv), title = main.findViewById(R.id.top_title_tv);
        List<String> seen = new ArrayList<>();
        // Registered after the header's receiver, so it runs once the header has updated: it
        // records the tip text while the tip is visible, otherwise the title.
        host.app.registerReceiver(new BroadcastReceiver() { // after the header's own receiver
            public void onReceive(Context c, Intent i) {
                seen.add(tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : title.getText().toString());
            }
        }, new IntentFilter("com.wanda.ecloud.im.download.step"));
        host.app.sendBroadcast(new Intent("com.im.ljth.login")); // the IM service asks the host to log in again
        // Waits up to 15 s for at least four step broadcasts and a live connection.
        assertTrue(host.run(() -> seen.size() >= 4 && ECloudApp.i().isConnect(), 15000));
        // Only the last four are compared, since earlier broadcasts may come from the first login;
        // the expected end is steps 1/3 to 3/3, then the title 和讯.
        assertEquals(List.of("请稍候\n(1/3)正在下载组织架构", "请稍候\n(2/3)正在下载联系人", "请稍候\n(3/3)正在保存联系人", "和讯"),
                seen.subList(seen.size() - 4, seen.size()));
    }
}
