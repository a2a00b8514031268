/*
 * Encodes a login request: an 8-byte header of length, function number 0x15 and transaction id,
 * then the "B"-prefixed version, the email, the password and the device IMEI. It fills an
 * oversized 165-byte buffer and tracks the real end in index. It then writes that end back as the
 * length and returns only the bytes used.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.communication.protocol.OutgoingMessage;
import com.belrevio.ecloud.utils.DBLog;

public final class Out0021 extends OutgoingMessage {

	public static final int VERSION_LEN = 20;

	public static final int EMAIL_LEN = 50;

	private final int mTerminal;
	private final String mEmail;

	private final String mPassword;
	private final String mVersion;

	private static final int CONTENT_LEN = 165;
	private static final int PASSWORD_LEN = 32;
	private static final int MAC_ADDR_MAXLEN = 6;

	/**
	 * 构造函数
	 */
	public Out0021( String email, String password, String version) {
		mTerminal = 1;
		functionNo = 0x15;

		mEmail = email;
		mPassword = password;
		// The B prefix counts toward the 20-byte version limit.
		mVersion = "B"+version;
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		DBLog.writeLoseMesage("Out0021:发送登录请求");
		length = CONTENT_LEN;
		content = new byte[length];

		byte[] parameter = new byte[4];	// Length and Function Number

		intToBytes2( length, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);

		intToBytes2( functionNo, parameter );
		System.arraycopy(parameter, 0, content, 2, 2);

		intToBytes4( transactionId, parameter );
		System.arraycopy(parameter, 0, content, 4, 4);

		int index = 8;
		
		byte[] _version = mVersion.getBytes();
		int verLen = _version.length > VERSION_LEN ? VERSION_LEN : _version.length;
		System.arraycopy( _version, 0, content,index, verLen);
		// The version field is always 20 bytes wide; the new array zero-pads shorter versions.
		index += VERSION_LEN;
		
		byte[] _email = mEmail.getBytes();
		int _email_len = _email.length > EMAIL_LEN ? EMAIL_LEN : _email.length;
		// Unlike version and password, the email has variable width: one length byte, capped at
		// 50, then exactly that many bytes.
		content[index] = (byte)_email_len;
		index++;
		System.arraycopy( _email, 0, content,index, _email_len);
		index += _email_len;
		
		content[index] = 1;
		index++;
		
		byte[] _password = mPassword.getBytes();
		int i=_password.length > PASSWORD_LEN ? PASSWORD_LEN : _password.length;
		System.arraycopy(_password,0,content,index,i);
		// The password always occupies a 32-byte slot, even when it is shorter.
		index += PASSWORD_LEN;
		
		index += MAC_ADDR_MAXLEN;// MAC address field, left empty
		
		String imei = ECloudApp.i().getIMEI();
		byte[] _imei = imei.getBytes();
		int _imei_len = _imei.length;
		content[index] = (byte)_imei_len;
		index += 1;
		System.arraycopy(_imei, 0, content, index, _imei_len);
		index += _imei_len;
		// The true length replaces CONTENT_LEN in bytes 0-1. Example: a 12-byte email and a
		// 15-byte IMEI give 8+20+1+12+1+32+6+1+15 = 96.
		intToBytes2( index, parameter );
		System.arraycopy(parameter, 0, content, 0, 2);
		byte[] content_new = new byte[index];
		System.arraycopy(content, 0, content_new, 0, index);
		return content_new;
	}

	
}
