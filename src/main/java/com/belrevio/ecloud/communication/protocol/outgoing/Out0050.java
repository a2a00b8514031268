/*
 * Message type whose encode builds nothing and always returns null.
 */
package com.belrevio.ecloud.communication.protocol.outgoing;

import com.belrevio.ecloud.communication.protocol.OutgoingMessage;

/**
 *增加或删除我的蓝卡
 */
public final class Out0050 extends OutgoingMessage {

	/**
	 * 编码
	 */
	@Override
	public byte[] encode() {
		return null;
	}
	
}
