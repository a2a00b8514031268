/*
 * Plain holder for one broadcast entry, read and written through public fields with no accessors;
 * ints default to 0 and strings to null.
 */
package com.belrevio.ecloud.model;

public final class Broadcast {

	public int    Id;
	public int  sex;                      
	public String Title;                        // 标题
	public String SendUser;                     // 发送者
	public String  read_flag;                   // 阅读标记
	public int  SendTime;                       // 发送时间
	public String Content;                      // 内容
	public String senderid;
}
