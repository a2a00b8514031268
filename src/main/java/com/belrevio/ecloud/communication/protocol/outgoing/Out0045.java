/*
 * Encodes a 16-byte request with function number 0x2D that carries the user id at offset 8;
 * offsets 12 to 15 stay zero. The updatealbum value is kept only for getUpdatealbum and is not
 * written into the bytes.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 获得服务帐号列表
 */
public final class Out0045 extends OutgoingMessage {

	private final int userid;
	
	private final int updatealbum;

	/**
	 * 构造函数
	 */
	public Out0045(int userid, int updatealbum) {
		this.userid = userid;
		this.updatealbum = updatealbum;
		functionNo = 0x2D;
		
	}
	
	@Override
	public boolean isSupportTransactionId() {
		// Returns true unconditionally for this message type.
		return true;
	}


	
	/**
	 * 更新相册标识
	 */
	public int getUpdatealbum() {
		return updatealbum;
	}
	
	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		length = 16;
		content = new byte[length];
		
		byte[] parameter = new byte[4];	// Length and Function Number

		intToBytes2( length, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);
		intToBytes2( functionNo, parameter );
		System.arraycopy(parameter, 0, content, 2, 2);
		intToBytes4(transactionId, parameter );
		System.arraycopy(parameter, 0, content, 4, 4);
		
		intToBytes4( userid, parameter );
		// Nothing is written after this user id, so the last four bytes remain zero.
		System.arraycopy(parameter, 0, content, 8, 4);
          
		return content;
	}
	
}
