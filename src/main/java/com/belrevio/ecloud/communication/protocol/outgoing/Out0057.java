/*
 * Encodes a member-list request with function number 0x39: the header, the user id, a 20-byte
 * group id, a one-byte type at 32, a time at 33, a 2-byte member count at 37 and 4 bytes per
 * member id from 39.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 群组管理-增删群成员
 */
public final class Out0057 extends OutgoingMessage {

	private final int userid;
	
	private final String groupid;
	
	private final int type;
	
	private final int[] users;
	
	private final int createtime;


	/**
	 * 构造函数
	 */
	public Out0057(int userid,String groupid,int type,int createtime,int[] users) {
		this.userid = userid;
		this.groupid = groupid;
		this.type = type;
		this.users = users;
		this.createtime = createtime;
		
		functionNo = 0x39;
		
	}


	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		int usercount = users.length;
		// 39 fixed bytes plus 4 per member; two members give 47, with their ids at offsets 39 and
		// 43.
		length = 39+(usercount*4);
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
		byte []_groupidbytes = groupid.getBytes();
		// The group id must encode to at most 20 bytes, or arraycopy throws
		// IndexOutOfBoundsException; shorter ids are zero-padded.
		System.arraycopy(_groupidbytes,0,_groupid,0,_groupidbytes.length);
		System.arraycopy(_groupid, 0, content, 12, 20);
		
		// Only the low 8 bits of type are sent.
		byte[] _type = {(byte)type};
		System.arraycopy(_type, 0, content, 32, 1);
		
		intToBytes4( createtime, parameter );
		System.arraycopy(parameter, 0, content, 33, 4);
		
		intToBytes2( usercount, parameter );
		System.arraycopy(parameter, 0, content, 37, 2);
		
		int index =39;
		for(int i=0;i<usercount;i++){
			// This local shadows the userid field; only member ids are written in this loop.
			int userid = users[i];
			intToBytes4( userid, parameter );
			System.arraycopy(parameter, 0, content, index, 4);
			index+=4;
		}
          
		return content;
	}
	
}
