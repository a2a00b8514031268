/*
 * Exercises the QR capture screen, the in-app web page and the welcome entry point against an OA
 * server started once for the class. Some tests seed a session directly with login, which writes a
 * current user into the LoginDao database and Constants.loginInfo; one goes through AppHost. Scans
 * arrive either as a picked PNG written by qrImage or as a synthetic camera frame from cameraSees.
 * These screens answer on the main looper, so waitFinished and host.run poll it until the screen
 * closes or a toast appears. The last test resets the GlobalPamas statics it set.
 */
package com.dordator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dordator.android.AppHost;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.utility.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import stub.oa.OaServer;

/** Scan, web container and entry jobs of the OA screens against the OA stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HuaXiaMOAApplication.class)
public class OaScreensTest {
    /**
     * The server's base URL. Paths are appended without a separator, as in base + "1.0/login", so
     * it ends with a slash.
     */
    private static String base;

    @BeforeClass
    public static void server() {
        // Runs once before any test; every test shares this server and its data.
        base = OaServer.start();
    }

    /** Logs in at the stand-in as LoginActivity.saveLoginInfo leaves it: the current user with its token. */
    private static void login(String user, String password) throws Exception {
        // User and password are inserted into the JSON as they are, so they must be plain values
        // without quotes or backslashes.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "1.0/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject r;
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as a single token.
            r = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
        LoginInfo info = new LoginInfo();
        info.userID = r.get("user_id").getAsInt();
        info.userName = user;
        info.token = r.get("access_token").getAsString();
        // Built from the token, so the cookie and the token carry the same session.
        info.cookie = "oa_session=" + info.token + ";";
        info.isCurrentUser = 1;
        new LoginDao(RuntimeEnvironment.getApplication()).createOrupdate(info);
        Constants.loginInfo = info;
    }

    private static Uri qrImage(String content) throws Exception {
        // Encodes the text into a 240 by 240 matrix, then copies it pixel by pixel: set modules
        // become opaque black and all others opaque white.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The same file name is reused, so each call overwrites the last image, which the capture
        // screen reads through the file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored and the code stays sharp enough
            // to decode.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper until the activity finishes (Volley answers arrive on it). */
    private static void waitFinished(Activity activity) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. It returns quietly on timeout, so the caller's
        // later assertions are what fail.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static CaptureActivity pickImage(Uri image) {
        // Built outside AppHost, so activities it starts are only recorded by its shadow and not
        // launched.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The header's right button asks for a picked file. The recorded intent is answered with
        // the image URI, as if the user chose it.
        activity.findViewById(R.id.head_tv_right).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        return activity;
    }

    /**
     * The host's part of the camera: the preview surface is created (so the app opens the camera), then the
     * camera hands the app one frame (NV21) showing the QR code.
     */
    private static void cameraSees(CaptureActivity activity, String content) throws Exception {
        // The fake holder never creates a surface by itself, so each registered callback is called
        // by hand. The loop iterates a copy in case a callback changes the list.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera the app opened in surfaceCreated, read from its private field.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square sized to the shorter side. For a 640 by 480 preview it is 480 wide,
        // centered with (640-480)/2 = 80 pixels on each side.
        int side = Math.min(size.width, size.height);
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution, so
        // width*height*3/2 bytes. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int qx = x - (size.width - side) / 2, qy = y - (size.height - side) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && m.get(qx, qy);
                // Only the luma plane is written, using video-range black 16 and white 235; pixels
                // outside the centered square stay white.
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        // Hands the frame to the preview callback the app registered, as a real camera would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aSignInCodeSeenByTheCameraSignsInWithThePosition() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = MeTabTest.me(host, "wangfang");
        host.click(main, R.id.bt_scan);
        CaptureActivity capture = host.until(CaptureActivity.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.397);
        here.setLatitude(39.908);
        // The last known GPS fix is set before the scan, because the sign-in sends the position
        // along with it.
        shadowOf(capture.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The code's URL points at the server's sign path, so the app treats it as a sign-in code.
        cameraSees(capture, base + "hr/activity/sign?activity=7");
        assertTrue(host.run(() -> capture.getString(R.string.scan_sign_ok).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        host.end();
    }

    @Test
    public void approvalAndLoginCodesReportTheScanAndAnImageWithoutACodeIsRefused() throws Exception {
        login("lina", "lina123");
        // A flow URL is reported as an approval scan. Each pick builds a new capture screen, so
        // every image is handled from a clean start.
        CaptureActivity activity = pickImage(qrImage("http://oa.corp.example/flow/1?mobile=1"));
        waitFinished(activity);
        assertEquals(activity.getString(R.string.scan_approve_ok), ShadowToast.getTextOfLatestToast());
        // The second image carries a login URL, so the toast changes to the login message.
        activity = pickImage(qrImage("http://sso.corp.example/qr?sid=42"));
        waitFinished(activity);
        assertEquals(activity.getString(R.string.scan_login_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Bitmap blank = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // Decoding is also checked directly: a blank, fully transparent bitmap gives null rather
        // than an exception.
        assertNull(CaptureActivity.decode(blank));
    }

    @Test
    public void aPageSubmittingAToDoClosesWithResult2AndPhoneLinksAskFirst() throws Exception {
        login("lina", "lina123");
        // gotoURL is the page loaded, moduleName becomes the header title, and INTENT_FLAG_TODO
        // marks the page as opened from a to-do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlViewActivity.class)
                .putExtra("gotoURL", base + "page/message/7?mobile=1").putExtra("moduleName", "公文")
                .putExtra(Constants.INTENT_FLAG_TODO, 1);
        HtmlViewActivity activity = Robolectric.buildActivity(HtmlViewActivity.class, intent).setup().get();
        assertEquals("公文", ((TextView) activity.findViewById(R.id.head_tv_title)).getText().toString());
        // true means the activity took the link itself rather than loading it; for tel: this is
        // the path that asks before dialing.
        assertTrue(activity.handleUrl("tel:010-6600-1002"));
        // The submit scheme closes a to-do page with result code 2.
        assertTrue(activity.handleUrl("oasubmitsuccess://"));
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue("plain pages load in the view", !activity.handleUrl(base + "page/done/x"));
    }

    @Test
    public void aPushTapAndSharedFilesAreHandedOnToTheStart() throws Exception {
        // One real, empty file and one path that does not exist; only the first should reach
        // filePaths.
        File shared = new File(Environment.getExternalStorageDirectory(), "report.txt");
        new FileOutputStream(shared).close();
        ArrayList<Uri> streams = new ArrayList<>();
        streams.add(Uri.fromFile(shared));
        streams.add(Uri.fromFile(new File("/nonexistent/x.txt")));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams)
                .putExtra("tab", 3).putExtra("Notification_TAG", true);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // WelcomeActivity only forwards: it finishes, starts SplashActivity, and leaves its data
        // in GlobalPamas.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GlobalPamas.Notification_TAG);
        assertEquals(3, GlobalPamas.Notification_TAB);
        assertEquals(1, GlobalPamas.filePaths.size());
        assertEquals(shared.getPath(), GlobalPamas.filePaths.get(0));
        // handed on to the next start of Main: not this sandbox's later tests
        GlobalPamas.filePaths.clear();
        GlobalPamas.Notification_TAG = false;
    }
}
