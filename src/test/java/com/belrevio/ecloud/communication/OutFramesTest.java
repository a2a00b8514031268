/*
 * Encodes each outgoing request with a fixed transaction id and parses the bytes back with
 * ImServer.parse. read checks what every frame shares: the two-byte length, the function number,
 * the transaction id and the user id. The test then checks each class's own fields by name, using
 * 64-bit ids, a null user list and a long message.
 */
package com.belrevio.ecloud.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.communication.protocol.outgoing.*;

import imserver.ImServer;
import imserver.ImServer.Req;

import org.junit.Test;

/** The requests the Out classes encode read back, field by field, as the IM stand-in reads them. */
public class OutFramesTest {

    /**
     * The id 0x01020304 has four different bytes, so a swapped or shifted byte would read back as
     * another value.
     */
    private static Req read(OutgoingMessage m, int fn) {
        m.setTransactionId(0x01020304);
        byte[] frame = m.encode();
        Req r = ImServer.parse(frame);
        // The first two bytes hold the frame length, big-endian; the & 0xff keeps bytes above 0x7F
        // from turning negative, so 0x01 and 0x2C give 300.
        assertEquals(frame.length, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));
        assertEquals(fn, r.fn);
        assertEquals(0x01020304, r.tid);
        // Function 0x15 is Out0021, the login, which carries a user name rather than a numeric
        // userid.
        if (fn != 0x15) assertEquals(101, r.i("userid"));
        return r;
    }

    @Test
    public void everyRequestReadsBackAsEncoded() {
        // Each class number is its function number in decimal: Out0023 is 23, which is 0x17, and
        // Out0075 is 75, which is 0x4B.
        assertEquals(3, read(new Out0023(3, 101), 0x17).i("status"));
        read(new Out0027(101), 0x1B);
        Req r = read(new Out0029(101, 2, "保持连接"), 0x1D);
        assertEquals(2, r.i("type"));
        assertEquals("保持连接", r.s("message"));
        assertEquals(70000, read(new Out0037(101, 1, 70000), 0x25).i("timestamp"));
        assertEquals(70001, read(new Out0041(101, 1, 70001), 0x29).i("timestamp"));
        r = read(new Out0043(101, 1, 70002), 0x2B);
        assertEquals(70002, r.i("timestamp"));
        assertEquals(1, r.i("enterpriseid"));
        read(new Out0045(101, 1), 0x2D);
        r = read(new Out0047(101, "g101_1", "项目组", 5, new int[] {102, 103}), 0x2F);
        assertEquals("g101_1", r.s("groupid"));
        assertEquals("项目组", r.s("name"));
        assertArrayEquals(new int[] {102, 103}, r.ids("users"));
        r = read(new Out0051(101, "g101_1", "新名字", 6), 0x33);
        assertEquals("g101_1", r.s("groupid"));
        assertEquals("新名字", r.s("name"));
        assertEquals("g101_1", read(new Out0054(101, "g101_1"), 0x36).s("groupid"));
        assertEquals("g101_1", read(new Out0055(101, "g101_1"), 0x37).s("groupid"));
        assertEquals("g101_1", read(new Out0060(101, "g101_1"), 0x3C).s("groupid"));
        r = read(new Out0057(101, "g101_1", 1, 7, new int[] {103}), 0x39);
        assertEquals(1, r.i("type"));
        assertArrayEquals(new int[] {103}, r.ids("users"));

        // Arguments follow the field order checked below; a srcMsgid of 0x100000002 needs more
        // than 32 bits, and the message is 300 characters.
        r = read(new Out0061(101, 1, "g101_1", 4, 50, 1, 0x100000002L, 2048, "报告.pdf", "http://127.0.0.1/f/1", "长文本".repeat(100)), 0x3D);
        assertEquals(1, r.i("chattype"));
        assertEquals("g101_1", r.s("chatid"));
        assertEquals(4, r.i("contenttype"));
        assertEquals(50, r.i("msgType"));
        assertEquals(1, r.i("receipt"));
        assertEquals(0x100000002L, r.l("srcMsgid"));
        assertEquals(2048, r.i("filesize"));
        assertEquals("报告.pdf", r.s("filename"));
        assertEquals("http://127.0.0.1/f/1", r.s("url"));
        assertEquals("长文本".repeat(100), r.s("message"));
        // 0x7fffffff01 only fits in 64 bits, so a msgid truncated to an int would fail here.
        assertEquals(0x7fffffff01L, read(new Out0063(101, 0x7fffffff01L), 0x3F).l("msgid"));
        r = read(new Out0065(101, 2, "102", 9L), 0x41);
        assertEquals(2, r.i("type"));
        assertEquals("102", r.s("chatid"));
        assertEquals(9L, r.l("msgid"));
        r = read(new Out0067(101, 3, new int[] {102, 101, 0, 0}), 0x43);
        assertEquals(3, r.i("type"));
        assertArrayEquals(new int[] {102, 101, 0, 0}, r.ids("users"));
        // A null user list is encoded as an empty one and reads back as int[0].
        assertArrayEquals(new int[0], read(new Out0067(101, 100, null), 0x43).ids("users"));
        r = read(new Out0069(101, 2, 1, new int[] {3}), 0x45);
        assertEquals(2, r.i("type"));
        assertEquals(1, r.i("op"));
        assertArrayEquals(new int[] {3}, r.ids("ids"));
        r = read(new Out0071(101, "g101_1", 1), 0x47);
        assertEquals("g101_1", r.s("groupid"));
        assertEquals(1, r.i("flag"));
        assertEquals(104, read(new Out0073(101, 104, 1), 0x49).i("contactid"));
        read(new Out0075(101), 0x4B);
    }
}
