package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 已读通知: type 0 marks the chat read up to msgid, 1 tells that a burn-after-reading message was read, 2 is a read receipt.
 */
public final class Out0065 extends OutgoingMessage {

	private final int userid;

	private final int type;

	private final String chatid;

	private final long msgid;

	/**
	 * 构造函数
	 */
	public Out0065(int userid, int type, String chatid, long msgid) {
		this.userid = userid;
		this.type = type;
		this.chatid = chatid;
		this.msgid = msgid;
		functionNo = 0x41;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 41 bytes: header, user id 8-11, type 12, chatid 13-32 (zero-padded), msgid 33-40.
		length = 41;
		content = new byte[length];
		byte[] parameter = new byte[4];	// Length and Function Number

		intToBytes2( length, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);
		intToBytes2( functionNo, parameter );
		System.arraycopy(parameter, 0, content, 2, 2);
		intToBytes4( transactionId, parameter );
		System.arraycopy(parameter, 0, content, 4, 4);

		intToBytes4( userid, parameter );
		System.arraycopy(parameter, 0, content, 8, 4);

		content[12] = (byte)type;
		byte[] _chatid = chatid.getBytes();
		System.arraycopy(_chatid, 0, content, 13, _chatid.length);
		intToBytes4( (int)(msgid >>> 32), parameter );
		System.arraycopy(parameter, 0, content, 33, 4);
		intToBytes4( (int)msgid, parameter );
		System.arraycopy(parameter, 0, content, 37, 4);
		return content;
	}

}
