/*
 * Runs the client's ECloudMessenger transport against ImServer without any app screens. Before
 * each test the server is started and ECloudMessengerFactory runs the access step twice (an
 * unknown user gets Result.UNKNOWN, lina gets 0 and version 1.00.000), and the service address it
 * returns is kept. Each Client opens its own connection: pushes arrive in a queue through the
 * Listener callbacks, call sends one request and blocks for its answer, and next waits for a push
 * of a given function number. The tests log users in with Out0021 and check offline delivery,
 * kicks, group rules, read receipts and revokes.
 */
package com.belrevio.ecloud.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrevio.ecloud.ECloudApp;

import com.belrevio.ecloud.communication.impl.ECloudMessenger;
import com.belrevio.ecloud.communication.impl.ECloudMessengerFactory;
import com.belrevio.ecloud.communication.protocol.IncomingMessage;
import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.communication.protocol.incoming.InChat;
import com.belrevio.ecloud.communication.protocol.incoming.InChatSent;
import com.belrevio.ecloud.communication.protocol.incoming.InGroup;
import com.belrevio.ecloud.communication.protocol.incoming.InLogin;
import com.belrevio.ecloud.communication.protocol.incoming.InReadNotice;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0021;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0047;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0055;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0057;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0061;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0063;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0065;
import com.belrevio.ecloud.communication.protocol.outgoing.Out0067;

import imserver.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Access, login and chats through the client's own transport against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ECloudApp.class) // Out0021 reads the IMEI there
public class ImTransportTest {

    /** The kicked flag of onDisconnected, as a push. */
    private static final IncomingMessage KICKED = new IncomingMessage();

    /** One user's connection to the IM stand-in (other tests drive a second user with it). */
    public static final class Client implements ECloudMessenger.Listener {
        /**
         * Built in the field initializer with this as its listener, so the listener is already set
         * when the constructor connects.
         */
        public final ECloudMessenger messenger = new ECloudMessenger(this);
        /**
         * Holds every push and the KICKED marker in arrival order; tests read it through next or
         * by iterating it directly.
         */
        public final BlockingQueue<IncomingMessage> pushes = new LinkedBlockingQueue<>();

        public Client(String ip, int port) throws Exception {
            // The connection opens right away, and a failed connect makes the constructor throw.
            messenger.connect(ip, port);
        }

        public void onPush(IncomingMessage push) {
            pushes.add(push);
        }

        public void onDisconnected(boolean kicked) {
            // Only a kick is recorded; an ordinary disconnect adds nothing. KICKED is one shared
            // object, so tests compare it by identity.
            if (kicked) pushes.add(KICKED);
        }

        /**
         * Each request gets its own answer queue, so answers never mix with pushes; a missing
         * answer within 10 s fails with the request class's name.
         */
        public IncomingMessage call(OutgoingMessage request) throws InterruptedException {
            BlockingQueue<IncomingMessage> answer = new LinkedBlockingQueue<>();
            messenger.send(request, answer::add);
            IncomingMessage m = answer.poll(10, TimeUnit.SECONDS);
            assertNotNull("answer to " + request.getClass().getSimpleName(), m);
            return m;
        }

        /** The next push of this function number, skipping others (status changes). */
        public IncomingMessage next(int fn) throws InterruptedException {
            while (true) {
                IncomingMessage m = pushes.poll(10, TimeUnit.SECONDS);
                // The message shows the function number in hex, for example 0x3D as "3d".
                assertNotNull("push " + Integer.toHexString(fn), m);
                // KICKED returns whatever fn is asked for, so next(-1) waits only for the kick
                // unless some push carries function number -1.
                if (m == KICKED || m.getFunctionNo() == fn) return m;
            }
        }
    }

    /**
     * The server address that the access step hands out, used for every Client in the test.
     */
    private String ip;
    private int port;

    @Before
    public void access() throws Exception {
        // Runs before every test, so each test starts with the server started.
        ImServer.start();
        // A bare Activity serves only as the context that initService needs.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ECloudMessengerFactory factory = ECloudMessengerFactory.getInstance();
        // An unknown user still completes initService, but the access result is UNKNOWN; the
        // second call, with lina, gets 0.
        factory.setUser("nobody");
        assertTrue(factory.initService(activity));
        assertEquals(Result.UNKNOWN, factory.getAccessResult());
        factory.setUser("lina");
        assertTrue(factory.initService(activity));
        assertEquals(0, factory.getAccessResult());
        assertEquals("1.00.000", factory.getUpgradeVer());
        ip = factory.getServiceip();
        port = factory.getServiceport();
    }

    /**
     * Traces one chat from before login to offline delivery, acknowledgement and a repeat login,
     * then a group chat that is left unacknowledged.
     */
    @Test
    public void chatsReachTheOtherUserNowOrAtTheirNextLogin() throws Exception {
        Client lina = new Client(ip, port);
        // Before any login, even a chat request is answered NOT_LOGGED_IN, and a wrong password
        // gives WRONG_PASSWORD.
        assertEquals(Result.NOT_LOGGED_IN, lina.call(new Out0061(102, 0, "101", 0, 0, 0, 0, 0, "", "", "x")).getResult());
        assertEquals(Result.WRONG_PASSWORD, lina.call(new Out0021("lina", "wrong", "1.0")).getResult());
        InLogin login = (InLogin) lina.call(new Out0021("lina", "lina123", "1.0"));
        assertEquals(0, login.getResult());
        assertEquals(102, login.getUserid());
        // lina logs in as user 102 with purviews 6 and 10.
        assertArrayEquals(new int[] {6, 10}, login.getPurviews());

        // zhangwei is offline: the chat waits for his login, made as the OA app does (empty password)
        InChatSent sent = (InChatSent) lina.call(new Out0061(102, 0, "101", 0, 0, 0, 0, 0, "", "", "你好"));
        assertEquals(0, sent.getResult());
        Client zhang = new Client(ip, port);
        // zhangwei logs in with an empty password and gets user id 101.
        assertEquals(101, ((InLogin) zhang.call(new Out0021("zhangwei", "", "1.0"))).getUserid());
        InChat chat = (InChat) zhang.next(IncomingMessage.PUSH_CHAT);
        assertEquals(sent.getMsgid(), chat.getMsgid());
        assertEquals("102", chat.getChatid());
        assertEquals(102, chat.getSenderid());
        // Offline flag 1 marks a chat stored while he was away; a live delivery carries 0, as the
        // group chat below shows.
        assertEquals(1, chat.getOffline());
        assertEquals("你好", chat.getMessage());
        // Out0063 acknowledges the message id; the null callback means no answer is awaited, and
        // this ack is why the later login gets nothing again.
        zhang.messenger.send(new Out0063(101, chat.getMsgid()), null);

        // a group chat reaches the online member at once
        InGroup created = (InGroup) zhang.call(new Out0047(101, "g101_1", "项目组", 0, new int[] {102}));
        // The creator 101 is listed first among the members, before the invited 102.
        assertArrayEquals(new int[] {101, 102}, created.getGroups().get(0).members);
        // lina is online, so the creation reaches her at once as a push.
        assertEquals("项目组", ((InGroup) lina.next(IncomingMessage.PUSH_GROUP_CREATED)).getGroups().get(0).name);
        sent = (InChatSent) zhang.call(new Out0061(101, 1, "g101_1", 0, 0, 0, 0, 0, "", "", "开会"));
        chat = (InChat) lina.next(IncomingMessage.PUSH_CHAT);
        assertEquals("g101_1", chat.getChatid());
        assertEquals(0, chat.getOffline());
        // The pushed chat carries the group's creation time as its grouptime.
        assertEquals(created.getGroups().get(0).time, chat.getGrouptime());

        // lina did not acknowledge it: a new login of hers kicks the old one and gets it again
        Client lina2 = new Client(ip, port);
        // A second login as lina on a new connection kicks the first, and the unacknowledged group
        // chat is sent again with offline flag 1.
        lina2.call(new Out0021("lina", "lina123", "1.0"));
        assertEquals(KICKED, lina.next(-1));
        chat = (InChat) lina2.next(IncomingMessage.PUSH_CHAT);
        assertEquals(sent.getMsgid(), chat.getMsgid());
        assertEquals(1, chat.getOffline());

        // what zhangwei acknowledged is not sent again: nothing comes before the next answer
        Client zhang2 = new Client(ip, port);
        zhang2.call(new Out0021("zhangwei", "zhangwei123", "1.0"));
        // call blocks until the answer to Out0067, so any chat pushed before that answer is
        // already queued when the loop checks for one.
        zhang2.call(new Out0067(101, 100, null));
        for (IncomingMessage m : zhang2.pushes) assertTrue(m.getFunctionNo() != IncomingMessage.PUSH_CHAT);
        zhang2.messenger.disconnect();
        lina2.messenger.disconnect();
    }

    @Test
    public void groupRulesRevokeAndReceipts() throws Exception {
        // Two separate connections, logged in as wangfang (103) and liuyang (104) with empty
        // passwords.
        Client wang = new Client(ip, port), liu = new Client(ip, port);
        wang.call(new Out0021("wangfang", "", "1.0"));
        liu.call(new Out0021("liuyang", "", "1.0"));
        // wangfang creates g103_1 with 104 and 105; 105 never logs in during this test.
        wang.call(new Out0047(103, "g103_1", "人事", 0, new int[] {104, 105}));
        // Type 1 with someone else's id is refused for liuyang, who didn't create the group; with
        // his own id it is a quit, which succeeds below.
        assertEquals(Result.NOT_ALLOWED, liu.call(new Out0057(104, "g103_1", 1, 0, new int[] {105})).getResult());

        // a read receipt reaches the sender with the number of readers
        InChatSent sent = (InChatSent) wang.call(new Out0061(103, 1, "g103_1", 0, 0, 1, 0, 0, "", "", "请回复"));
        // The sixth argument of Out0061 is receipt, so the chat arrives with receipt 1.
        InChat chat = (InChat) liu.next(IncomingMessage.PUSH_CHAT);
        assertEquals(1, chat.getReceipt());
        // liuyang reports reading the message with type 2, and the sender is told who read it.
        liu.messenger.send(new Out0065(104, 2, "g103_1", chat.getMsgid()), null);
        InReadNotice notice = (InReadNotice) wang.next(IncomingMessage.PUSH_READ_NOTICE);
        assertEquals(sent.getMsgid(), notice.getMsgid());
        assertEquals(104, notice.getReaderid());
        // Count 1, since liuyang is the only member who has read it so far.
        assertEquals(1, notice.getCount());

        // only the sender revokes; the recipients get the revoke as a chat of msgType 50
        assertEquals(Result.NOT_ALLOWED, liu.call(new Out0061(104, 1, "g103_1", 0, 50, 0, sent.getMsgid(), 0, "", "", "")).getResult());
        // A revoke is an Out0061 with msgType 50 and srcMsgid set to the message's id; it is
        // refused for liuyang and accepted from the sender.
        assertEquals(0, wang.call(new Out0061(103, 1, "g103_1", 0, 50, 0, sent.getMsgid(), 0, "", "", "")).getResult());
        chat = (InChat) liu.next(IncomingMessage.PUSH_CHAT);
        assertEquals(50, chat.getMsgType());
        // srcMsgid ties the revoke to the original message id.
        assertEquals(sent.getMsgid(), chat.getSrcMsgid());

        // anyone may quit; the others are told, and the group is closed to the one who left
        assertEquals(0, liu.call(new Out0057(104, "g103_1", 1, 0, new int[] {104})).getResult());
        InGroup.Group left = ((InGroup) wang.next(IncomingMessage.PUSH_GROUP_MEMBERS)).getGroups().get(0);
        assertArrayEquals(new int[] {104}, left.changed);
        assertArrayEquals(new int[] {103, 105}, left.members);
        // After leaving, liuyang's Out0055 on the group is refused.
        assertEquals(Result.NOT_ALLOWED, liu.call(new Out0055(104, "g103_1")).getResult());
        wang.messenger.disconnect();
        liu.messenger.disconnect();
    }
}
