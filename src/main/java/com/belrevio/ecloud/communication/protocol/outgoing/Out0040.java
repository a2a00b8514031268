package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 * 关于用户的命令
 */
public final class Out0040 extends OutgoingMessage {

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		// encode always returns null, so this type produces no bytes.
		return null;
	}
	
}
