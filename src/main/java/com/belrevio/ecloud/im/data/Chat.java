package com.belrevio.ecloud.im.data;

import android.net.Uri;

/**
 * 会话列表(im_chat)的变更通知地址. No provider serves it: writers call notifyChange on CONTENT_URI
 * or on its paths "read/{chatid}" (unread count changed), "delete/{chatid}" and "clear", which the
 * conversation list tells apart by path.
 */
public final class Chat {

	public static final String AUTHORITY = "com.belrevio.ecloud";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chat");

	private Chat() {
	}
}
