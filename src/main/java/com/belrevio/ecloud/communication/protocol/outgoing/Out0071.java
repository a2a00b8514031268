package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 群离线消息屏蔽: flag 1 stops keeping the group's messages while the user is offline, 0 resumes it.
 */
public final class Out0071 extends OutgoingMessage {

	private final int userid;

	private final String groupid;

	private final int flag;

	/**
	 * 构造函数
	 */
	public Out0071(int userid, String groupid, int flag) {
		this.userid = userid;
		this.groupid = groupid;
		this.flag = flag;
		functionNo = 0x47;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 33 bytes: header, user id 8-11, groupid 12-31 (zero-padded), flag 32.
		length = 33;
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

		byte[] _groupid = groupid.getBytes();
		System.arraycopy(_groupid, 0, content, 12, _groupid.length);
		content[32] = (byte)flag;
		return content;
	}

}
