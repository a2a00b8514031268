/*
 * Encodes a variable-length message with function number 0x1D: the 8-byte header, the user id at
 * 8, a one-byte type at 12, a one-byte message length at 13 and the message bytes from 14. The
 * getters return the type and text exactly as passed to the constructor.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 保持包确认
 */
public final class Out0029 extends OutgoingMessage {

	private final int userid;
	
	private final int type;
	
	private final String message;

	/**
	 * 构造函数
	 */
	public Out0029(int userid, int type, String message) {
		this.userid = userid;
		this.type = type;
		this.message = message;
		functionNo = 0x1D;
		
	}
	/**
	 * 类型
	 */
	public int getType(){
		return type;
	}
	
	/**
	 * 内容
	 */
	public String getMessage(){
		return message;
	}
	@Override
	public boolean isSupportTransactionId() {
		// Returns true unconditionally for this message type.
		return true;
	}

	


	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		byte[] _message = String.valueOf(message).getBytes();
		// String.valueOf turns a null message into the text "null", which is sent as four bytes.
		// The length is 14 plus the byte count in the platform default charset, so "hi" gives 16.
		length = 14+_message.length;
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
         
		byte[] _type = {(byte)type};
		System.arraycopy(_type, 0, content, 12, 1);
          
		
		// Only the low 8 bits of the byte count are stored here.
		byte[] _len = {(byte)_message.length};
		System.arraycopy(_len, 0, content, 13, 1);
		System.arraycopy(_message, 0, content, 14, _message.length);
          
		return content;
	}
	
}
