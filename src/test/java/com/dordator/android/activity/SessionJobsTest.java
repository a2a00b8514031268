/*
 * Runs the start and session flows through AppHost as a user would: launching, logging in on the
 * login screen, and checking what the app stores. The stores checked are shared preferences, the
 * OA database and the IM client ECloudApp. remote and remoteLogin call the OA server from outside
 * the app, as the same user on another device. A remote settings change is taken up at the next
 * login, and a remote login replaces the app's token, so the app's next request asks to log in
 * again. State that outlives a test, such as system properties, static flags and the auto-login
 * row, is reset in finally blocks or at the end of the test.
 */
package com.dordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.AppHost;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.dbDao.SettingDao;
import com.dordator.android.utility.Constants;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.im.fragment.ConversationJobsTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The start and session jobs, each from a launch of SplashActivity against
 * the stand-ins, as a user works the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionJobsTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts with its own host.
     */
    private final AppHost host = new AppHost();

    private SharedPreferences sp() {
        // Mode 0 is MODE_PRIVATE. This file holds the first-launch flag, the contact update time
        // and the per-user level limits checked below.
        return host.app.getSharedPreferences("LJTH_SP", 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A request to the OA stand-in from outside the app (the same person on another device); its answer. */
    private static JsonObject remote(String method, String path, String token, String body) throws Exception {
        // The base URL comes from AppHost, so this reaches the same server the app talks to.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.standIns() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            // The token goes in an access_token header, not a cookie.
            c.setRequestProperty("access_token", token);
        }
        // A body is always written, so it must not be null; getBytes is called on it.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // readAllBytes reads the whole answer before it is parsed.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String remoteLogin(String user, String password) throws Exception {
        return remote("POST", "1.0/login", null, "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")
                .get("access_token").getAsString();
    }

    /** From the login screen, as the user: name, password, 登录. */
    private void logIn(LoginActivity login, String user, String password) {
        // Typing fills both fields, and clicking the button sends the login, just as the screen's
        // own controls would.
        AppHost.type(login, R.id.et_username, user);
        AppHost.type(login, R.id.et_password, password);
        host.click(login, R.id.bt_login);
    }

    @Test
    public void aFirstLaunchInstallsTheDatabaseAndAForcedNewerVersionStopsAtTheUpgradeDialog() {
        // A first launch with empty preferences imports the bundled database and records the
        // default contact update time.
        host.launch();
        host.until(LoginActivity.class);
        // The default true means a missing key reads as a first launch, so false proves the import
        // was recorded.
        assertFalse(sp().getBoolean("first_Import_database", true));
        assertEquals(GlobalPamas.DEFALUT_TIME, sp().getString("update_contact_time", null));
        assertTrue(host.app.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
        host.end();

        // Setting both the offered and the minimum version to 2.0 makes the update mandatory, as
        // the assertions check. finally clears them so that later tests see no update.
        System.setProperty("oa.version", "2.0");
        System.setProperty("oa.version.min", "2.0");
        try {
            AppHost again = new AppHost();
            Activity splash = again.launch();
            assertTrue(again.run(() -> AppHost.texts(splash).contains(splash.getString(R.string.text_update) + " 2.0"), 10000));
            AlertDialog upgrade = (AlertDialog) AppHost.dialog(splash);
            Button later = upgrade.getButton(AlertDialog.BUTTON_NEGATIVE);
            // A forced dialog either has no negative button or hides it.
            assertTrue("a forced upgrade cannot be put off", later == null || !later.isShown());
            again.press(splash, splash.getString(R.string.text_update_now));
            // outside collects intents that left the app. The poll waits for one, then the first
            // entry is checked as the download link.
            assertTrue(again.run(() -> !again.outside.isEmpty(), 2000));
            assertTrue(again.outside.get(0).getData().toString().endsWith("download/oa-2.0.apk"));
            assertNotNull("it stays until the new version is installed", AppHost.dialog(splash));
            assertTrue(splash == again.top());
        } finally {
            System.clearProperty("oa.version");
            System.clearProperty("oa.version.min");
        }
    }

    @Test
    public void loginChecksItsFieldsShowsTheServersRefusalAndOnSuccessStoresTheSessionAndOpensMainWithIm() throws Exception {
        // 新闻 switched off on another device: the app takes the setting at login
        remote("PUT", "1.0/my/settings", remoteLogin("lina", "lina123"), "{\"disabled_modules\":[6]}");
        host.launch();
        LoginActivity login = host.until(LoginActivity.class);
        // With empty fields, a prompt asks for the user name; OK dismisses it before the next
        // attempt.
        host.click(login, R.id.bt_login);
        assertTrue(host.run(() -> AppHost.texts(login).contains(login.getString(R.string.login_et_user)), 5000));
        host.press(login, login.getString(R.string.text_ok));

        logIn(login, "lina", "wrong");
        // The server's refusal text is shown as it comes.
        assertTrue(host.run(() -> AppHost.texts(login).contains("用户名或密码错误"), 10000));
        host.press(login, login.getString(R.string.text_ok));

        // Auto-login is ticked before the successful login, so the later launch in this test logs
        // in by itself.
        host.click(login, R.id.cb_auto_login);
        logIn(login, "lina", "lina123");
        MainActivity main = host.until(MainActivity.class);
        LoginDao logins = new LoginDao(main);
        assertEquals("lina", logins.getCurrentUser().userName);
        int uid = logins.getCurrentUser().userID;
        // profile, workbench, settings, end-flow list and level limits, fetched in parallel with the contacts
        assertTrue(host.run(() -> new ContactDao(main).queryUserIdData(uid) != null
                && !new DesktopDao(main).queryDesktops().isEmpty() && !new SettingDao(main).getSettings().isEmpty()
                && GlobalPamas.endFlowEntity.m_url != null && sp().contains(uid + "lvmax") && ECloudApp.i().isConnect(), 10000));
        // These loads finish independently, so the poll above waits for all of them before the
        // values are read.
        assertEquals("李娜", new ContactDao(main).queryUserIdData(uid).all_name);
        assertEquals(6, new SettingDao(main).getSettings().get(0).bizModuleID);
        // The limit kept in preferences under a key prefixed with the user id, for example
        // 102lvmax for user id 102, matches the value held in memory.
        assertEquals(sp().getInt(uid + "lvmax", 0), GlobalPamas.level_Max);
        assertEquals("lina", ECloudApp.i().getLoginInfo().getLoginName());

        host.click(main, R.id.ll_main_im);
        // The condition never holds: a half-second pause for the IM tab to draw.
        host.run(() -> false, 500);
        assertTrue(AppHost.texts(main).contains(main.getString(R.string.app_names)));
        host.end();

        // a launch that logs in by itself keeps the level limits of the login
        AppHost again = new AppHost();
        again.launch();
        // Auto-login skips LoginActivity, so the poll watches the top activity instead of waiting
        // for a class.
        assertTrue(again.run(() -> again.top() instanceof MainActivity, 10000));
        assertEquals(sp().getInt(uid + "lvmax", 0), GlobalPamas.level_Max);
        assertEquals(sp().getInt(uid + "lvmin", 0), GlobalPamas.level_Min);
        LoginInfo me = new LoginDao(again.app).getCurrentUser();
        me.isAutoLogin = 0; // the OA database outlives the test: the next launch shows the login screen
        new LoginDao(again.app).update(me);
    }

    @Test
    public void aSavedAutoLoginOpensMainDirectlyAndAnExpiredTokenReturnsToLoginWithTheRememberedAccount() {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class);
        host.click(login, R.id.cb_auto_login);
        logIn(login, "wangfang", "wangfang123");
        host.until(MainActivity.class);
        // The avatar path is saved after login. Waiting for it lets the login screen shown later
        // display the avatar.
        assertTrue(host.run(() -> new LoginDao(host.app).getCurrentUser().userIcon != null, 10000));
        host.end();

        AppHost again = new AppHost();
        again.launch();
        assertTrue(again.run(() -> again.top() instanceof MainActivity, 10000));
        again.end();

        LoginDao logins = new LoginDao(host.app);
        LoginInfo saved = logins.getCurrentUser();
        // A stale token with an expiry in the past, so the third launch cannot log in by itself.
        saved.token = "expired";
        saved.tokenExpire = "2000-01-01 00:00";
        logins.update(saved);
        AppHost third = new AppHost();
        third.launch();
        LoginActivity back = third.until(LoginActivity.class);
        // The remembered account name is filled in for the user.
        assertEquals("wangfang", text(back, R.id.et_username));
        Drawable avatar = ((ImageView) back.findViewById(R.id.image_head)).getDrawable();
        assertTrue("the avatar, not the default head", avatar instanceof BitmapDrawable
                && shadowOf(avatar).getCreatedFromResId() != R.drawable.head_default);
    }

    @Test
    public void theSimulatedLoginNeedsOnlyTheName() {
        // Constants.isMoni is static, so finally resets it and later tests get the normal login.
        Constants.isMoni = true;
        try {
            host.launch();
            LoginActivity login = host.until(LoginActivity.class);
            assertFalse(login.findViewById(R.id.et_password).isShown());
            AppHost.type(login, R.id.et_username, "liuyang");
            host.click(login, R.id.bt_login);
            host.until(MainActivity.class);
            assertEquals("liuyang", new LoginDao(host.app).getCurrentUser().userName);
            // The simulated login leaves auto-login off.
            assertEquals(0, new LoginDao(host.app).getCurrentUser().isAutoLogin);
        } finally {
            Constants.isMoni = false;
        }
    }

    @Test
    public void aTokenTheServerRejectsAsksToLogInAgain() throws Exception {
        host.launch();
        logIn(host.until(LoginActivity.class), "chenjing", "chenjing123");
        MainActivity main = host.until(MainActivity.class);
        remoteLogin("chenjing", "chenjing123"); // on another device: the app's token is replaced
        // The next request with the replaced token is rejected; opening this tab sends one, and a
        // dialog appears.
        host.click(main, R.id.ll_main_three);
        assertTrue(host.run(() -> AppHost.dialog(main) != null, 10000));
        host.press(main, main.getString(R.string.text_ok));
        LoginActivity login = host.until(LoginActivity.class);
        assertEquals("chenjing", text(login, R.id.et_username));
        // Rejection logs the app out: the flag is set and the stored token becomes an empty
        // string, while the account name is kept.
        assertTrue(sp().getBoolean("sp_is_login_out", false));
        assertEquals("", new LoginDao(host.app).getLoginUser("chenjing").token);
    }

    @Test
    public void switchingToEnglishChangesTheTextsAndTheServersLanguageAndLoggingOutEndsBothSessions() throws Exception {
        host.launch();
        logIn(host.until(LoginActivity.class), "lina", "lina123");
        MainActivity main = host.until(MainActivity.class);
        assertTrue(host.run(() -> ECloudApp.i().isConnect(), 10000));
        host.click(main, R.id.ll_main_me);
        host.click(main, R.id.bt_set);
        Activity settings = host.until(MySetActivity.class);
        host.click(settings, R.id.language);
        Activity language = host.until(LanguageActivity.class);
        // Choosing English recreates MainActivity, so a new instance is expected.
        host.press(language, "English");
        MainActivity english = host.until(MainActivity.class);
        assertTrue(english != main);
        assertEquals("Messages", text(english, R.id.main_tv_first));
        // IM stays connected: what another user sends now is listed and opens in the chat
        host.run(main::isDestroyed, 5000);
        // A second IM client with id 103 sends a text made unique by nanoTime, so messages from
        // earlier runs cannot match. finally closes it even if sending fails.
        ConversationJobsTest.Peer wang = new ConversationJobsTest.Peer("wangfang", 103);
        String hello = "Hello" + System.nanoTime();
        try {
            wang.say("102", hello);
        } finally {
            wang.close();
        }
        host.click(english, R.id.ll_main_im);
        ConversationJobsTest.tap(host, english, hello);
        ChatActivity chat = host.until(ChatActivity.class);
        assertTrue(host.run(() -> AppHost.texts(chat).contains(hello), 10000));
        assertTrue(ECloudApp.i().isConnect());
        chat.finish();
        host.until(MainActivity.class);

        host.click(english, R.id.ll_main_me);
        host.click(english, R.id.bt_set);
        Activity englishSettings = host.until(MySetActivity.class);
        List<String> rows = AppHost.texts(englishSettings);
        assertTrue(rows.toString(), rows.containsAll(List.of("Message alerts", "Message sync", "Security", "Update contacts", "Clear messages")));
        // Back returns to the main screen to reach the profile page.
        englishSettings.onBackPressed();
        host.click(english, R.id.bt_my);
        Activity me = host.until(MyMessageActivity.class);
        host.click(me, R.id.quit);
        LoginActivity login = host.until(LoginActivity.class);
        // Logging out ends the IM connection as well as the OA session, which the empty token
        // shows.
        assertTrue(host.run(() -> !ECloudApp.i().isConnect(), 5000));
        assertEquals("", new LoginDao(host.app).getLoginUser("lina").token);
        assertEquals("Log in", text(login, R.id.bt_login));
        // A wrong password now brings the refusal in English, so the server's language followed
        // the switch.
        logIn(login, "lina", "wrong");
        assertTrue(host.run(() -> AppHost.texts(login).contains("Wrong user name or password"), 10000));
    }
}
