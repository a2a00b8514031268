package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 发送聊天消息. A revoke is sent the same way, with msgType 50 and the revoked message's id as
 * srcMsgid.
 */
public final class Out0061 extends OutgoingMessage {

	private final int userid;

	private final int chattype;

	private final String chatid;

	private final int contenttype;

	private final int msgType;

	private final int receipt;

	private final long srcMsgid;

	private final int filesize;

	private final String filename;

	private final String url;

	private final String message;

	/**
	 * 构造函数. chattype 0 is a single chat (chatid is the peer's user id), 1 a group (chatid is the
	 * group id).
	 */
	public Out0061(int userid, int chattype, String chatid, int contenttype, int msgType,
			int receipt, long srcMsgid, int filesize, String filename, String url, String message) {
		this.userid = userid;
		this.chattype = chattype;
		this.chatid = chatid;
		this.contenttype = contenttype;
		this.msgType = msgType;
		this.receipt = receipt;
		this.srcMsgid = srcMsgid;
		this.filesize = filesize;
		this.filename = filename == null ? "" : filename;
		this.url = url == null ? "" : url;
		this.message = message == null ? "" : message;
		functionNo = 0x3D;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		byte[] _filename = filename.getBytes();
		byte[] _url = url.getBytes();
		byte[] _message = message.getBytes();
		// 48 fixed bytes, then filename, url and message, each after a 2-byte length.
		length = 54 + _filename.length + _url.length + _message.length;
		content = new byte[length];
		byte[] parameter = new byte[4];

		intToBytes2( length, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);
		intToBytes2( functionNo, parameter );
		System.arraycopy(parameter, 0, content, 2, 2);
		intToBytes4( transactionId, parameter );
		System.arraycopy(parameter, 0, content, 4, 4);

		intToBytes4( userid, parameter );
		System.arraycopy(parameter, 0, content, 8, 4);
		content[12] = (byte)chattype;
		// chatid takes 20 bytes at 13-32, zero-padded.
		byte[] _chatid = chatid.getBytes();
		System.arraycopy(_chatid, 0, content, 13, _chatid.length);
		content[33] = (byte)contenttype;
		content[34] = (byte)msgType;
		content[35] = (byte)receipt;
		intToBytes4( (int)(srcMsgid >>> 32), parameter );
		System.arraycopy(parameter, 0, content, 36, 4);
		intToBytes4( (int)srcMsgid, parameter );
		System.arraycopy(parameter, 0, content, 40, 4);
		intToBytes4( filesize, parameter );
		System.arraycopy(parameter, 0, content, 44, 4);

		int index = 48;
		for (byte[] _text : new byte[][] { _filename, _url, _message }) {
			intToBytes2( _text.length, parameter );
			System.arraycopy(parameter, 0, content, index, 2);
			System.arraycopy(_text, 0, content, index + 2, _text.length);
			index += 2 + _text.length;
		}
		return content;
	}

}
