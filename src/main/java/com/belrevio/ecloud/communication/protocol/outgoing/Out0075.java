/*
 * Builds the fixed 12-byte message that carries one user id: a 2-byte length, a 2-byte function
 * number, a 4-byte transaction id, then the id.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 注销登录
 */
public final class Out0075 extends OutgoingMessage {

	private final int userid;

	/**
	 * 构造函数
	 */
	public Out0075(int userid) {
		this.userid = userid;
		functionNo = 0x4B;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 12 bytes: header and user id 8-11.
		length = 12;
		content = new byte[length];
		// One scratch buffer is reused for every field, and only its first two bytes are copied
		// for each 2-byte field.
		byte[] parameter = new byte[4];	// Length and Function Number

		intToBytes2( length, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);
		intToBytes2( functionNo, parameter );
		System.arraycopy(parameter, 0, content, 2, 2);
		intToBytes4( transactionId, parameter );
		System.arraycopy(parameter, 0, content, 4, 4);

		intToBytes4( userid, parameter );
		System.arraycopy(parameter, 0, content, 8, 4);

		return content;
	}

}
