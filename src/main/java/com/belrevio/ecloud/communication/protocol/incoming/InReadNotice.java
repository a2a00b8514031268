package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

/**
 * Pushed to a message's sender when a recipient reads it (Out0065 type 1 or 2), 0x4041: u64 msgid,
 * chatid as the sender sees it, u32 readerid, u8 type, u16 count of recipients who have read it.
 */
public final class InReadNotice extends IncomingMessage {

	private long msgid;
	private String chatid;
	private int readerid;
	private int type;
	private int count;

	@Override
	protected void decode() {
		msgid = readLong();
		chatid = readString();
		readerid = readInt();
		type = readByte();
		count = readShort();
	}

	public long getMsgid() { return msgid; }
	public String getChatid() { return chatid; }
	public int getReaderid() { return readerid; }
	public int getType() { return type; }
	public int getCount() { return count; }
}
