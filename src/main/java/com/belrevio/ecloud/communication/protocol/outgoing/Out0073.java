/*
 * Encodes a fixed 17-byte request with function number 0x49 that asks for one contact's details;
 * the constructor sets the fields, and encode writes the 8-byte header and then the body.
 * IncomingMessage.decode reads the answer, 0x8049, as an InUsers list.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 获取联系人资料
 */
public final class Out0073 extends OutgoingMessage {

	private final int userid;

	private final int contactid;

	private final int subscribeType;

	/**
	 * 构造函数
	 */
	public Out0073(int userid, int contactid, int subscribeType) {
		this.userid = userid;
		this.contactid = contactid;
		this.subscribeType = subscribeType;
		functionNo = 0x49;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 17 bytes: header, user id 8-11, contact id 12-15, subscribe type 16.
		length = 17;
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

		intToBytes4( contactid, parameter );
		System.arraycopy(parameter, 0, content, 12, 4);
		// The cast keeps only the low byte, so subscribeType 257 is sent as 1.
		content[16] = (byte)subscribeType;
		return content;
	}

}
