package com.belrevio.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import com.belrevio.ecloud.im.multimage.GalleryActivity;
import com.belrevio.ecloud.im.video.VideoActivity;
import com.belrevio.ecloud.im.video.VideoInfoListActivity;
import com.belrevio.ecloud.utils.FileHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import static org.junit.Assert.assertArrayEquals;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import com.belrevio.ecloud.VoiceToTextActivity;
import com.belrevio.ecloud.im.activity.adapter.ChatContentAdapter;
import com.belrevio.ecloud.utils.VoicePlayer;
import org.robolectric.shadows.ShadowMediaPlayer;
import android.content.ClipboardManager;
import android.content.Context;
import com.belrevio.ecloud.communication.protocol.incoming.InReadNotice;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0065;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0045;
import java.util.Arrays;
import com.belrevio.ecloud.im.collection.ChatCollectionActivity;
import com.belrevio.ecloud.im.collection.ChatCollectionAdapter;
import com.belrevio.ecloud.im.collection.ChatCollectionDetailsActivity;
import com.belrevio.ecloud.im.collection.ChatFavoriteModel;
import com.belrevio.ecloud.model.ChatModel;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.communication.impl.ECloudMessenger;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.communication.protocol.incoming.InChat;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0021;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0063;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0061;
import com.belrevio.ecloud.manager.IMManager;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.dordator.android.AppHost;
import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat screen's jobs (ecloud-jobs.md §2 C, 13–31): zhangwei (101) signs in to the OA app and
 * opens his chats as the app does; the other user is a second IM connection to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {

    /** The other user: his own IM connection to the stand-in, as ImTransportTest drives one. */
    final class Peer implements ECloudMessenger.Listener {
        final ECloudMessenger messenger = new ECloudMessenger(this);
        final BlockingQueue<IncomingMessage> pushes = new LinkedBlockingQueue<>();
        final int id;

        Peer(String account, int id) throws Exception {
            this.id = id;
            ECloudMessengerFactory f = ECloudMessengerFactory.getInstance();
            messenger.connect(f.getServiceip(), f.getServiceport());
            assertEquals(0, call(new Out0021(account, "", "1.0")).getResult());
        }

        public void onPush(IncomingMessage push) {
            pushes.add(push);
        }

        public void onDisconnected(boolean kicked) {
        }

        IncomingMessage call(OutgoingMessage request) throws InterruptedException {
            BlockingQueue<IncomingMessage> answer = new LinkedBlockingQueue<>();
            messenger.send(request, answer::add);
            IncomingMessage m = answer.poll(10, TimeUnit.SECONDS);
            assertNotNull(m);
            return m;
        }

        /** Sends zhangwei a message as the other user's app does. */
        void say(int contenttype, int msgType, int receipt, String text) throws InterruptedException {
            assertEquals(0, call(new Out0061(id, 0, "101", contenttype, msgType, receipt, 0, 0, "", "", text)).getResult());
        }

        /** Sends zhangwei a file as the other user's app does: uploaded to the file service, then the message. */
        String sendFile(int contenttype, String name, byte[] data) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                    .getString(R.string.fileupload_url)).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--B0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(data);
                out.write("\r\n--B0--\r\n".getBytes("UTF-8"));
            }
            String key = new String(c.getInputStream().readAllBytes(), "UTF-8");
            assertEquals(0, call(new Out0061(id, 0, "101", contenttype, 0, 0, 0, data.length, name, key, "")).getResult());
            return key;
        }

        /** The next push of that function (others skipped); chats are acknowledged. */
        IncomingMessage next(int fn) throws InterruptedException {
            while (true) {
                // the app runs meanwhile (uploads start as its list draws)
                assertTrue("push " + Integer.toHexString(fn) + " for user " + id, host.run(() -> !pushes.isEmpty(), 15000));
                IncomingMessage m = pushes.poll();
                if (m.getFunctionNo() == IncomingMessage.PUSH_CHAT) {
                    messenger.send(new Out0063(id, ((InChat) m).getMsgid()), null);
                }
                if (m.getFunctionNo() == fn) {
                    return m;
                }
            }
        }

        InChat chat() throws InterruptedException {
            return (InChat) next(IncomingMessage.PUSH_CHAT);
        }
    }

    private AppHost host;
    private final List<Peer> peers = new ArrayList<>();

    @After
    public void end() throws InterruptedException {
        for (Peer p : peers) {
            // what the other user was sent and did not read is acknowledged (and the stand-in has
            // taken it, answering the next call), so no later login of his gets it again
            for (IncomingMessage m; (m = p.pushes.poll()) != null;) {
                if (m.getFunctionNo() == IncomingMessage.PUSH_CHAT) p.messenger.send(new Out0063(p.id, ((InChat) m).getMsgid()), null);
            }
            p.call(new Out0045(p.id, 0));
            p.messenger.disconnect();
        }
        if (host != null) host.end();
    }

    /** The device has a mounted card with room; zhangwei signs in to the OA app and so to IM. */
    private MainActivity login() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        host = new AppHost();
        host.launch();
        signIn();
        MainActivity main = host.until(MainActivity.class);
        assertTrue("IM login", host.run(() -> ECloudApp.i().isConnect(), 20000));
        return main;
    }

    private void signIn() {
        LoginActivity login = host.until(LoginActivity.class);
        AppHost.type(login, com.dordator.android.R.id.et_username, "zhangwei");
        AppHost.type(login, com.dordator.android.R.id.et_password, "zhangwei123");
        host.click(login, com.dordator.android.R.id.bt_login);
    }

    private Peer peer(String account, int id) throws Exception {
        Peer p = new Peer(account, id);
        peers.add(p);
        return p;
    }

    /** The chat with these users, opened as the OA app's contact screens open it. */
    private ChatActivity open(String... userids) {
        IMManager.getInstance().launchChat(userids);
        // a group is made by the server first; the running chat screen (singleTop) takes it when it comes
        int type = userids.length > 1 ? 1 : 0;
        assertTrue(host.run(() -> host.top() instanceof ChatActivity
                && (int) ReflectionHelpers.getField(host.top(), "chattype") == type, 20000));
        ChatActivity chat = (ChatActivity) host.top();
        assertTrue("service bound", host.run(() -> chat.findViewById(R.id.send_button).isEnabled(), 10000));
        return chat;
    }

    private static List<ChatContentModel> rows(ChatActivity chat) {
        List<ChatContentModel> out = new ArrayList<>();
        ListAdapter a = ((ListView) chat.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ChatContentModel) out.add((ChatContentModel) a.getItem(i));
        }
        return out;
    }

    private static List<String> texts(ChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (ChatContentModel m : rows(chat)) out.add(m.getContent());
        return out;
    }

    private ChatContentModel row(ChatActivity chat, String content) {
        assertTrue(content + " in " + texts(chat), host.run(() -> texts(chat).contains(content), 15000));
        return rows(chat).get(texts(chat).indexOf(content));
    }

    /** Types and sends as the user does. */
    private void send(ChatActivity chat, String text) {
        AppHost.type(chat, R.id.et_message, text);
        host.click(chat, R.id.send_button);
    }

    @Test
    public void readPageSendWithFacesAndMention() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        for (int i = 1; i <= 25; i++) lina.say(0, 0, 0, "第" + i + "条");
        assertTrue("unread " + ChatDAO.getInstance().getUnreadCount("102", 101), host.run(() -> ChatDAO.getInstance().getUnreadCount("102", 101) == 25, 10000));

        // 13: all unread messages show on opening, and the chat is read
        ChatActivity chat = open("102");
        row(chat, "第25条");
        assertTrue(texts(chat).contains("第1条"));
        assertTrue(host.run(() -> ChatDAO.getInstance().getUnreadCount("102", 101) == 0, 5000));
        // opened again, the newest page; pulling down brings the older ones before it
        chat.finish();
        chat = open("102");
        row(chat, "第25条");
        assertEquals(20, rows(chat).size());
        assertFalse(texts(chat).contains("第5条"));
        chat.onRefresh();
        ChatActivity c = chat;
        assertTrue(host.run(() -> texts(c).indexOf("第5条") >= 0 && texts(c).indexOf("第5条") < texts(c).indexOf("第6条"), 5000));

        // 14: a face goes in as [/name] with the text, and reaches the other user
        AppHost.type(chat, R.id.et_message, "早上好");
        host.click(chat, R.id.iv_chat_face);
        host.run(() -> false, 300);
        GridView faces = chat.findViewById(R.id.face_grid_view);
        shadowOf(faces).performItemClick(0);
        String text = ((EditText) chat.findViewById(R.id.et_message)).getText().toString();
        assertTrue(text, text.contains("[/") && text.contains("早上好"));
        host.click(chat, R.id.send_button);
        assertEquals(text, lina.chat().getMessage());
        ChatContentModel sent = row(chat, text);
        assertTrue(host.run(() -> sent.getSendflag() == 0, 5000));
        host.show(chat, "chat-faces");

        // 15: "@" in a group opens the member picker; the picked name is mentioned
        Peer wang = peer("wangfang", 103);
        ChatActivity group = open("102", "103");
        AppHost.type(group, R.id.et_message, "@");
        ChatReplyActivity reply = host.until(ChatReplyActivity.class);
        ListView members = reply.findViewById(R.id.lvreplyview);
        int pos = 0;
        while (!"李娜".equals(((ChatMemberModel) members.getAdapter().getItem(pos)).getUsername())) pos++;
        shadowOf(members).performItemClick(pos);
        host.until(ChatActivity.class);
        ((EditText) group.findViewById(R.id.et_message)).append("下午开会");
        assertEquals("@李娜 下午开会", ((EditText) group.findViewById(R.id.et_message)).getText().toString());
        host.click(group, R.id.send_button);
        InChat mention = lina.chat();
        while (mention.getChattype() != 1) mention = lina.chat();
        assertEquals("@李娜 下午开会", mention.getMessage());
        assertEquals("@李娜 下午开会", wang.chat().getMessage());
        // 15: a long press on a member's avatar mentions him; "@" typed after it opens the picker again
        assertEquals(0, lina.call(new Out0061(102, 1, mention.getChatid(), 0, 0, 0, 0, 0, "", "", "收到")).getResult());
        bubble(group, row(group, "收到"), R.id.ivUserAlbum).performLongClick();
        ((EditText) group.findViewById(R.id.et_message)).append("@");
        assertEquals("@李娜 @", ((EditText) group.findViewById(R.id.et_message)).getText().toString());
        host.until(ChatReplyActivity.class);
    }

    /** Opens the chat's bottom menu and picks an entry (0 pictures, 1 camera, 2 video, 3 file, 4 receipt, 5 call). */
    private void menu(ChatActivity chat, int position) {
        host.click(chat, R.id.iv_bottom_menu_option);
        shadowOf((GridView) chat.findViewById(R.id.menu_grid_view)).performItemClick(position);
    }

    /** A picture file as a camera or an album keeps it. */
    private static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static File file(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** What the IM file service holds under the key a message names. */
    private static byte[] download(String key) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.filedownload_url) + key;
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The device's picture store: the pictures it lists (GalleryActivity reads it). */
    public static final class Pictures extends ContentProvider {
        static final List<String> PATHS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String path : PATHS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? path : new File(path).length();
                c.addRow(row);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void sendPicturesPhotoVideoAndFile() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        ChatActivity chat = open("102");

        // 16: a picture ticked in the album goes as an image message (uploaded, then sent)
        Pictures.PATHS.add(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), Color.RED).getPath());
        Robolectric.setupContentProvider(Pictures.class, "media");
        menu(chat, 0);
        GalleryActivity gallery = host.until(GalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gallery_list_gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.folder_list_item_check).performClick();
        host.click(gallery, R.id.pic_send);
        host.until(ChatActivity.class);
        InChat in = lina.chat();
        assertEquals(1, in.getContenttype());
        assertTrue(download(in.getUrl()).length > 0);

        // 17: the camera writes where the chat asked; the photo is confirmed and sent
        menu(chat, 1);
        Intent camera = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        host.click(host.until(PictureActivity.class), R.id.use_btn);
        host.until(ChatActivity.class);
        in = lina.chat();
        assertEquals(1, in.getContenttype());

        // 21: the photo copied from its message and pasted into the input goes again, without a new upload
        longPress(chat, row(chat, 2, 1), R.id.chatContentCell, "复制");
        paste(chat);
        host.click(host.until(ChatImageSendDialog.class), R.id.ok);
        host.until(ChatActivity.class);
        assertEquals(in.getUrl(), lina.chat().getUrl());

        // 18: a video picked from the device is confirmed with its size and sent
        File clip = file(new File(FileHelper.ecloud_root, "clip.mp4"), "not really a film");
        menu(chat, 2);
        host.click(host.until(VideoActivity.class), R.id.cancel_button);
        VideoInfoListActivity videos = host.until(VideoInfoListActivity.class);
        grid = videos.findViewById(R.id.gallery_list_gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.folder_list_item_check).performClick();
        host.click(videos, R.id.pic_send);
        host.until(ChatActivity.class);
        assertTrue(host.run(() -> AppHost.dialog(chat) != null, 5000));
        AppHost.dialog(chat).findViewById(R.id.positiveButton).performClick();
        in = lina.chat();
        assertEquals(3, in.getContenttype());
        assertEquals(clip.getName(), in.getFilename());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), download(in.getUrl()));

        // 19: a file picked in the phone's folders goes as a file message
        File doc = file(new File(Environment.getExternalStorageDirectory(), "docs/plan.txt"), "计划");
        menu(chat, 3);
        FileSelectActivity files = host.until(FileSelectActivity.class);
        ListView list = files.findViewById(R.id.phone_listview);
        int docs = 0;
        while (!((File) list.getAdapter().getItem(docs)).getName().equals("docs")) docs++;
        shadowOf(list).performItemClick(docs);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_phone_cb).performClick();
        host.click(files, R.id.phone_forward);
        host.until(ChatActivity.class);
        in = lina.chat();
        assertEquals(4, in.getContenttype());
        assertEquals("plan.txt", in.getFilename());
        assertArrayEquals(Files.readAllBytes(doc.toPath()), download(in.getUrl()));
        host.show(chat, "chat-media");
    }

    /** The newest message of that direction (1 received, 2 sent) and content type, null when none. */
    private ChatContentModel row(ChatActivity chat, int fromTo, int contenttype) {
        List<ChatContentModel> rows = rows(chat);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getFromToFlag() == fromTo && rows.get(i).getContenttype() == contenttype) return rows.get(i);
        }
        return null;
    }

    /** The file of that type and name the other user sent, once it is in the list (the IM database outlives a test). */
    private ChatContentModel received(ChatActivity chat, int contenttype, String name) {
        assertTrue(name, host.run(() -> row(chat, 1, contenttype) != null && name.equals(row(chat, 1, contenttype).getAttachmentName()), 15000));
        return row(chat, 1, contenttype);
    }

    /** Long-presses the message's bubble and picks the entry of its menu labelled so. */
    private void longPress(ChatActivity chat, ChatContentModel m, int bubble, String label) {
        ListView list = chat.findViewById(R.id.listview);
        ChatContentAdapter a = (ChatContentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(a.getView(a.getPosition(m), null, list).findViewById(bubble).performLongClick());
        ListView items = AppHost.dialog(chat).findViewById(R.id.dialog_content_listview);
        int i = 0;
        while (!label.equals(items.getAdapter().getItem(i))) i++;
        shadowOf(items).performItemClick(i);
    }

    /** The bubble of a message as the list shows it (for taps). */
    private View bubble(ChatActivity chat, ChatContentModel m, int id) {
        ListView list = chat.findViewById(R.id.listview);
        ChatContentAdapter a = (ChatContentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return a.getView(a.getPosition(m), null, list).findViewById(id);
    }

    /** The input's own paste (its text menu). */
    private static void paste(ChatActivity chat) {
        ((EditText) chat.findViewById(R.id.et_message)).onTextContextMenuItem(android.R.id.paste);
    }

    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void recordPlayPasteAndTranscribeVoice() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        ChatActivity chat = open("102");

        // 20: held for a second, the talk button records a voice message (the microphone fills the file)
        host.click(chat, R.id.iv_chat_type);
        View talk = chat.findViewById(R.id.chat_talk_layout);
        touch(talk, MotionEvent.ACTION_DOWN);
        File[] recording = new File(String.format(FileHelper.ECLOUD_VOICE, "zhangwei", "102")).listFiles((d, n) -> n.startsWith("record"));
        file(recording[recording.length - 1], "amr-sound");
        host.run(() -> false, 1100);
        touch(talk, MotionEvent.ACTION_UP);
        InChat voice = lina.chat();
        assertEquals(2, voice.getContenttype());
        assertEquals(1, voice.getFilesize());
        assertArrayEquals("amr-sound".getBytes("UTF-8"), download(voice.getUrl()));

        // 20: a voice message from the other user is fetched; a tap plays it and marks it heard
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        assertEquals(0, lina.call(new Out0061(102, 0, "101", 2, 0, 0, 0, 2, "reply.amr", voice.getUrl(), "")).getResult());
        assertTrue(host.run(() -> row(chat, 1, 2) != null && row(chat, 1, 2).getAttachment() != null, 15000));
        ChatContentModel heard = row(chat, 1, 2);
        assertEquals(0, heard.getListenflag());
        bubble(chat, heard, R.id.voiceLayout).performClick();
        assertEquals(1, heard.getListenflag());
        assertTrue(VoicePlayer.getInstance().isPlaySelf(heard));

        // 21: copied and pasted, the recording is confirmed and sent again
        longPress(chat, heard, R.id.voiceLayout, "复制");
        paste(chat);
        host.click(host.until(ChatAudioSendDialog.class), R.id.ok);
        host.until(ChatActivity.class);
        InChat again = lina.chat();
        assertEquals(2, again.getContenttype());
        assertArrayEquals("amr-sound".getBytes("UTF-8"), download(again.getUrl()));

        // 28: "转文字" shows what the speech service heard, and keeps it for the next time
        longPress(chat, heard, R.id.voiceLayout, "转文字");
        VoiceToTextActivity text = host.until(VoiceToTextActivity.class);
        assertTrue(host.run(() -> String.valueOf(((TextView) text.findViewById(R.id.image_text_tv)).getText()).startsWith("语音"), 10000));
        assertEquals(((TextView) text.findViewById(R.id.image_text_tv)).getText().toString(),
                ChatDAO.getInstance().getVoiceText(String.valueOf(heard.getMsgid())));
        host.show(text, "voice-text");
    }

    @Test
    public void receiptsReadersAndMessageMenus() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        Peer wang = peer("wangfang", 103);

        // 22: a group message sent in receipt mode counts its readers; the list shows who has read
        ChatActivity group = open("102", "103");
        menu(group, 4);
        assertTrue(group.findViewById(R.id.yhby_view).isShown());
        send(group, "周五前交报告");
        InChat asked = lina.chat();
        while (asked.getChattype() != 1) asked = lina.chat();
        assertEquals(1, asked.getReceipt());
        assertEquals(1, wang.chat().getReceipt());
        assertFalse(group.findViewById(R.id.yhby_view).isShown());
        lina.messenger.send(new Out0065(102, 2, asked.getChatid(), asked.getMsgid()), null);
        ChatContentModel sent = row(group, "周五前交报告");
        assertTrue(host.run(() -> "1".equals(sent.getYhbyCount()), 10000));
        bubble(group, sent, R.id.yhby_view).performClick();
        ChatReceiverListActivity readers = host.until(ChatReceiverListActivity.class);
        assertTrue(AppHost.texts(readers).containsAll(Arrays.asList("已读(1)", "未读(1)", "李娜", "王芳")));
        host.show(readers, "readers");
        readers.finish();

        // 22: shown, a received receipt request answers itself; a one-shot message is labelled
        ChatActivity chat = open("102");
        lina.say(0, 0, 1, "看到请回复");
        InReadNotice receipt = (InReadNotice) lina.next(IncomingMessage.PUSH_READ_NOTICE);
        assertEquals(2, receipt.getType());
        assertEquals(row(chat, "看到请回复").getMsgid(), receipt.getMsgid());
        lina.say(0, 1, 0, "阅后请回电话");
        assertEquals("一呼百应", ((TextView) bubble(chat, row(chat, "阅后请回电话"), R.id.yhby_view)).getText().toString());

        // 23: copy puts the text on the clipboard; delete removes it here only
        send(chat, "复制这句");
        ChatContentModel copied = row(chat, "复制这句");
        lina.chat();
        longPress(chat, copied, R.id.chatContentCell, "复制");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这句", clip.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(chat, copied, R.id.chatContentCell, "删除");
        assertFalse(texts(chat).contains("复制这句"));
        assertEquals(null, ChatDAO.getInstance().getChatContentModel(copied.getId()));

        // 23: revoked, the message turns into a notice here and is withdrawn from the other user
        send(chat, "说错了");
        InChat wrong = lina.chat();
        longPress(chat, row(chat, "说错了"), R.id.chatContentCell, "撤回");
        InChat withdrawn = lina.chat();
        assertEquals(50, withdrawn.getMsgType());
        assertEquals(wrong.getMsgid(), withdrawn.getSrcMsgid());
        row(chat, "您撤回一条消息");

        // 23: sent while the account is signed in elsewhere, a message fails; resent after signing in again, it arrives
        Peer other = new Peer("zhangwei", 101);
        assertTrue(host.run(() -> !ECloudApp.i().isConnect(), 10000));
        send(chat, "断线时发的");
        ChatContentModel failed = row(chat, "断线时发的");
        assertTrue(host.run(() -> failed.getSendflag() == 2, 10000));
        other.messenger.disconnect();
        IMManager.getInstance().initIMManager(chat, "zhangwei", "", MainActivity.class);
        assertTrue(host.run(() -> ECloudApp.i().isConnect(), 15000));
        longPress(chat, failed, R.id.chatContentCell, "重新发送");
        InChat resent = lina.chat();
        while (!"断线时发的".equals(resent.getMessage())) resent = lina.chat();
        assertTrue(host.run(() -> failed.getSendflag() == 0, 10000));
    }

    /** Picks a chat of the forward (or share) screen's recent list and confirms. */
    private ChatActivity pickChat(Activity picker, String chatid) {
        ListView list = picker.findViewById(R.id.forward_list_view);
        assertTrue(host.run(() -> list.getAdapter().getCount() > 0, 5000));
        int i = 0;
        while (!chatid.equals(((ChatModel) list.getAdapter().getItem(i)).getChatid())) i++;
        shadowOf(list).performItemClick(i);
        AppHost.dialog(picker).findViewById(R.id.btn_dialog_action).performClick();
        return host.until(ChatActivity.class);
    }

    @Test
    public void forwardAndCollections() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        Peer wang = peer("wangfang", 103);
        wang.say(0, 0, 0, "在吗");
        ChatActivity chat = open("102");
        lina.say(0, 0, 0, "明天放假");
        String key = lina.sendFile(4, "通知.txt", "放假通知".getBytes("UTF-8"));
        ChatContentModel text = row(chat, "明天放假");
        received(chat, 4, "通知.txt");

        // 24: a message forwarded to another chat goes out there, the running chat screen (singleTop) showing that chat
        longPress(chat, text, R.id.chatContentCell, "转发");
        assertTrue(pickChat(host.until(ForwardActivity.class), "103") == chat);
        assertEquals("明天放假", wang.chat().getMessage());
        // 24: a file is forwarded by its key, not uploaded again
        assertTrue(open("102") == chat);
        longPress(chat, received(chat, 4, "通知.txt"), R.id.chatContentCell, "转发");
        pickChat(host.until(ForwardActivity.class), "103");
        InChat forwarded = wang.chat();
        assertEquals(4, forwarded.getContenttype());
        assertEquals(key, forwarded.getUrl());
        assertEquals("通知.txt", forwarded.getFilename());

        // 27: collected messages are listed, searched, opened, forwarded and deleted (from the main screen)
        open("102");
        longPress(chat, row(chat, "明天放假"), R.id.chatContentCell, "收藏");
        longPress(chat, received(chat, 4, "通知.txt"), R.id.chatContentCell, "收藏");
        chat.finish();
        IMManager.getInstance().launchCollection(host.until(MainActivity.class));
        ChatCollectionActivity collections = host.until(ChatCollectionActivity.class);
        assertTrue(host.run(() -> AppHost.texts(collections).containsAll(Arrays.asList("明天放假", "通知.txt")), 5000));
        host.show(collections, "collections");
        host.click(collections, R.id.search_layout);
        AppHost.type(collections, R.id.et_search1, "放假");
        assertTrue(host.run(() -> AppHost.texts(collections).contains("明天放假") && !AppHost.texts(collections).contains("通知.txt"), 5000));
        collections.onLoadMore(); // pulled up at the end of the results, then the search is left
        host.click(collections, R.id.search_button);
        ListView list = collections.findViewById(R.id.lv_collection);
        ChatCollectionAdapter items = (ChatCollectionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(host.run(() -> items.getCount() >= 2, 5000));
        assertEquals(2, items.getCount());
        int at = 0;
        while (!"明天放假".equals(((ChatFavoriteModel) items.getItem(at)).getMessage())) at++;
        items.getView(at, null, list).findViewById(R.id.test).performClick();
        assertTrue(AppHost.texts(host.until(ChatCollectionDetailsActivity.class)).contains("明天放假"));
        host.top().finish();
        host.until(ChatCollectionActivity.class);
        // edit mode: the file is ticked and forwarded to a chat
        host.click(collections, R.id.function_text_button);
        int fileAt = at == 0 ? 1 : 0;
        items.getView(fileAt, null, list).findViewById(R.id.test).performClick();
        host.click(collections, R.id.tv_forwarding);
        pickChat(host.until(ForwardActivity.class), "103").finish();
        forwarded = wang.chat();
        assertEquals(key, forwarded.getUrl());
        // the text is ticked and deleted
        host.until(ChatCollectionActivity.class);
        int id = ((ChatFavoriteModel) items.getItem(at)).getId();
        items.getView(at, null, list).findViewById(R.id.test).performClick();
        host.click(collections, R.id.tv_delete);
        AppHost.dialog(collections).findViewById(R.id.btn_dialog_action).performClick();
        assertTrue(host.run(() -> !AppHost.texts(collections).contains("明天放假"), 5000));
        assertEquals(null, ChatDAO.getInstance().getCollection(id));
    }

    @Test
    public void shareFilesFromAnotherApp() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        lina.say(0, 0, 0, "把文件发我");
        assertTrue(host.run(() -> ChatDAO.getInstance().getUnreadCount("102", 101) > 0, 10000));

        // 25: a file another app shares with the OA app is picked up at the start and sent to the chosen chat
        File doc = file(new File(Environment.getExternalStorageDirectory(), "Download/周报.txt"), "本周完成");
        host.launch(new Intent(Intent.ACTION_SEND).setClass(host.app, com.dordator.android.activity.WelcomeActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)));
        signIn();
        ShareActivity share = host.until(ShareActivity.class);
        assertTrue("IM login", host.run(() -> ECloudApp.i().isConnect(), 20000));
        pickChat(share, "102");
        InChat in = lina.chat();
        assertEquals(4, in.getContenttype());
        assertEquals("周报.txt", in.getFilename());
        assertArrayEquals(Files.readAllBytes(doc.toPath()), download(in.getUrl()));
        // the closed share screen no longer listens for the chosen chat
        assertFalse(shadowOf(host.app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof ShareActivity.ContactReceiver));

        // 25: a picture shared straight to the IM share screen goes through the forward screen
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg"), Color.GREEN);
        Pictures.PATHS.add(photo.getPath());
        Robolectric.setupContentProvider(Pictures.class, "media");
        host.launch(new Intent(Intent.ACTION_SEND).setClass(host.app, ShareActivity.class).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1")));
        pickChat(host.until(ForwardActivity.class), "102");
        in = lina.chat();
        assertEquals(1, in.getContenttype());
        assertEquals(photo.length(), in.getFilesize());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(in.getUrl()));
        // and one shared as a file link, which no provider describes
        File linked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/c.jpg"), Color.BLUE);
        host.launch(new Intent(Intent.ACTION_SEND).setClass(host.app, ShareActivity.class).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(linked)));
        pickChat(host.until(ForwardActivity.class), "102");
        assertArrayEquals(Files.readAllBytes(linked.toPath()), download(lina.chat().getUrl()));
    }

    @Test
    public void voiceMeetingFromTheChat() throws Exception {
        login();
        peer("lina", 102);
        peer("wangfang", 103);
        ChatActivity group = open("102", "103");

        // 26: asked for from the menu and confirmed, the meeting is created with the other members
        menu(group, 5);
        assertTrue(host.run(() -> AppHost.texts(group).contains("确定向群组成员发起语音会议吗？"), 5000));
        AppHost.dialog(group).findViewById(R.id.ok).performClick();
        com.dordator.android.activity.FloatActivity meeting = host.until(com.dordator.android.activity.FloatActivity.class);
        assertEquals(2, meeting.getIntent().getIntegerArrayListExtra("userids").size());
        assertTrue(host.run(() -> AppHost.texts(meeting).contains(meeting.getString(com.dordator.android.R.string.zoom_isJoin)), 10000));
    }

    @Test
    public void knowledgeRobotWithItsMenu() throws Exception {
        login();
        ChatActivity robot = open("999996");
        // 29: the first opening is greeted; a subject of the knowledge menu asks about it; a typed question is answered
        row(robot, "你好，我是小万，有问题尽管问我。");
        host.click(robot, R.id.function_text_button);
        ListView subjects = shadowOf(host.app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pmenulist);
        int i = 0;
        while (!"请假".equals(((java.util.Map<?, ?>) subjects.getAdapter().getItem(i)).get("item"))) i++;
        shadowOf(subjects).performItemClick(i);
        assertEquals("请假", ((TextView) robot.findViewById(R.id.function_text_button)).getText().toString());
        row(robot, "请假请在“流程”里提交请假单，由部门经理审批，审批结果会推送给你。");
        send(robot, "忘了密码怎么办");
        row(robot, "登录密码与办公系统相同，忘记密码请联系信息技术部重置。");
        assertEquals(0, row(robot, "忘了密码怎么办").getSendflag());
        host.show(robot, "robot");
    }

    @Test
    public void viewSaveAndOpenWhatArrives() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        ChatActivity chat = open("102");
        byte[] jpeg = Files.readAllBytes(picture(new File(host.app.getCacheDir(), "view.jpg"), Color.YELLOW).toPath());
        lina.sendFile(1, "风景.jpg", jpeg);
        ChatContentModel picture = received(chat, 1, "风景.jpg");
        assertTrue(host.run(() -> picture.getAttachment() != null, 15000));

        // 30: a tapped picture opens full-size (fetched whole) and is saved to the gallery
        bubble(chat, picture, R.id.chatContentCell).performClick();
        com.belrevio.ecloud.ImageViewActivity image = host.until(com.belrevio.ecloud.ImageViewActivity.class);
        assertTrue(host.run(() -> ChatDAO.getInstance().getChatContentModel(picture.getId()).getIsthumbnail() == 0, 10000));
        host.click(image, R.id.function_button);
        assertTrue(host.run(() -> image.getString(R.string.saved_photos).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        image.finish();

        // 30: a double-tapped text opens enlarged
        lina.say(0, 0, 0, "很长的一段通知");
        View text = bubble(chat, row(chat, "很长的一段通知"), R.id.tvChatContent);
        touch(text, MotionEvent.ACTION_DOWN);
        touch(text, MotionEvent.ACTION_DOWN);
        assertTrue(AppHost.texts(host.until(com.belrevio.ecloud.ShowBigContentActivity.class)).contains("很长的一段通知"));
        host.top().finish();

        // 30: a link in a text opens in the browser
        lina.say(0, 0, 0, "资料在 http://docs.example.com/a 里");
        TextView link = (TextView) bubble(chat, row(chat, "资料在 http://docs.example.com/a 里"), R.id.tvChatContent);
        android.text.Spanned spans = (android.text.Spanned) link.getText();
        spans.getSpans(0, spans.length(), android.text.style.URLSpan.class)[0].onClick(link);
        assertTrue(host.run(() -> !host.outside.isEmpty(), 5000));
        assertEquals("http://docs.example.com/a", host.outside.get(0).getDataString());

        // 30: a file is fetched on the first tap (on mobile data once confirmed) and handed to an app that opens it on the next
        lina.sendFile(4, "说明.txt", "使用说明".getBytes("UTF-8"));
        ChatContentModel file = received(chat, 4, "说明.txt");
        bubble(chat, file, R.id.chatContentCell).performClick();
        assertTrue(host.run(() -> AppHost.dialog(chat) != null, 5000));
        host.press(chat, chat.getString(R.string.ok));
        assertTrue(host.run(() -> file.getAttachment() != null && new File(file.getAttachment()).exists(), 10000));
        bubble(chat, file, R.id.chatContentCell).performClick();
        assertTrue(host.run(() -> host.outside.size() == 2, 5000));
        Intent open = host.outside.get(1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertArrayEquals("使用说明".getBytes("UTF-8"), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
    }

    @Test
    public void sendTodaysLog() throws Exception {
        login();
        Peer lina = peer("lina", 102);
        ChatActivity chat = open("102");
        File log = new File(FileHelper.ecloud_root, "ljth_" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "-log.txt");
        // the day's log as the app left it (its folder is fixed when the app first runs in the sandbox)
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "发送日志前\n".getBytes("UTF-8"), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);

        // 31: a long press on the receipt entry of the menu sends today's log as a file
        host.click(chat, R.id.iv_bottom_menu_option);
        GridView menu = chat.findViewById(R.id.menu_grid_view);
        menu.getOnItemLongClickListener().onItemLongClick(menu, menu.getChildAt(4), 4, 4);
        InChat in = lina.chat();
        assertEquals(4, in.getContenttype());
        assertEquals(log.getName(), in.getFilename());
        assertTrue(new String(download(in.getUrl()), "UTF-8").contains("发送日志前"));
    }
}
