/*
 * Abstract base whose subclasses report the source type of a message as an int.
 */
package com.belrevio.ecloud;

public abstract class IMessage {
	/**
	 * 返回消息来源类型
	 * **/
	public abstract int getMessageSource();
}
