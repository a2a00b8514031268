/*
 * Encodes a fixed 32-byte request with function number 0x37: the 8-byte header, the user id at
 * offset 8 and the group id zero-padded to 20 bytes at offset 12.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 *获取群组
 */
public final class Out0055 extends OutgoingMessage {

	private final int userid;
	
	private final String groupid;



	/**
	 * 构造函数
	 */
	public Out0055(int userid, String groupid) {
		this.userid = userid;
		this.groupid = groupid;
		functionNo = 0x37;
		
	}
	
	


	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		length = 32;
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
		
		byte[] _groupid = groupid.getBytes();
		byte[] _groupbytes = new byte[20];
		// The group id must encode to at most 20 bytes. A longer one makes arraycopy throw
		// IndexOutOfBoundsException instead of being cut.
		System.arraycopy( _groupid, 0, _groupbytes, 0, _groupid.length );
		System.arraycopy(_groupbytes, 0, content, 12, 20);
		
		return content;
	}
	
}
