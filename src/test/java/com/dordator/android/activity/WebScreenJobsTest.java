/*
 * Drives the HTML message screen end to end under Robolectric against the OA server named by the
 * oa.base.url system property. Helpers sign a user in over HTTP, open a message page with the
 * extras the list passes, and fetch that page's HTML themselves using the URL, extra headers and
 * cookies the web view was given, because the shadow web view only records loads. A link is then
 * found in the HTML by prefix and handed to the web view client's shouldOverrideUrlLoading as a
 * tap. Each test checks what the app does for that link: a dialog, a started intent, a toast, the
 * clipboard, the title bar, or a javascript: URL loaded back into the page. The helpers keep no
 * state of their own; they share Constants.loginInfo, the CookieManager store and the AppHost each
 * test creates.
 */
package com.dordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.dordator.android.AppHost;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.fragment.MessageJobsTest;
import com.dordator.android.service.PushJobsTest;
import com.dordator.android.utility.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web screen: a message's page from the OA stand-in and its page-to-app links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreenJobsTest {

    /**
     * Sends one blocking request and returns the whole response body decoded as UTF-8. Headers are
     * set before any body is written, because a connection's request properties cannot change once
     * its output stream is open. A null body sends none. Any IOException becomes an
     * IllegalStateException, so the test fails at that call. This includes the one getInputStream
     * throws for an error status.
     */
    private static String http(String method, String url, Map<String, String> headers, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            headers.forEach(c::setRequestProperty);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in at the stand-in and keeps the session as LoginActivity.saveLoginInfo does. */
    private static void signIn(AppHost host, String user) {
        // The password sent is the user name with 123 appended, as the fixture accounts expect.
        // The answer must hold user_id and access_token: if a field is missing, get returns null
        // and the getAs call throws before anything is saved.
        JsonObject r = JsonParser.parseString(http("POST", System.getProperty("oa.base.url") + "1.0/login",
                Map.of("Content-Type", "application/json"), "{\"username\":\"" + user + "\",\"password\":\"" + user + "123\"}"))
                .getAsJsonObject();
        LoginInfo info = new LoginInfo();
        info.userID = r.get("user_id").getAsInt();
        info.userName = user;
        info.token = r.get("access_token").getAsString();
        // The access token is kept in the record's cookie field in name=value; form under
        // oa_session.
        info.cookie = "oa_session=" + info.token + ";";
        info.isCurrentUser = 1;
        // The record is written to the database and also set as Constants.loginInfo, so the stored
        // and the in-memory current user agree before any activity starts.
        new LoginDao(host.app).createOrupdate(info);
        Constants.loginInfo = info;
    }

    /** A message's page opened with the extras the message list gives (already read). */
    private static HtmlViewActivity open(AppHost host, String user, int id) {
        signIn(host, user);
        JsonObject m = null;
        // Walks the whole message list and keeps the last entry whose id matches. If none matches,
        // m stays null and building the extras below throws a NullPointerException.
        for (JsonElement e : MessageJobsTest.oa(host, "GET", "1.0/message?date=").getAsJsonArray("message")) {
            m = e.getAsJsonObject().get("id").getAsInt() == id ? e.getAsJsonObject() : m;
        }
        // The cast holds because the intent names HtmlViewActivity explicitly.
        return (HtmlViewActivity) host.launch(new Intent(host.app, HtmlViewActivity.class)
                .putExtra("moduleName", m.get("moduleName").getAsString()).putExtra("gotoURL", m.get("goto_url").getAsString())
                .putExtra("notificationID", id).putExtra("isRead", 1).putExtra("title", m.get("title").getAsString()));
    }

    private static WebView webView(Activity web) {
        return web.findViewById(R.id.html_webview);
    }

    /** The page as the web view loads it: the app's URL, the headers it added and the cookies it set. */
    private static String page(Activity web) {
        // getLastLoadedUrl and getLastAdditionalHttpHeaders report the most recent loadUrl call.
        // The headers are copied into a HashMap because a Cookie entry may be added to them.
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        Map<String, String> headers = new java.util.HashMap<>(shadowOf(webView(web)).getLastAdditionalHttpHeaders());
        // The cookie is looked up for the exact loaded URL. When none is set it is null, and the
        // request goes out with only the added headers.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return http("GET", url, headers, null);
    }

    /**
     * Matches the first href or action attribute whose value starts with the prefix. The prefix is
     * quoted so the dots and slashes of a base URL are not read as regex, and group 1 ends at the
     * closing quote. If nothing matches, the assert fails and reports the prefix and the HTML.
     * Entities are undone as a browser would: href="tel:1?a=1&amp;b=2" yields tel:1?a=1&b=2.
     */
    private static String link(String html, String prefix) {
        Matcher m = Pattern.compile("(?:href|action)=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
        assertTrue(prefix + " in " + html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** A tap on a page link: the web view asks the app first. */
    private static boolean tap(Activity web, String url) {
        // A true result means the app took the URL itself instead of letting the page navigate.
        // Every link test asserts it.
        return shadowOf(webView(web)).getWebViewClient().shouldOverrideUrlLoading(webView(web), url);
    }

    private static String lastUrl(Activity web) {
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    private static void clickDialog(Activity a, int button) {
        // The button id chooses which button of the currently shown dialog is pressed.
        AppHost.dialog(a).findViewById(button).performClick();
    }

    @Test
    public void aSubmittedFormClosesThePageAndRefreshesTheToDoList() {
        AppHost host = new AppHost();
        MainActivity main = MessageJobsTest.toMain(host, "zhangwei", false);
        host.run(() -> AppHost.texts(main).contains("李娜的请假申请"), 5000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // The to-do header row is reached as the parent of its name text. It is clicked at the
        // list position the ListView reports for it.
        View header = (View) main.findViewById(R.id.slide_item_tv_name).getParent();
        list.performItemClick(header, list.getPositionForView(header), 0);
        ToDoToReadActivity todo = host.until(ToDoToReadActivity.class);
        assertTrue(host.run(() -> AppHost.texts(todo).contains("李娜的请假申请"), 5000));
        ExpandableListView items = todo.findViewById(android.R.id.list);
        // Only the attached children are scanned. A match is clicked at the adapter position
        // firstVisiblePosition + i rather than at the child index.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.todoto_title);
            if (title != null && title.getText().toString().equals("李娜的请假申请")) {
                items.performItemClick(items.getChildAt(i), items.getFirstVisiblePosition() + i, 0);
            }
        }
        HtmlViewActivity web = host.until(HtmlViewActivity.class);
        // the form posts as the page does (with the page's cookie); the server's answer links back to the app
        String html = page(web);
        // Posts the submit form of message 1 with an empty body and the web view's cookie, as the
        // page's own form would. The server's reply carries the success link for the app.
        String done = http("POST", link(html, System.getProperty("oa.base.url") + "page/message/1/submit"),
                Map.of("Cookie", CookieManager.getInstance().getCookie(lastUrl(web))), "");
        // The app handles the success link by showing a dialog whose text must be the
        // submit-success string.
        assertTrue(tap(web, link(done, Constants.AGREEMENT_SUCCESS)));
        assertEquals(web.getString(R.string.text_oa_submitsuccess), ((TextView) AppHost.dialog(web).findViewById(R.id.tv_dialog_content)).getText().toString());
        clickDialog(web, R.id.positiveButton);
        host.until(ToDoToReadActivity.class);
        assertTrue(host.run(() -> MessageJobsTest.local(host, 1).todo_type == 3, 5000));
        // The expected badge is built from the to-do label and the unread count at that moment.
        // This way the check follows the stored data rather than a fixed number.
        String badge = MessageJobsTest.badge(todo, R.string.ToDoToRead_tv_todo, MessageJobsTest.unread(host, 1));
        assertTrue(host.run(() -> AppHost.texts(todo).contains(badge), 3000));
    }

    @Test
    public void aPhoneLinkAsksThenCallsTheSender() {
        AppHost host = new AppHost();
        HtmlViewActivity web = open(host, "zhangwei", 4);
        // The tel: link is handled in-app. The dialog shows the call label, a colon and the
        // number, not the raw URI.
        assertTrue(tap(web, link(page(web), "tel:")));
        assertEquals(web.getString(R.string.text_boda) + ":13800000003", ((TextView) AppHost.dialog(web).findViewById(R.id.tv_dialog_content)).getText().toString());
        clickDialog(web, R.id.neutralButton);
        // The neutral button starts an ACTION_CALL intent whose data is the same tel: URI.
        Intent call = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
    }

    @Test
    public void aPagePictureIsPickedUploadedAndHandedToThePage() throws Exception {
        AppHost host = new AppHost();
        HtmlViewActivity web = open(host, "zhangwei", 4);
        assertTrue(tap(web, link(page(web), Constants.AGREEMENT_PHOTO)));
        SelectPhotoDialog photo = host.until(SelectPhotoDialog.class);
        host.click(photo, R.id.pickPhoto);
        // Taking the pick intent from the application shadow gives the exact intent that
        // receiveResult answers below.
        Intent pick = shadowOf(host.app).getNextStartedActivity();
        shadowOf(photo).getNextStartedActivityForResult();
        // A real 64x48 PNG is written to the cache directory, so the returned file URI points at
        // decodable bytes.
        File picture = new File(host.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.until(HtmlViewActivity.class);
        // The app hands the uploaded address to the page by loading javascript:attach("…"). The
        // test polls for up to 5 s because the upload is asynchronous.
        assertTrue(host.run(() -> lastUrl(web).startsWith("javascript:attach(\""), 5000));
        // Strips the javascript:attach(" prefix and the trailing ") so only the uploaded URL
        // remains.
        String uploaded = lastUrl(web).replaceAll("^javascript:attach\\(\"|\"\\)$", "");
        assertTrue(uploaded.startsWith(System.getProperty("oa.base.url") + "img/upload/"));
        // A non-empty body from that URL shows the file reached the server.
        assertFalse(http("GET", uploaded, Map.of(), null).isEmpty());
    }

    @Test
    public void aSignatureDrawnOnTheBoardIsSavedAtThePagesAddress() {
        AppHost host = new AppHost();
        HtmlViewActivity web = open(host, "zhangwei", 4);
        assertTrue(tap(web, link(page(web), Constants.AGREEMENT_SIGN)));
        SignBoardActivity board = host.until(SignBoardActivity.class);
        View pad = board.findViewById(R.id.signboard_signView);
        // All four events share one downTime, so the pad sees a single stroke through (20,40),
        // (60,50), (100,60) and (140,70).
        long down = SystemClock.uptimeMillis();
        int[] xs = {20, 60, 100, 140};
        for (int i = 0; i < xs.length; i++) {
            // Index 0 is ACTION_DOWN, the last index is ACTION_UP, and every index between is
            // ACTION_MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs[i], 40 + i * 10, 0));
        }
        host.show(board, "sign");
        host.click(board, R.id.signboard_btn_save);
        host.until(HtmlViewActivity.class);
        assertTrue(host.run(() -> lastUrl(web).startsWith("javascript:sign(\""), 5000));
        String saved = lastUrl(web).replaceAll("^javascript:sign\\(\"|\"\\)$", "");
        // The saved signature lives under img/sign/ followed by the message id 4.
        assertTrue(saved.startsWith(System.getProperty("oa.base.url") + "img/sign/4"));
        // the page shows it now
        String url = web.getIntent().getStringExtra("gotoURL");
        assertTrue(http("GET", url, Map.of("Cookie", CookieManager.getInstance().getCookie(url)), null).contains(saved));
    }

    @Test
    public void aWeChatSubscribeLinkSendsTheMessageThroughTheWeChatHost() {
        AppHost host = new AppHost();
        HtmlViewActivity web = open(host, "zhangwei", 4);
        assertTrue(tap(web, link(page(web), Constants.AGREEMENT_SUBSCRIBEMSG)));
        // Success is judged only by the latest toast matching the subscribe-ok string, polled for
        // up to 5 s.
        assertTrue(host.run(() -> web.getString(R.string.text_subscribe_ok).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // a refusal in WeChat sends nothing
        ShadowToast.reset();
        assertTrue(tap(web, Constants.AGREEMENT_SUBSCRIBEMSG + "?action=reject&openid=o_zhangwei&template_id=oa_message"));
        // The condition is never true, so this simply waits the full second and lets any
        // asynchronous send finish before checking that no toast appeared.
        host.run(() -> false, 1000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyTitleBarBackAndTabLinks() {
        AppHost host = new AppHost();
        MainActivity main = MessageJobsTest.toMain(host, "zhangwei", false);
        openRow(host, main, "人事制度修订");
        HtmlViewActivity web = host.until(HtmlViewActivity.class);
        String html = page(web);
        // The clip link copies the page title to the system clipboard as the first item of the
        // primary clip.
        assertTrue(tap(web, link(html, Constants.AGREEMENT_CLIP)));
        assertEquals("人事制度修订", ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // The setnavbar link sets the right header text. A click on that text then loads
        // javascript:handle() into the page.
        assertTrue(tap(web, link(html, "setnavbar://")));
        assertEquals("办理", ((TextView) web.findViewById(R.id.head_tv_right)).getText().toString());
        host.click(web, R.id.head_tv_right);
        assertEquals("javascript:handle()", lastUrl(web));
        // back closes the page; a tab link shows that tab of the main screen
        assertTrue(tap(web, link(html, Constants.AGREEMENT_BACK)));
        host.until(MainActivity.class);
        openRow(host, main, "人事制度修订");
        HtmlViewActivity again = host.until(HtmlViewActivity.class);
        // The links come from the first page's HTML, which is the same page. The tab link starts a
        // new MainActivity instance, which is why main and tabs differ, and it shows the work
        // grid.
        assertTrue(tap(again, link(html, Constants.AGREEMENT_TAB)));
        MainActivity tabs = host.until(MainActivity.class);
        assertFalse(main == tabs);
        assertTrue(host.run(() -> tabs.findViewById(R.id.work_gridview) != null && tabs.findViewById(R.id.work_gridview).isShown(), 5000));
        host.show(tabs, "tab-link");
    }

    /** Opens a message of the list as a tap on its row does. */
    private static void openRow(AppHost host, MainActivity main, String title) {
        // Waits up to 5 s for the title. The result is ignored, so a missing row surfaces as the
        // AssertionError at the end.
        host.run(() -> AppHost.texts(main).contains(title), 5000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.slide_item_tv_content);
            // Only SlidingViewItem rows count, so any other view with the same text is not
            // clicked.
            if (t != null && t.getText().toString().equals(title) && list.getChildAt(i) instanceof com.dordator.android.view.SlidingViewItem) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void theSplashAdLinkOpensItsPageAndTheStartGoesOn() {
        // Up to two cold starts. A start that goes straight to login shows no ad, and host.end
        // closes it before the second try.
        for (int run = 0; run < 2; run++) {
            AppHost host = new AppHost();
            Activity splash = host.launch();
            // Waits up to 20 s for either the ad's skip button or the login screen.
            host.run(() -> splash.findViewById(R.id.bt_skip).isShown() || host.top() instanceof LoginActivity, 20000);
            if (splash.findViewById(R.id.bt_skip).isShown()) {
                host.show(splash, "splash-ad");
                host.click(splash, R.id.iv_ad);
                HtmlViewActivity ad = host.until(HtmlViewActivity.class);
                // A click on the ad opens page/ad/1. Leaving that page with back continues the
                // start-up to the login screen.
                assertEquals(System.getProperty("oa.base.url") + "page/ad/1", lastUrl(ad));
                assertTrue(page(ad).contains("欢迎使用移动办公"));
                ad.onBackPressed();
                host.until(LoginActivity.class);
                return;
            }
            // the first run keeps the ad's picture for the next
            host.end();
        }
        throw new AssertionError("no splash ad");
    }

    @Test
    public void aDeepLinkActionOpensItsPageAfterTheLogin() throws Exception {
        AppHost host = new AppHost();
        String url = System.getProperty("oa.base.url") + "page/message/4?mobile=1&title=" + URLEncoder.encode("人事制度修订", "UTF-8");
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("moa://message/action?url=" + URLEncoder.encode(url, "UTF-8")))
                .setClass(host.app, WelcomeActivity.class));
        // The page is not opened until the login typed below succeeds.
        LoginActivity login = (LoginActivity) MessageJobsTest.skipAd(host, LoginActivity.class);
        AppHost.type(login, R.id.et_username, "zhangwei");
        AppHost.type(login, R.id.et_password, "zhangwei123");
        host.click(login, R.id.bt_login);
        HtmlViewActivity web = host.until(HtmlViewActivity.class);
        assertEquals(url, lastUrl(web));
        // The opened page comes with typeID 101, and its URL equals the one carried by the link.
        assertEquals(101, web.getIntent().getIntExtra("typeID", 0));
        assertTrue(page(web).contains("人事制度修订"));
    }

    @Test
    public void aTabLinkWhileTheAppRunsOpensThatTabAndImStaysConnected() {
        AppHost host = new AppHost();
        // Logs in with the IM enabled and waits up to 20 s for its connection.
        PushJobsTest.logIn(host, "zhangwei", "zhangwei123", true);
        assertTrue(host.run(() -> ECloudApp.i().isConnect(), 20000));
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("moa://contacts")).setClass(host.app, WelcomeActivity.class));
        Activity main = MessageJobsTest.skipAd(host, MainActivity.class);
        host.settle(main);
        assertTrue(AppHost.texts(main).containsAll(List.of("通讯录", "信息技术部", "张伟", "李娜")));
        assertTrue(ECloudApp.i().isConnect());
    }
}
