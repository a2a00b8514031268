package com.belrevio.ecloud.communication.protocol.incoming;

import com.belrevio.ecloud.communication.protocol.IncomingMessage;

/**
 * A system broadcast of the administration, pushed to each receiver (0x404D): sender's name, u32
 * send time, title, content.
 */
public final class InBroadcast extends IncomingMessage {

	private String sender;
	private int sendtime;
	private String title;
	private String content;

	@Override
	protected void decode() {
		sender = readString();
		sendtime = readInt();
		title = readString();
		content = readString();
	}

	public String getSender() { return sender; }
	public int getSendtime() { return sendtime; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
}
