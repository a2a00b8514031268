/*
 * Drives the Me tab and the settings screens end to end through AppHost. Each test starts the app,
 * logs in and opens the Me tab, then clicks through screens. It checks what the app shows, what it
 * stored locally (ContactDao, shared preferences, files) and what the server at AppHost.standIns()
 * now returns. The helpers wrap the host's run loop: open clicks and waits for a screen, closed
 * waits for one to leave, toast and says poll up to ten seconds for a message, and stand calls the
 * server with the logged-in token. Each test gets its own host, which end closes after the test.
 */
package com.dordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.im.activity.FileHelperActivity;
import com.belrevio.ecloud.manager.IMManager;
import com.belrevio.ecloud.utils.FileHelper;
import com.dordator.android.AppHost;
import com.dordator.android.R;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

/** The jobs of the Me tab (FragmentFourth) and the settings screens, from the start on the OA stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {
    /**
     * Stays null until me(String) runs, and is set again for each test.
     */
    private AppHost host;
    private MainActivity main;

    @After
    public void end() {
        // A test that throws before me(String) leaves host null, so end checks it first.
        if (host != null) {
            host.end();
        }
    }

    /** Starts the app from its launcher, logs in as the user (password: name + "123") and opens the Me tab. */
    static MainActivity me(AppHost host, String user) {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class);
        AppHost.type(login, R.id.et_username, user);
        AppHost.type(login, R.id.et_password, user + "123");
        host.click(login, R.id.bt_login);
        MainActivity main = host.until(MainActivity.class);
        host.click(main, R.id.ll_main_me);
        // The condition never holds, so this just runs the app for the full 300 ms before
        // returning.
        host.run(() -> false, 300);
        return main;
    }

    /**
     * Keeps the host in the field so that end can close it after the test.
     */
    private void me(String user) {
        host = new AppHost();
        main = me(host, user);
    }

    /** Clicks a row and runs the app until the screen it opens is in front. */
    private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        host.click(from, id);
        return host.until(screen);
    }

    /** Runs until the screen has closed (the host hands its result back to the one that asked for it). */
    private void closed(Activity screen) {
        // Passes as soon as any other activity is on top, and fails if the screen is still there
        // after ten seconds.
        assertTrue(host.run(() -> host.top() != screen, 10000));
    }

    private boolean toast(int text) {
        // Only the latest toast is compared, so a matching toast that a later one has replaced no
        // longer counts.
        return host.run(() -> host.app.getString(text).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The dialog in front: the latest shown, while it shows. */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest until another is shown, so isShowing keeps a closed
        // one from being returned.
        return d != null && d.isShowing() ? d : null;
    }

    /** Runs until the dialog in front says the text. */
    private boolean says(int text) {
        return host.run(() -> dialog() != null && host.app.getString(text)
                .equals(((TextView) dialog().findViewById(R.id.tv_dialog_content)).getText().toString()), 10000);
    }

    private static void button(int id) {
        // Needs a dialog showing, since dialog() returns null otherwise and this line then throws
        // NullPointerException.
        dialog().findViewById(id).performClick();
    }

    /** A call to the OA stand-in with the app's current token. */
    private JsonObject stand(String method, String path, String body) throws Exception {
        // The path is appended to the base as given, so paths are written without a leading slash,
        // as in "1.0/my/profile".
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.standIns() + path).openConnection();
        c.setRequestMethod(method);
        // The token is read from LoginDao on each call, so it is the one the app holds at that
        // moment.
        c.setRequestProperty("access_token", new LoginDao(host.app).getToken());
        // Output is only opened when there is a body, so a GET call sends none.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes the Scanner return the whole response as one token, which
            // must parse as a JSON object.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    @Test
    public void myProfileShowsMyRecordWithTheDepartmentPath() {
        me("liuyang");
        MyMessageActivity profile = open(main, R.id.bt_my, MyMessageActivity.class);
        host.show(profile, "me-profile");
        // The profile must show the name, the department path joined by ">", the title, the phone
        // and the placeholder text.
        assertTrue(AppHost.texts(profile).containsAll(Arrays.asList("刘洋", "总公司>人力资源部", "人事专员",
                "13800000004", "暂无")));
    }

    @Test
    public void aCroppedPhotoBecomesMyAvatarOnTheServerAndHere() throws Exception {
        me("liuyang");
        MyMessageActivity profile = open(main, R.id.bt_my, MyMessageActivity.class);
        SelectPhotoDialog select = open(profile, R.id.per_icon, SelectPhotoDialog.class);
        host.click(select, R.id.pickPhoto);
        // Picking a photo starts an activity for a result, and its intent is kept so that the test
        // can answer it.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        // A solid 300x200 PNG in the cache directory serves as the picked image.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        File file = new File(host.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        closed(select);
        // The profile's RESULT_OK shows that the crop and the upload finished and handed back to
        // it.
        assertTrue(host.run(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK, 10000));
        JsonObject mine = stand("GET", "1.0/my/profile", null);
        String small = mine.get("avatar").getAsString();
        // The small avatar path is "img/avatar/4_", then digits, then ".png"; 4 is the user id
        // that is queried locally below.
        assertTrue(small.matches("img/avatar/4_\\d+\\.png"));
        assertEquals(small, new ContactDao(host.app).queryUserIdData(4).avatar);
        try (InputStream in = new URL(AppHost.standIns() + mine.get("avatar_big").getAsString()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(200, uploaded.getWidth()); // the centre square of the 300x200 photo
            assertEquals(200, uploaded.getHeight());
        }
    }

    @Test
    public void mySignIsCutAtFortyCharactersAndSavedOnTheServer() throws Exception {
        me("chenjing");
        MyMessageActivity profile = open(main, R.id.bt_my, MyMessageActivity.class);
        MyPublishActivity publish = open(profile, R.id.ll_status, MyPublishActivity.class);
        // Repeating the sentence three times makes it longer than 40 characters, so the field's
        // limit is reached and only the first 40 are kept.
        String sign = "今天在总部开会，下午三点以后可以找我。".repeat(3);
        AppHost.type(publish, R.id.et_publish, sign);
        String kept = sign.substring(0, 40);
        assertEquals(kept, ((EditText) publish.findViewById(R.id.et_publish)).getText().toString());
        host.click(publish, R.id.head_tv_right);
        closed(publish);
        assertTrue(AppHost.texts(profile).contains(kept));
        assertEquals(kept, stand("GET", "1.0/my/profile", null).get("sign").getAsString());
        // The same cut sign must also reach the local contact record of user id 5.
        assertEquals(kept, new ContactDao(host.app).queryUserIdData(5).sign);
    }

    @Test
    public void aFavouriteAddedOnAPageOrElsewhereIsListedAndDeleted() throws Exception {
        me("chenjing");
        host.click(main, R.id.ll_main_two);
        // Runs the app for a full second so the workbench grid can fill before its first item is
        // clicked.
        host.run(() -> false, 1000);
        AbsListView grid = main.findViewById(R.id.work_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        HtmlViewActivity page = host.until(HtmlViewActivity.class);
        host.click(page, R.id.head_bt_right);
        // The first item of the page's menu adds the page as a favourite, which the toast
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(toast(R.string.text_collect_ok));
        page.finish();
        // another device adds one: the list gets it from the server by date
        stand("POST", "1.0/favorite", "{\"content\":\"{\\\"collectionTime\\\":\\\"2024/05/06 18:47:55\\\",\\\"detailUrl\\\":\\\"x\\\",\\\"source\\\":\\\"新闻\\\",\\\"title\\\":\\\"年会通知\\\"}\"}");
        host.run(() -> host.top() == main, 5000);
        MyCollectActivity list = open(main, R.id.bt_collect, MyCollectActivity.class);
        ListView rows = list.findViewById(R.id.lv_collection);
        // Two rows are expected: the page added here and the one posted to the server.
        assertTrue(host.run(() -> rows.getCount() == 2, 10000));
        host.show(list, "me-favourites");
        host.click(list, R.id.head_tv_right);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        host.click(list, R.id.collect_delete);
        assertTrue(host.run(() -> rows.getCount() == 1, 10000));
        // The server keeps a deleted favourite and marks it with is_delete 1, so exactly one such
        // entry must be listed.
        assertEquals(1, stand("GET", "1.0/favorite/list", null).getAsJsonArray("list").asList().stream()
                .filter(f -> f.getAsJsonObject().get("is_delete").getAsInt() == 1).count());
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        me("liuyang");
        MyFeedbackActivity feedback = open(main, R.id.bt_feedback, MyFeedbackActivity.class);
        // Text made only of spaces counts as empty and brings up the feedback_empty dialog.
        AppHost.type(feedback, R.id.et_publish, "   ");
        host.click(feedback, R.id.head_tv_right);
        assertTrue(says(R.string.feedback_empty));
        // The dialog is closed before typing again.
        button(R.id.positiveButton);
        AppHost.type(feedback, R.id.et_publish, "通讯录能否按拼音排序？");
        host.click(feedback, R.id.head_tv_right);
        assertTrue(toast(R.string.text_send_ok));
        // After a send, the screen closes itself.
        assertTrue(host.run(feedback::isDestroyed, 5000));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForANewerOne() {
        me("liuyang");
        MyAboutActivity about = open(main, R.id.bt_about, MyAboutActivity.class);
        // The version line is the about_version text followed by Utils.getVersionName().
        assertTrue(AppHost.texts(about).contains(about.getString(R.string.about_version) + Utils.getVersionName()));
        host.click(about, R.id.version_layout);
        assertTrue(says(R.string.text_NewestVersion));
    }

    @Test
    public void theHelpCentreOpensAsAPageWithoutMenu() {
        me("liuyang");
        HtmlViewActivity help = open(main, R.id.bt_help, HtmlViewActivity.class);
        // The help page's address is the server base plus "help", passed in the gotoURL extra.
        assertEquals(AppHost.standIns() + "help", help.getIntent().getStringExtra("gotoURL"));
        assertTrue(AppHost.texts(help).contains("帮助中心"));
        // The header's right button, which opens the favourite menu on other pages, is hidden
        // here.
        assertFalse(help.findViewById(R.id.head_bt_right).isShown());
    }

    @Test
    public void clearingTheCacheAndTheFilesEmptiesThem() throws Exception {
        me("liuyang");
        MySetActivity set = open(main, R.id.bt_set, MySetActivity.class);
        // The file sits in a subfolder so that the check below also proves the folder itself is
        // removed.
        File cached = new File(host.app.getCacheDir(), "page/x.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // Stored files live in a folder per user name under CACHE_STORE_PATH.
        File stored = new File(Constants.CACHE_STORE_PATH + "liuyang/a.doc");
        stored.getParentFile().mkdirs();
        stored.createNewFile();
        host.click(set, R.id.clearAll);
        // The neutral button confirms the clearing, and the positive button later closes the
        // result dialog.
        button(R.id.neutralButton);
        assertTrue(says(R.string.setting_dia_clear_ok));
        assertFalse(cached.exists() || cached.getParentFile().exists());
        button(R.id.positiveButton);
        host.click(set, R.id.clearFile);
        button(R.id.neutralButton);
        assertTrue(says(R.string.setting_dia_clear_ok));
        assertFalse(stored.exists());
    }

    @Test
    public void theLanguageChosenIsKeptAndTheMainScreenOpensAgain() {
        me("liuyang");
        MySetActivity set = open(main, R.id.bt_set, MySetActivity.class);
        LanguageActivity language = open(set, R.id.language, LanguageActivity.class);
        ListView rows = language.findViewById(R.id.lang_listview);
        // Clicks the third row; its index 2 is the value expected in the preferences below.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // Choosing a language starts a new MainActivity, so the check needs a main screen other
        // than the first one.
        assertTrue(host.run(() -> host.top() instanceof MainActivity && host.top() != main, 10000));
        assertEquals(2, language.getSharedPreferences("LJTH_SP", 0).getInt("Language", -1));
    }

    @Test
    public void aGestureLockIsSetAndOnlyTheRightGestureTurnsItOff() throws Exception {
        me("liuyang");
        MySetActivity set = open(main, R.id.bt_set, MySetActivity.class);
        SafetySetActivity safety = open(set, R.id.safetyset, SafetySetActivity.class);
        host.click(safety, R.id.gesture_switch);
        ((EditText) dialog().findViewById(R.id.et_message)).setText("2580");
        button(R.id.neutralButton);
        // The gesture_change row shows only while the lock is on.
        assertTrue(host.run(() -> safety.findViewById(R.id.gesture_change).isShown(), 10000));
        JsonObject gesture = stand("GET", "1.0/gesture/module", null);
        // The server holds the MD5 of the code as secret_key, together with a list of six modules.
        assertEquals(Utils.encryptByMD5("2580"), gesture.get("secret_key").getAsString());
        assertEquals(6, gesture.getAsJsonArray("module_list").size());
        host.show(safety, "me-safety");
        host.click(safety, R.id.gesture_switch);
        ((EditText) dialog().findViewById(R.id.et_message)).setText("1234");
        button(R.id.neutralButton);
        // A wrong code gives a toast and raises the mismatch count to 1, and the dialog stays open
        // for the next try.
        assertTrue(toast(R.string.safety_gesture_wrong));
        assertEquals(1, safety.getSharedPreferences("LJTH_SP", 0).getInt(Constants.SP_GESTURELOCK_UNMATCH, 0));
        ((EditText) dialog().findViewById(R.id.et_message)).setText("2580");
        button(R.id.neutralButton);
        assertTrue(host.run(() -> !safety.findViewById(R.id.gesture_change).isShown(), 10000));
        // Turning the lock off leaves an empty secret_key on the server.
        assertEquals("", stand("GET", "1.0/gesture/module", null).get("secret_key").getAsString());
    }

    @Test
    public void theFileHelperTheSyncSwitchAndClearingTheImCache() throws Exception {
        me("liuyang");
        host.click(main, R.id.bt_zx_file);
        // The file helper is only opened and closed again, and then the test waits for the main
        // screen.
        host.until(FileHelperActivity.class).finish();
        host.run(() -> host.top() == main, 5000);
        MySetActivity set = open(main, R.id.bt_set, MySetActivity.class);
        host.click(set, R.id.synchronization_lock);
        // Each click on the switch flips IMManager's msgSys, from 0 to 1 and back to 0.
        assertEquals(1, IMManager.getInstance().getMsgSys());
        host.click(set, R.id.synchronization_lock);
        assertEquals(0, IMManager.getInstance().getMsgSys());
        // A received file is placed under the IM root folder of the logged-in user code, which
        // clearZX must delete.
        File received = new File(FileHelper.ecloud_root + ECloudApp.i().getLoginInfo().getUsercode(), "images/a.jpg");
        received.getParentFile().mkdirs();
        received.createNewFile();
        host.click(set, R.id.clearZX);
        // The toast text is compared as a literal string, not through a string resource.
        assertEquals("和讯缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(received.exists());
    }
}
