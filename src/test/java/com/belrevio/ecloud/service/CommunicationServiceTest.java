/*
 * Integration test of CommunicationService through its AIDL binder, against the ImServer started
 * in-process first. Login results and arrived chats are handed to the test through blocking
 * queues, and each timed poll waits up to ten seconds. The test logs in with a wrong and then an
 * empty password and checks the LoginInfo the server filled. A second ECloudMessenger then logs in
 * as another user and sends a chat to user 102. The test checks that the service reports the chat
 * and stores it as unread, then disconnects the second client and ends the service session.
 */
package com.belrevio.ecloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.communication.Result;
import com.belrevio.ecloud.communication.impl.ECloudMessenger;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0021;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0061;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.LoginInfo;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.IConversationCallback;
import com.belrevio.ecloud.service.aidl.ILoginCallback;
import com.belrevio.ecloud.store.ChatDAO;

import imserver.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The IM service logs in to the IM stand-in, and stores and tells of what the server pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ECloudApp.class)
public class CommunicationServiceTest {

    @Test
    public void loginFillsTheLoginInfoAndAPushedChatIsStoredAndHeard() throws Exception {
        // The server must be listening before the service logs in.
        ImServer.start();
        // create() runs the service's onCreate, and asInterface wraps the binder returned by
        // onBind so calls go through the AIDL interface.
        ICommunicationService service = ICommunicationService.Stub.asInterface(
                Robolectric.buildService(CommunicationService.class).create().get().onBind(null));
        BlockingQueue<Integer> logins = new LinkedBlockingQueue<>();
        BlockingQueue<String> arrived = new LinkedBlockingQueue<>();
        // Callbacks are registered before logging in so that both login results are caught.
        service.registerLoginCallback(new ILoginCallback.Stub() {
            public void onLogin(int result) {
                logins.add(result);
            }
        });
        service.registerConversation(new IConversationCallback.Stub() {
            // Chat id and content are joined as "chatid:content" so a single string comparison
            // checks both.
            public void onChatArrived(String chatid, String content, int chattime, int contenttype, int groupTimespan) {
                arrived.add(chatid + ":" + content);
            }

            // The other conversation callbacks are left empty, since the test does not check them.
            public void onReload() {
            }

            public void onUserStatusChange(Map users) {
            }

            public void onUpdateGroupTitle(String chatid, String name, String content, int chattime, int contenttype) {
            }

            public void onGroupQuit(String chatid) {
            }
        });

        // login returns true even for a wrong password; the outcome comes only through the
        // callback.
        assertTrue(service.login("lina", "wrong"));
        // A timed-out poll returns null, and unboxing it to int would throw, so a missing callback
        // fails the test.
        assertEquals(Result.WRONG_PASSWORD, (int) logins.poll(10, TimeUnit.SECONDS));
        assertTrue(service.login("lina", "")); // the OA app's login
        assertEquals(0, (int) logins.poll(10, TimeUnit.SECONDS));
        ECloudApp app = ECloudApp.i();
        LoginInfo info = app.getLoginInfo();
        // Values the server gives user "lina": user id 102, company 1 and purview 10.
        assertEquals(102, info.getUserid());
        assertEquals("lina", info.getUsercode());
        assertEquals(1, info.getCompanyid());
        assertTrue(info.containsPurview(10));
        assertTrue(app.isConnect());

        // A second client with an empty listener acts as the sender; only its outgoing messages
        // matter.
        ECloudMessenger zhang = new ECloudMessenger(new ECloudMessenger.Listener() {
            public void onPush(IncomingMessage push) {
            }

            public void onDisconnected(boolean kicked) {
            }
        });
        ECloudMessengerFactory access = ECloudMessengerFactory.getInstance();
        // It connects to the same server address and port the factory holds for the service.
        zhang.connect(access.getServiceip(), access.getServiceport());
        // Out0021 logs this client in as "zhangwei" with an empty password.
        zhang.send(new Out0021("zhangwei", "", "1.0"), null);
        zhang.send(new Out0061(101, 0, "102", 0, 0, 0, 0, 0, "", "", "下午开会"), null);
        // The service reports the pushed chat under chat id "101", and the store is read under
        // that id for user 102.
        assertEquals("101:下午开会", arrived.poll(10, TimeUnit.SECONDS));
        List<ChatContentModel> stored = ChatDAO.getInstance().loadChatContents("101", 102, 0, 20);
        // The last element is checked, so the pushed chat must be the newest entry in the loaded
        // list.
        assertEquals("下午开会", stored.get(stored.size() - 1).getContent());
        assertEquals(1, stored.get(stored.size() - 1).getFromToFlag());
        // Exactly one unread message is expected in chat 101 for user 102.
        assertEquals(1, ChatDAO.getInstance().getUnreadCount("101", 102));

        // The sending client disconnects first, then clientExit ends the service's own session.
        zhang.disconnect();
        service.clientExit();
    }
}
