package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 消息确认: the message msgid has reached this user, so the server stops keeping it for later delivery.
 */
public final class Out0063 extends OutgoingMessage {

	private final int userid;

	private final long msgid;

	/**
	 * 构造函数
	 */
	public Out0063(int userid, long msgid) {
		this.userid = userid;
		this.msgid = msgid;
		functionNo = 0x3F;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 20 bytes: header, user id 8-11, msgid 12-19.
		length = 20;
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

		intToBytes4( (int)(msgid >>> 32), parameter );
		System.arraycopy(parameter, 0, content, 12, 4);
		intToBytes4( (int)msgid, parameter );
		System.arraycopy(parameter, 0, content, 16, 4);
		return content;
	}

}
