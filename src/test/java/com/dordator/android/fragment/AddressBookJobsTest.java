/*
 * Tests the address book sync at login and from the settings screen, and the person picker as used
 * by an OA page and by the IM chat. It reuses ContactJobsTest helpers for login, clicking by text,
 * delivering a result and reading the sent intent. The shared contact state is reset before and
 * after every test. Two HTTP helpers log in as another user at the server and change that user's
 * sign, so the settings update has a real change to pull.
 */
package com.dordator.android.fragment;

import static com.dordator.android.fragment.ContactJobsTest.click;
import static com.dordator.android.fragment.ContactJobsTest.deliver;
import static com.dordator.android.fragment.ContactJobsTest.dialog;
import static com.dordator.android.fragment.ContactJobsTest.login;
import static com.dordator.android.fragment.ContactJobsTest.sent;
import static com.dordator.android.fragment.ContactJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.dordator.android.AppHost;
import com.dordator.android.R;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.activity.MySetActivity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.utility.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The address book sync and picking people for the callers of AddressBookActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressBookJobsTest {

    @Before
    @After
    public void fresh() {
        // One method serves as both @Before and @After, so each test starts and ends with the same
        // reset contact state.
        new ContactJobsTest().freshContactState();
    }

    /** Another person's own change at the OA server, as their client makes it. */
    private static void changeSign(String user, String sign) throws Exception {
        String base = System.getProperty("oa.base.url");
        // The token is cut out of the raw JSON with a regex. If no access_token is present, the
        // whole body is kept and sent as the token.
        String token = call("POST", base + "1.0/login", null, "{\"username\":\"" + user + "\",\"password\":\"" + user + "123\"}")
                .replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        call("PUT", base + "1.0/my/profile", token, "{\"sign\":\"" + sign + "\",\"addr\":\"\"}");
    }

    private static String call(String method, String url, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Every call writes a body, so body must not be null.
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("access_token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream one token. An empty body would make next()
            // throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void theAddressBookIsLoadedWholeAtLoginAndUpdatedFromTheSettings() throws Exception {
        // Deleting the stored zips imitates a new install. listFiles gives null when the directory
        // is missing, and the loop condition covers that.
        File[] earlier = new File(Constants.PATH_ALLZIP_DIR).listFiles(); // a new install: no zip yet
        for (int i = 0; earlier != null && i < earlier.length; i++) {
            earlier[i].delete();
        }
        AppHost host = new AppHost();
        MainActivity main = login(host, "lina");
        String[] zips = new File(Constants.PATH_ALLZIP_DIR).list();
        // Exactly one zip must exist, named contacts_ followed by 14 digits.
        assertTrue(Arrays.toString(zips), zips.length == 1 && zips[0].matches("contacts_\\d{14}\\.zip"));
        // Some shown dialog must have reached the 100% progress text.
        assertTrue("progress shown", ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString().equals("正在更新通讯录：100%")));
        assertEquals(3, new DeptDao(main).getAllDept().size());
        assertEquals("总经理", new ContactDao(main).queryUserIdData(5).title);
        // A completed sync stores a time different from the default.
        String synced = main.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                .getString(Constants.SP_UDATE_CONTACT_TIME, GlobalPamas.DEFALUT_TIME);
        assertNotEquals(GlobalPamas.DEFALUT_TIME, synced);

        // The change is made at the server first, so the settings update has something new to
        // fetch.
        changeSign("zhangwei", "在外地出差");
        host.click(main, R.id.ll_main_me);
        // Fixed waits give the tab switch time to settle before the next click.
        host.run(() -> false, 300);
        host.click(main, R.id.bt_set);
        MySetActivity set = host.until(MySetActivity.class);
        host.click(set, R.id.updateAddress);
        assertTrue(host.run(() -> texts(set).contains("通讯录已更新"), 10000));
        assertEquals("在外地出差", new ContactDao(main).queryUserIdData(1).sign);
        // The department count is unchanged after the update, so the incremental sync adds no
        // duplicate departments.
        assertEquals(3, new DeptDao(main).getAllDept().size());
    }

    @Test
    public void anOaPageGetsThePeoplePicked() {
        AppHost host = new AppHost();
        MainActivity main = login(host, "zhangwei");
        host.click(main, R.id.ll_main_two);
        host.run(() -> false, 500);
        click(main, "公文");
        HtmlViewActivity html = host.until(HtmlViewActivity.class);
        WebView web = html.findViewById(R.id.html_webview);
        String back = System.getProperty("oa.base.url") + "page/module/1?mobile=1";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hxoacontact://" + Uri.encode(back)));

        AddressBookActivity book = host.until(AddressBookActivity.class);
        host.run(() -> false, 500);
        assertTrue(texts(book).containsAll(List.of("通讯录", "张伟", "李娜")));
        click(book, "李娜");
        host.run(() -> false, 800);
        click(book, "确定(1)");
        // Waits until the page is back on top, then hands it the picker's result.
        host.run(() -> host.top() == html, 2000);
        deliver(html, book);
        // The app appends the picked login ids as users and the encoded display names as names to
        // the return URL, then loads it.
        assertEquals(back + "&users=lina&names=" + Uri.encode("李娜"), shadowOf(web).getLastLoadedUrl());
        // The shared pick list is empty once the result has been used.
        assertTrue(GlobalPamas.ids.isEmpty());
    }

    @Test
    public void theImGetsThePeoplePickedForAChat() {
        AppHost host = new AppHost();
        MainActivity main = login(host, "zhangwei");
        // The broadcast is sent only after the IM reports user id 101 logged in.
        assertTrue(host.run(() -> ECloudApp.i().getLoginInfo() != null && ECloudApp.i().getLoginInfo().getUserid() == 101, 10000));
        main.sendBroadcast(new Intent("com.im.ljth.contactrecevier.action").setPackage(main.getPackageName()));
        AddressBookActivity book = host.until(AddressBookActivity.class);
        host.run(() -> false, 500);
        click(book, "张伟");
        host.run(() -> false, 800);
        // Choosing oneself does not count, so the button still reads zero.
        assertTrue("one cannot pick oneself", texts(book).contains("确定(0)"));
        click(book, "李娜");
        host.run(() -> false, 800);
        click(book, "确定(1)");
        Intent chat = sent(host);
        // One pick opens the chat activity with the picked person's IM id as chatid, and the
        // picker finishes without leaving a dialog.
        assertEquals("com.belrevio.ecloud.im.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("102", chat.getStringExtra("chatid"));
        assertTrue(dialog(book) == null && book.isFinishing());
    }
}
