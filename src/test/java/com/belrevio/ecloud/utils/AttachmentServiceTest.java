/*
 * Uploads and downloads files through the app's FileUploader, TopicDownloader and MmtfHttpUtil
 * against a local ImHttpServer, started once for the class. upload and download turn the
 * asynchronous listener callbacks into blocking calls: each waits on a latch for success or error
 * and returns what the callback stored, or null. The second test drives MmtfHttpUtil's calls in
 * order: a token for the file, a partial upload and the offset the server holds. It then uploads
 * the rest from that offset.
 */
package com.belrevio.ecloud.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.imhttp.ImHttpServer;

/** Files sent in a chat come back to the receiver; flight photos resume where an upload broke off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AttachmentServiceTest {
    /**
     * New files and folders for each test, deleted after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startStandIn() throws Exception {
        ImHttpServer.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * result[0] gets the upload key or null, and result[1] the last progress number as text; every
     * upload reuses both.
     */
    private final String[] result = new String[2];

    private String upload(File file) throws Exception {
        // Only success or error count down; progress reports do not.
        final CountDownLatch done = new CountDownLatch(1);
        new FileUploader(new FileUploader.UploadListener() {
            public void onTransferred(int num) { result[1] = String.valueOf(num); }
            public void onCancel() { }
            public void onSuccess(String key) { result[0] = key; done.countDown(); }
            public void onError() { result[0] = null; done.countDown(); }
        }, 2, context).upload(null, file.getPath());
        // Fails the test if neither callback arrives within 20 s.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    private String download(String key, String dir) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Stays null when the download ends in onError.
        final String[] path = new String[1];
        TopicDownloader downloader = new TopicDownloader(key, dir, context);
        downloader.setListener(new TopicDownloader.DownloadListener() {
            public void onComplete(String localPath, int id) { path[0] = localPath; done.countDown(); }
            public void onTransferred(int received, int id) { }
            public void onError() { done.countDown(); }
        });
        downloader.download();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return path[0];
    }

    @Test
    public void anUploadedFileDownloadsAgainUnderItsKey() throws Exception {
        byte[] content = new byte[100_000];
        // Seeded, so the bytes are the same on every run.
        new java.util.Random(7).nextBytes(content);
        // A name with a space and an upper-case extension.
        File sent = tmp.newFile("Report 1.PDF");
        Files.write(sent.toPath(), content);

        String key = upload(sent);
        assertTrue(key != null && !key.isEmpty());
        // The last progress report for this file is 100.
        assertEquals("100", result[1]);

        String dir = tmp.newFolder("received").getPath() + "/";
        String path = download(key, dir);
        // The file is stored under the key plus the lower-cased extension of the sent name.
        assertEquals(dir + key + ".pdf", path);
        assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));

        // An unknown key ends in onError.
        assertEquals(null, download("no-such-key", dir));
        // A file that does not exist ends in onError, so the key is null.
        assertEquals(null, upload(new File(tmp.getRoot(), "missing.txt")));
    }

    @Test
    public void flightPhotoUploadResumesFromTheServersOffset() throws Exception {
        File photo = tmp.newFile("abc_1.jpg");
        byte[] bytes = new byte[30_000];
        new java.util.Random(3).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        final long[] progress = new long[2];
        MmtfHttpUtil http = new MmtfHttpUtil(new MmtfHttpUtil.MmtfUploadListener() {
            public void onTransferred(long total, long offset) { progress[0] = total; progress[1] = offset; }
            public void onUploadSuccess() { }
            public void onUploadFail() { }
        });
        // Flight fields shared by the token request and the verify request.
        String flight = "\"flightdate\":\"2024-05-01\",\"flightno\":\"CZ3101\",\"boardingno\":\"12\"";
        // The token request gives the file's length, 30000, and the hex MD5 of its bytes.
        String token = http.getToken("{" + flight + ",\"filelength\":30000,\"filemd5\":\""
                + java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("MD5").digest(bytes)) + "\",\"filename\":\"abc_1.jpg\"}", context);
        String verify = "{" + flight + ",\"depairport\":\"CAN\",\"opid\":\"abc\",\"images\":[\"abc_1.jpg\"]}";

        // Sends the first 12000 bytes, starting at offset 0.
        assertEquals("10003", http.upload(context, 12_000, token, photo.getPath(), 0)); // broken off
        // Verifying before the photo is complete gives a different code from the one after.
        assertEquals("003", http.verifyimages(verify, context));
        // The server reports the 12000 bytes it holds.
        assertEquals(12_000, http.getoffset(context, token));
        assertEquals("10004", http.upload(context, 18_000, token, photo.getPath(), 11_000)); // wrong offset
        // The other 18000 bytes, sent from offset 12000, complete the 30000.
        assertEquals("10000", http.upload(context, 18_000, token, photo.getPath(), 12_000));
        assertEquals(30_000, progress[0]);
        // The last progress report gives the full length as both total and offset.
        assertEquals(30_000, progress[1]);
        assertEquals("000", http.verifyimages(verify, context));
        // A token the server does not know gives -1.
        assertEquals(-1, http.getoffset(context, "unknown-token"));
    }
}
