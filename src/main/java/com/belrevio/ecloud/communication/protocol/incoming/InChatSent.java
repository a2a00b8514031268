package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

/**
 * Answer to a chat send (Out0061), 0x803D: u64 msgid the server gave the message, u32 its time (s).
 */
public final class InChatSent extends IncomingMessage {

	private long msgid;
	private int chattime;

	@Override
	protected void decode() {
		msgid = readLong();
		chattime = readInt();
	}

	public long getMsgid() { return msgid; }
	public int getChattime() { return chattime; }
}
