package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 拉取用户状态: type 3 asks for the ids listed; 100 and 101 send no ids and ask for the server time.
 */
public final class Out0067 extends OutgoingMessage {

	private final int userid;

	private final int type;

	private final int[] users;

	/**
	 * 构造函数
	 */
	public Out0067(int userid, int type, int[] users) {
		this.userid = userid;
		this.type = type;
		this.users = users == null ? new int[0] : users;
		functionNo = 0x43;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 15 fixed bytes plus 4 per id: header, user id 8-11, type 12, count 13-14, ids from 15.
		length = 15 + users.length * 4;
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
		intToBytes2( users.length, parameter );
		System.arraycopy(parameter, 0, content, 13, 2);
		for (int i = 0; i < users.length; i++) {
			intToBytes4( users[i], parameter );
			System.arraycopy(parameter, 0, content, 15 + i * 4, 4);
		}
		return content;
	}

}
