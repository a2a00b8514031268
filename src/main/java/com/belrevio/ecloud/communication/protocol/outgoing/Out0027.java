/*
 * Encodes a 12-byte request with function number 0x1B: the 8-byte header (length, function number,
 * transaction id) followed by the user id at offset 8.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 *获得组信息命令 
 */
public final class Out0027 extends OutgoingMessage {

	private final int mUserID;

	

	/**
	 * 构造函数
	 */
	public Out0027(int userid) {
		mUserID = userid;
		functionNo = 0x1B;
		
	}
	
	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		length = 12;
		content = new byte[length];
		byte[] parameter = new byte[4];	// Length and Function Number

		intToBytes2( length, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);
		intToBytes2( functionNo, parameter );
		System.arraycopy(parameter, 0, content, 2, 2);
		intToBytes4(transactionId, parameter );
		System.arraycopy(parameter, 0, content, 4, 4);
          
		// The user id fills the last four bytes, so a length of 12 leaves no spare room.
		intToBytes4( mUserID, parameter );
		System.arraycopy(parameter, 0, content, 8, 4);
		
		return content;
	}
	
}
