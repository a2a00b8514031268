/*
 * Encodes a group-creation request with function number 0x2F. It holds the 8-byte header, the
 * creator id, a zero-padded 20-byte group id, a 51-byte group name and the creation time. Then
 * come a 2-byte member count and one 4-byte id per member, so the message length grows with the
 * member list.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 群组管理-创建群组
 */
public final class Out0047 extends OutgoingMessage {

	private final int userid;
	
	private final String groupid;
	
	private final String groupname;
	
	private final int createtime;
	
	private final int[] users;


	/**
	 * 构造函数
	 */
	public Out0047(int userid,String groupid,String groupname,int createtime,int[] users) {
		   this.userid = userid;
		   this.groupid = groupid;
		   this.groupname = groupname;
		   this.createtime = createtime;
		   this.users = users;
		   
		functionNo = 0x2F;
		
	}
	

	


	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// 定义消息内容
		int usercount = users.length;
		// 89 fixed bytes plus 4 per member; three members give 101.
		length = 89+(usercount*4);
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
		// The group id must encode to at most 20 bytes, or arraycopy throws
		// IndexOutOfBoundsException; shorter ids are padded with zeros.
		System.arraycopy( _groupidbytes,0,_groupid,0,_groupidbytes.length );
		System.arraycopy(_groupid, 0, content, 12, 20);
		
		byte[] _groupname = new byte[51];
		byte[] _groupnamebytes = groupname.getBytes();
		// The name follows the same rule with a 51-byte slot, which ends at offset 82, just before
		// the creation time.
		System.arraycopy( _groupnamebytes,0,_groupname,0,_groupnamebytes.length );
		System.arraycopy(_groupname, 0, content, 32, _groupname.length);
		
		intToBytes4( createtime, parameter );
		System.arraycopy(parameter, 0, content, 83, 4);
		
		intToBytes2( usercount, parameter );
		System.arraycopy(parameter, 0, content, 87, 2);
		
		int index = 89;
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
