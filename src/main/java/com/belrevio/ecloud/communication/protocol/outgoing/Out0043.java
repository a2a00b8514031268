/*
 * Encodes a fixed 21-byte request with function number 0x2B: the 8-byte header, then the user id
 * at 8, the enterprise id at 12, a constant byte of 1 at 16 and the timestamp at 17.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 用户同步列表请求
 */
public final class Out0043 extends OutgoingMessage {

	private final int userid;
	
	private final int enterpriseid;
	
	private final int timestamp;


	/**
	 * 构造函数
	 */
	public Out0043(int userid, int enterpriseid, int timestamp) {
		this.userid = userid;
		this.enterpriseid = enterpriseid;
		this.timestamp = timestamp;
		
		functionNo = 0x2B;
		
	}


	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		length = 21;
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
		
		intToBytes4( enterpriseid, parameter );
		System.arraycopy(parameter, 0, content, 12, 4);
		
		// The byte at offset 16 is always 1; the constructor offers no way to change it.
		byte[] _logintype = {1};
		System.arraycopy(_logintype, 0, content, 16, 1);
		
		intToBytes4( timestamp, parameter );
		// The timestamp fills offsets 17 to 20, the end of the message.
		System.arraycopy(parameter, 0, content, 17, 4);
          
		return content;
	}
	
}
