package com.belrevio.ecloud.communication.protocol;

import com.belrevio.ecloud.communication.protocol.incoming.InBroadcast;
import com.belrevio.ecloud.communication.protocol.incoming.InChat;
import com.belrevio.ecloud.communication.protocol.incoming.InChatSent;
import com.belrevio.ecloud.communication.protocol.incoming.InDeptUsers;
import com.belrevio.ecloud.communication.protocol.incoming.InDepts;
import com.belrevio.ecloud.communication.protocol.incoming.InGroup;
import com.belrevio.ecloud.communication.protocol.incoming.InLogin;
import com.belrevio.ecloud.communication.protocol.incoming.InPlatforms;
import com.belrevio.ecloud.communication.protocol.incoming.InReadNotice;
import com.belrevio.ecloud.communication.protocol.incoming.InUserStatus;
import com.belrevio.ecloud.communication.protocol.incoming.InUsers;

import java.nio.charset.StandardCharsets;

/**
 * A frame from the IM server. This is the one definition of the server-to-client format; the
 * stand-in server in stubs/im-server follows it.
 * <ul>
 * <li>Header as in OutgoingMessage, big-endian: u16 length of the whole frame, u16 function
 * number, u32 transaction id.</li>
 * <li>An answer has the request's function number | 0x8000 and echoes its transaction id; body
 * byte 8 is the result (0 = ok).</li>
 * <li>A push has 0x4000 | n and a transaction id of the server's own; it has no result byte.</li>
 * <li>Numbers are u8, u16, u32 or u64 (msgid); a string is a u16 byte count then UTF-8; a list is a
 * u16 count then its rows.</li>
 * </ul>
 * Which body each function number has: see the In classes, chosen in {@link #decode}. Frames with
 * no class of their own carry only the result (answers) or nothing (pushes).
 */
public class IncomingMessage {

	public static final int ANSWER = 0x8000;
	public static final int PUSH = 0x4000;
	/** keep-alive: the client answers with Out0029 carrying the push's transaction id */
	public static final int PUSH_PING = 0x4001;
	/** the same account logged in elsewhere; the server closes this connection */
	public static final int PUSH_KICKED = 0x4002;
	public static final int PUSH_STATUS = 0x4017;
	public static final int PUSH_GROUP_CREATED = 0x402F;
	public static final int PUSH_GROUP_RENAMED = 0x4033;
	public static final int PUSH_GROUP_MEMBERS = 0x4039;
	public static final int PUSH_CHAT = 0x403D;
	public static final int PUSH_READ_NOTICE = 0x4041;
	/** a system broadcast of the administration */
	public static final int PUSH_BROADCAST = 0x404D;

	protected int length;

	protected int functionNo;

	protected int transactionId;

	protected int result;

	protected byte[] content;

	private int index;

	/**
	 * Decodes one whole frame (header included).
	 */
	public static IncomingMessage decode(byte[] frame) {
		int fn = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
		IncomingMessage message;
		switch (fn) {
		case ANSWER | 0x15:
			message = new InLogin();
			break;
		case ANSWER | 0x3D:
			message = new InChatSent();
			break;
		case PUSH_CHAT:
			message = new InChat();
			break;
		case PUSH_READ_NOTICE:
			message = new InReadNotice();
			break;
		case PUSH_BROADCAST:
			message = new InBroadcast();
			break;
		case ANSWER | 0x43:
		case PUSH_STATUS:
			message = new InUserStatus();
			break;
		case ANSWER | 0x1B:
		case ANSWER | 0x2F:
		case ANSWER | 0x33:
		case ANSWER | 0x36:
		case ANSWER | 0x37:
		case ANSWER | 0x39:
		case PUSH_GROUP_CREATED:
		case PUSH_GROUP_RENAMED:
		case PUSH_GROUP_MEMBERS:
			message = new InGroup();
			break;
		case ANSWER | 0x25:
			message = new InDepts();
			break;
		case ANSWER | 0x29:
		case ANSWER | 0x49:
			message = new InUsers();
			break;
		case ANSWER | 0x2B:
			message = new InDeptUsers();
			break;
		case ANSWER | 0x2D:
			message = new InPlatforms();
			break;
		default:
			message = new IncomingMessage();
		}
		message.content = frame;
		message.length = frame.length;
		message.functionNo = fn;
		message.index = 4;
		message.transactionId = message.readInt();
		if (message.isAnswer()) {
			message.result = message.readByte();
		}
		if (message.result == 0) {
			message.decode();
		}
		return message;
	}

	/**
	 * Reads the body after the header (and the result byte of an answer); only called when the
	 * result is 0.
	 */
	protected void decode() {
	}

	public boolean isAnswer() {
		return (functionNo & ANSWER) != 0;
	}

	/**
	 * False for a part of a list answer that more parts with the same transaction id follow.
	 */
	public boolean isLast() {
		return true;
	}

	public int getFunctionNo() {
		return functionNo;
	}

	/** The function number of the request this answers (0x15 for a login answer). */
	public int getRequestFunctionNo() {
		return functionNo & ~ANSWER;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public int getResult() {
		return result;
	}

	protected int readByte() {
		return content[index++] & 0xff;
	}

	protected int readShort() {
		return (readByte() << 8) | readByte();
	}

	protected int readInt() {
		return (readShort() << 16) | readShort();
	}

	protected long readLong() {
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	protected String readString() {
		int n = readShort();
		String s = new String(content, index, n, StandardCharsets.UTF_8);
		index += n;
		return s;
	}

	protected int[] readInts() {
		int[] ids = new int[readShort()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = readInt();
		}
		return ids;
	}
}
