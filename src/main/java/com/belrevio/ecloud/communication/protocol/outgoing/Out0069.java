/*
 * Encodes a request with function number 0x45 that carries the user's id, a one-byte type and op,
 * and a u16-counted list of u32 ids; the constructor fixes the fields, and encode writes the
 * common 8-byte header and then the body.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 常用联系人/部门漫游编辑: type 1 person, 2 department; op 1 add, 2 remove.
 */
public final class Out0069 extends OutgoingMessage {

	private final int userid;

	private final int type;

	private final int op;

	private final int[] ids;

	/**
	 * 构造函数
	 */
	public Out0069(int userid, int type, int op, int[] ids) {
		this.userid = userid;
		this.type = type;
		this.op = op;
		// ids must not be null, because encode reads ids.length; an empty array gives a 16-byte
		// frame with count 0.
		this.ids = ids;
		functionNo = 0x45;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 16 fixed bytes plus 4 per id: header, user id 8-11, type 12, op 13, count 14-15, ids from 16.
		length = 16 + ids.length * 4;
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
		content[13] = (byte)op;
		intToBytes2( ids.length, parameter );
		System.arraycopy(parameter, 0, content, 14, 2);
		// Two ids, for example, give length 24, with the ids at bytes 16-19 and 20-23.
		for (int i = 0; i < ids.length; i++) {
			intToBytes4( ids[i], parameter );
			System.arraycopy(parameter, 0, content, 16 + i * 4, 4);
		}
		return content;
	}

}
