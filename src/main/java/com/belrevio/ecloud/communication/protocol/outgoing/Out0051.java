/*
 * Encodes a fixed 88-byte group-modify request with function number 0x33: the header, the user id
 * at 8, a zero-padded 20-byte group id at 12, a zero byte at 32, a 51-byte group name at 33 and
 * the modification time at 84.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 修改群组
 */
public final class Out0051 extends OutgoingMessage {

	private final int userid;
	
	private final String groupid;
	
	private final String groupname;
	
	private final int moditime;


	/**
	 * 构造函数
	 */
	public Out0051(int userid,String groupid,String groupname,int moditime) {
		this.userid = userid;
		this.groupid = groupid;
		this.groupname = groupname;
		this.moditime = moditime;
		
		functionNo = 0x33;
		
	}


	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		length = 88;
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
         
		byte[] _groupid = new byte[20];
		byte[] _groupidbytes = groupid.getBytes();
		// The group id must encode to 20 bytes or fewer, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy( _groupidbytes,0,_groupid,0,_groupidbytes.length );
		System.arraycopy(_groupid, 0, content, 12, 20);
		
		// The byte at offset 32 is always 0; it comes from no constructor argument.
		byte[] _type = {0};
		System.arraycopy(_type, 0, content, 32, 1);
		
		byte[] _groupname = new byte[51];
		byte[] _groupnamebytes = groupname.getBytes();
		// Names up to 51 bytes fit, zero-padded. The slot runs from 33 to 83, ending just before
		// the modification time.
		System.arraycopy( _groupnamebytes,0,_groupname,0,_groupnamebytes.length );
		System.arraycopy(_groupname, 0, content, 33, 51);
		
		
		intToBytes4( moditime, parameter );
		System.arraycopy(parameter, 0, content, 84, 4);
          
		return content;
	}
	
}
