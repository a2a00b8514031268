/*
 * Encodes a 13-byte reply that carries a user's online status: the 8-byte header with function
 * number 0x17, the user id at offset 8 and the status at offset 12.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 *获得用户在线状态回复响应
 */
public final class Out0023 extends OutgoingMessage {

	private final int status;
	
	private final int userid;

	/**
	 * 构造函数
	 */
	public Out0023(int status, int userid) {
		this.status = status;
		this.userid = userid;
		functionNo = 0x17;	
	}
	/**
	 * 取状态
	 */
	public int getStatus(){
		return status;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		length = 13;
		content = new byte[length];
		
		byte[] parameter = new byte[4];	// Length and Function Number

		intToBytes2( length, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);
		intToBytes2( functionNo, parameter );
		System.arraycopy(parameter, 0, content, 2, 2);
		intToBytes4(transactionId, parameter );
		System.arraycopy(parameter, 0, content, 4, 4);
		
		intToBytes4( userid, parameter );
		System.arraycopy(parameter, 0, content, 8, 4);

		// Only the low 8 bits of status are sent, so values above 255 wrap.
		content[12] = (byte)status;
		
		return content;
	}
}
