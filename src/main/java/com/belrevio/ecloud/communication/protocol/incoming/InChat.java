package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

/**
 * A chat message pushed to a recipient, 0x403D: u64 msgid, u64 srcMsgid (the revoked message when
 * msgType is 50), u32 senderid, u8 chattype (0 single, 1 group), chatid as the recipient sees it
 * (the sender's id for a single chat, else the group id), u32 chattime, u8 contenttype, u8 msgType,
 * u8 receipt, u8 offline (1 when kept while the recipient was away), u32 grouptime (the group's
 * timespan, 0 for a single chat), u32 filesize, filename, url, message. The client acknowledges it
 * with Out0063 once stored; until then the server sends it again at each login.
 */
public final class InChat extends IncomingMessage {

	private long msgid;
	private long srcMsgid;
	private int senderid;
	private int chattype;
	private String chatid;
	private int chattime;
	private int contenttype;
	private int msgType;
	private int receipt;
	private int offline;
	private int grouptime;
	private int filesize;
	private String filename;
	private String url;
	private String message;

	@Override
	protected void decode() {
		msgid = readLong();
		srcMsgid = readLong();
		senderid = readInt();
		chattype = readByte();
		chatid = readString();
		chattime = readInt();
		contenttype = readByte();
		msgType = readByte();
		receipt = readByte();
		offline = readByte();
		grouptime = readInt();
		filesize = readInt();
		filename = readString();
		url = readString();
		message = readString();
	}

	public long getMsgid() { return msgid; }
	public long getSrcMsgid() { return srcMsgid; }
	public int getSenderid() { return senderid; }
	public int getChattype() { return chattype; }
	public String getChatid() { return chatid; }
	public int getChattime() { return chattime; }
	public int getContenttype() { return contenttype; }
	public int getMsgType() { return msgType; }
	public int getReceipt() { return receipt; }
	public int getOffline() { return offline; }
	public int getGrouptime() { return grouptime; }
	public int getFilesize() { return filesize; }
	public String getFilename() { return filename; }
	public String getUrl() { return url; }
	public String getMessage() { return message; }
}
