/*
 * Builds a fixed 84-byte request: the "req" prefix, two marker bytes, a zero-padded version field
 * of up to 20 characters, a flag byte of 1, and a username of up to 50 bytes preceded by its
 * length. Byte 4 is finally set to the number of bytes used.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

public class Out0009 extends OutgoingMessage {

	private static String httpHeader = "req";
	private String version = "";
	private String username = "";

	public Out0009(String version, String username) {
		this.version = version;
		this.username = username;
	}

	@Override
	public byte[] encode() {
		int contentIndex = 0;
		byte[] content = new byte[84];
		System.arraycopy(httpHeader.getBytes(), 0, content, 0, httpHeader.length());
		contentIndex+=httpHeader.length();
		// Offsets 3 and 5 stay zero, so 0x3c lands at offset 4 and 0x9 at offset 6.
		content[contentIndex+1] = 0x3c;
		contentIndex+=2;
		content[contentIndex+1] = 0x9;
		contentIndex+=2;
		contentIndex+=4;
		content[contentIndex] = 0;
		contentIndex++;
		int versionlength = version.length();
		if (versionlength > 20) {
			versionlength = 20;
		}
		System.arraycopy(version.getBytes(), 0, content, contentIndex, versionlength);
		contentIndex += 20;
		// The version slot spans offsets 12 to 31 whatever its real length, so this flag always
		// sits at offset 32.
		content[contentIndex] = 1;
		contentIndex++;
		byte[] userbytes = username.getBytes();
		int userlength = userbytes.length;
		if (userlength > 50) {
			userlength = 50;
		}
		content[contentIndex] = (byte) userlength;
		contentIndex++;
		System.arraycopy(userbytes, 0, content, contentIndex, userlength);
		
		// Overwrites the 0x3c at offset 4 with the end of the username. The username starts at 34,
		// so a 5-byte name gives 39.
		content[4] = (byte)(contentIndex+userlength);
		return content;
	}
}
